package com.zenrerix.nlogger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.l0_2;

import com.zenrerix.nlogger.manager.ScreenTracker;

/**
 * Started service that hooks the tracker's activity callbacks into the application.
 */
public class LifecycleService extends Service {

    private ScreenTracker tracker;

    public LifecycleService() {
        tracker = new ScreenTracker(this);
    }

    @Override
    @l0_2
    @Nullable
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    @l0_2
    public void onCreate(){
        super.onCreate();
        // Registered on the Application, so every activity in the process reports to the tracker.
        getApplication().registerActivityLifecycleCallbacks(tracker.lifecycleCallbacks());
    }

    @Override
    @l0_2
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    @l0_2
    public void onRebind(Intent intent){
        super.onRebind(intent);
    }

    @Override
    @l0_2
    public int onStartCommand(Intent intent, int flags, int startId){
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    @l0_2
    public boolean onUnbind(Intent intent){
        return super.onUnbind(intent);
    }

}
