/*
 * Manages the process-wide logger. init builds the single instance from a ServiceConfig, starts a
 * LogDispatcher sized by the config's queue limit and starts advertising id collection into this
 * storage. getInstance reuses that instance or initializes one from the default config. logScreen
 * puts the config ids, the stored values of every LogCategory and the screen name into one BaseLog
 * and queues it on the dispatcher.
 */
package com.zenrerix.nlogger.manager;

import android.content.Context;

import com.zenrerix.nlogger.data.BaseLog;
import com.zenrerix.nlogger.service.LogDispatcher;
import com.zenrerix.nlogger.service.ServiceConfig;
import com.zenrerix.nlogger.storage.AdvertisingIdCollector;
import com.zenrerix.nlogger.storage.BaseStorage;
import com.zenrerix.nlogger.storage.LogCategory;

import java.util.LinkedHashMap;
import java.util.Map;

/** The SDK's entry: holds the config, the log queue and the device ids. */
public class LogManager extends BaseStorage {
    private static final String KEY_USER_ID = "nth_adid";
    private static final String KEY_NETWORK = "nth_network_id";

    private static LogManager instance;

    private final ServiceConfig config;
    private final LogDispatcher dispatcher;

    /** A null configJson reads assets/nlogger.json. */
    public static synchronized LogManager init(Context context, String configJson) {
        // Keeping the application context means the instance does not hold on to an activity.
        Context app = context.getApplicationContext();
        // Calling init again replaces the instance and starts another dispatcher.
        instance = new LogManager(app, new ServiceConfig(app, configJson));
        return instance;
    }

    public static synchronized LogManager getInstance(Context context) {
        return instance != null ? instance : init(context, null);
    }

    private LogManager(Context context, ServiceConfig config) {
        super(context, LogCategory.DEVICE);
        this.config = config;
        dispatcher = new LogDispatcher(context, config.getLogQueueLimit());
        dispatcher.start();
        new AdvertisingIdCollector(context, this).collectIdentity();
    }

    public ServiceConfig getConfig() {
        return config;
    }

    public String getUserIdValue() {
        // An unset id reads as the empty string.
        return readOrDefault(KEY_USER_ID, "");
    }

    public void setUserIdValue(String value) {
        putString(KEY_USER_ID, value);
    }

    public String getNetworkValue() {
        return readOrDefault(KEY_NETWORK, "");
    }

    public void setNetworkValue(String value) {
        putString(KEY_NETWORK, value);
    }

    /** Queues a screen-view log with the config's ids and every stored value. */
    public void logScreen(String screenName) {
        // LinkedHashMap keeps insertion order, so the query lists the config ids first. A later
        // put of an existing key, whether a stored key or nth_screen, overwrites the value but
        // keeps the key's first place.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("nth_service_id", config.getServiceId());
        values.put("nth_host", config.getHost());
        values.put("nth_pcid", config.getPcid());
        values.put("nth_uid", config.getUid());
        values.put("nth_cid", config.getCid());
        for (LogCategory category : LogCategory.values()) {
            for (Map.Entry<String, ?> entry : new BaseStorage(context, category).readAll().entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        values.put("nth_screen", screenName);
        dispatcher.enqueue(new BaseLog(config.getLoggingUrl(true), values));
    }
}
