/*
 * Tests the logger: LogManager.init with a JSON config, LifecycleService following activities,
 * LogDispatcher sending queued logs, and ServiceConfig reading its config asset. A LogServerStub
 * is created before and stopped after each test, and server.next returns the next request path, or
 * null when none arrives within the given wait. The app-level values live in the
 * nlogger_application preferences, and the session id lives in nlogger_session.
 */
package com.zenrerix.nlogger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;


import com.zenrerix.nlogger.data.BaseLog;
import com.zenrerix.nlogger.manager.LogManager;
import com.zenrerix.nlogger.service.LifecycleService;
import com.zenrerix.nlogger.service.LogDispatcher;
import com.zenrerix.nlogger.service.ServiceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LogServerStub server;

    @Before public void setUp() throws Exception { server = new LogServerStub(); }
    @After public void tearDown() { server.stop(); }

    /**
     * Both logging URLs point at the local server; allowAdid sets nth_allow_inquire_adid, which
     * decides whether the advertising id is asked for.
     */
    private String config(boolean allowAdid) {
        return "{\"nth_service_id\":\"svc\",\"nth_logging_url_base_http\":\"" + server.url() + "\",\"nth_logging_url_base_https\":\""
                + server.url() + "\",\"nth_host\":\"h\",\"nth_pcid\":\"p\",\"nth_uid\":\"u\",\"nth_allow_inquire_adid\":" + allowAdid + "}";
    }

    /**
     * Reads a value the logger keeps in nlogger_application; null when it is absent.
     */
    private String app(String key) {
        return app.getSharedPreferences("nlogger_application", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test public void serviceTracksScreensLaunchAndExit() throws Exception {
        LogManager.init(app, config(false));
        // The service is created before the activity is set up, so the first screen's start is
        // seen and logged.
        Robolectric.buildService(LifecycleService.class).create();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        String log = server.next(5);
        assertTrue(log, log.startsWith("/nlogger?nth_service_id=svc&"));
        assertTrue(log, log.contains("nth_screen=Activity") && log.contains("nth_exec_cnt=1") && log.contains("nth_adid="));
        assertEquals("Foreground", app("nth_app_state"));
        String session = app.getSharedPreferences("nlogger_session", Context.MODE_PRIVATE).getString("nth_session", null);
        assertNotNull(session);
        // A recreate counts as a rotation, not a new launch: the exec count stays 1 and the
        // session id is unchanged.
        activity.recreate(); // a rotation
        assertEquals("1", app("nth_exec_cnt"));
        assertEquals(session, app.getSharedPreferences("nlogger_session", Context.MODE_PRIVATE).getString("nth_session", null));
        // Stopping and destroying the only activity moves the state to Background and records the
        // elapsed time.
        activity.pause().stop().destroy();
        assertEquals("Background", app("nth_app_state"));
        assertNotNull(app("nth_exec_elapsed"));
    }

    @Test public void queueSendsEachLogAndDropsWhenFull() throws Exception {
        // Capacity 1: the second enqueue before start finds the queue full and is dropped, so only
        // n=1 is sent; once the queue has drained, n=3 fits again.
        LogDispatcher dispatcher = new LogDispatcher(app, 1);
        dispatcher.enqueue(new BaseLog(server.url(), Collections.singletonMap("n", "1")));
        dispatcher.enqueue(new BaseLog(server.url(), Collections.singletonMap("n", "2")));
        dispatcher.start();
        assertEquals("/nlogger?n=1", server.next(5));
        assertNull(server.next(1));
        dispatcher.enqueue(new BaseLog(server.url(), Collections.singletonMap("n", "3")));
        assertEquals("/nlogger?n=3", server.next(5));
    }

    @Test public void adidFallsBackToGeneratedIdAndIsKept() throws Exception {
        LogManager manager = LogManager.init(app, config(true));
        // The id is filled in later, so this polls at most 50 times 100 ms, about 5 s, while it is
        // still empty.
        for (int i = 0; i < 50 && manager.getUserIdValue().isEmpty(); i++) Thread.sleep(100);
        String id = manager.getUserIdValue();
        // With no advertising id the fallback is a generated id in 36-character UUID text form; a
        // second init must return the same id, so it is kept across inits.
        assertTrue(id, id.matches("[0-9a-f-]{36}"));
        assertEquals(id, LogManager.init(app, config(true)).getUserIdValue());
    }

    @Test public void configIsReadFromTheAsset() {
        // With no JSON passed, the values come from the app's config asset.
        ServiceConfig config = new ServiceConfig(app, null);
        assertEquals("fm", config.getServiceId());
        assertEquals("http://127.0.0.1:8080/nlogger", config.getLoggingUrl(true));
    }

    @Test public void missingAssetLeavesConfigEmpty() throws Exception {
        // An AssetManager with no assets makes the asset read fail; the config then has a null
        // logging URL, an empty cid, and adid inquiry allowed.
        AssetManager noAssets = AssetManager.class.getDeclaredConstructor().newInstance();
        ServiceConfig config = new ServiceConfig(new ContextWrapper(app) {
            @Override public AssetManager getAssets() { return noAssets; }
        }, null);
        assertNull(config.getLoggingUrl(true));
        assertEquals("", config.getCid());
        assertTrue(config.isAllowInquireAdid());
    }
}
