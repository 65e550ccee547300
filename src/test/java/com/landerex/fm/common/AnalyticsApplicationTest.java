/*
 * Checks that the application Robolectric creates from the manifest is AnalyticsApplication and
 * that its start wires up the messaging SDK. MessageService must hold the application as its
 * context, Settings2 must name the main activity, and InAppMessageController must track an
 * activity created afterwards.
 */
package com.landerex.fm.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.Settings2;
import garletor.InAppMessageController;
import io.zalvitra.message.csap.MessageService;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsApplicationTest {
    @Test public void appStartsTheMessagingSdkAndItsController() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AnalyticsApplication);
        assertSame(app, MessageService.getInstance().config.context);
        assertEquals("com.landerex.fm.activity.MainActivity", Settings2.instance.className);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, InAppMessageController.Instance.INSTANCE.activity);
    }
}
