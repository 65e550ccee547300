package com.zenrerix.nlogger.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zenrerix.nlogger.storage.AppStats;
import com.zenrerix.nlogger.storage.SessionStats;

/** Counts a launch at the first activity and an exit after the last; logs a screen view whenever an activity shows. */
public class ScreenTracker {
    private final LogManager logManager;
    private final AppStats appStats;
    private final SessionStats sessionStats;
    private int createdActivities;
    private int startedActivities;
    private boolean restartPending;
    private boolean recreatePending;

    public ScreenTracker(Context context) {
        logManager = LogManager.getInstance(context);
        appStats = new AppStats(context);
        sessionStats = new SessionStats(context);
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (createdActivities++ > 0) return;
                if (recreatePending) recreatePending = false;
                else appStats.recordLaunch();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ > 0) return;
                if (restartPending) {
                    restartPending = false;
                    return;
                }
                sessionStats.recordSession();
                appStats.recordState(true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                logManager.logScreen(activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities > 0) return;
                if (activity.isChangingConfigurations()) restartPending = true;
                else appStats.recordState(false);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (--createdActivities > 0) return;
                if (activity.isChangingConfigurations()) recreatePending = true;
                else appStats.recordExit();
            }
        };
    }
}
