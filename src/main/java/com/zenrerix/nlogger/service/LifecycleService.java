/*
 * An unbound Android service that, while it exists, hooks a ScreenTracker into the application's
 * activity lifecycle events. onCreate builds the tracker and registers its callbacks object with
 * the Application. onDestroy unregisters that same object, so the field must keep the exact
 * instance that was registered.
 */
package com.zenrerix.nlogger.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenrerix.nlogger.manager.ScreenTracker;

public class LifecycleService extends Service {

    private ScreenTracker tracker;
    private Application.ActivityLifecycleCallbacks callbacks;

    @Override
    @Nullable
    public IBinder onBind(Intent intent){
        // Binding is not supported, so clients can only start the service, never obtain an
        // interface to it.
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        tracker = new ScreenTracker(this);
        callbacks = tracker.lifecycleCallbacks();
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onDestroy(){
        // Unregistering here stops the Application from calling into a tracker that belongs to a
        // service being torn down.
        getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent){
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public boolean onUnbind(Intent intent){
        return super.onUnbind(intent);
    }

}
