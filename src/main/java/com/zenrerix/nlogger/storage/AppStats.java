/*
 * Writes application usage statistics into storage under the APPLICATION category. recordLaunch
 * stores the package name and execution count, the interval since the previous launch and the time
 * since install, then marks the app foreground. recordExit stores how long this object has existed
 * and a formatted timestamp. The first launch writes the install and previous-execution times,
 * which the later elapsed calculations parse.
 */
package com.zenrerix.nlogger.storage;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import util.TimeUtil;

public class AppStats extends BaseStorage {
    private static String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";

    private String packageName;
    private long startTime;

    public AppStats(Context base) {
        super(base, LogCategory.APPLICATION);
        packageName = base.getPackageName();
        // Construction time is the reference for the elapsed value that recordExit stores.
        startTime = System.currentTimeMillis();
    }

    private long elapsedSince(String elapsedLocalTimeKey){
        // The key must already hold a number written by putNumber, because Long.valueOf parses the
        // stored text.
        return TimeUtil.elapsedSince(Long.valueOf(read(elapsedLocalTimeKey)));
    }

    private void recordInstall(){
        long currentTimestamp = TimeUtil.now();
        putNumber("nth_prev_exec", currentTimestamp);
        putNumber("nth_install_date", currentTimestamp);
    }

    private void incrementExecCount(){
        int execCount = Integer.parseInt(readOrDefault("nth_exec_cnt", "0"));
        // First run: remember the install time
        if(execCount == 0) recordInstall();
        // Incrementing after the install check makes the first launch store 1.
        execCount++;
        putNumber("nth_exec_cnt", execCount);
    }

    private void recordElapsed(){
        putNumber("nth_exec_elapsed", System.currentTimeMillis() - startTime);
    }

    private void recordHoursSinceInstall(){
        putNumber("nth_exec_hlt", elapsedSince("nth_install_date"));
    }

    private void recordInterval(){
        // The interval is read before nth_prev_exec is overwritten; on the first launch,
        // recordInstall has just set it, so the interval is near zero.
        putNumber("nth_exec_interval", elapsedSince("nth_prev_exec"));
        putNumber("nth_prev_exec", TimeUtil.now());
    }

    private void recordPackage(){
        putString("nth_app_package", packageName);
    }

    private void recordTimestamp(){
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // and it uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(TIMESTAMP_FORMAT);
        putString("nth_timestamp", formatter.format(new Date()));
    }

    public void recordLaunch(){
        recordPackage();
        incrementExecCount();
        recordInterval();
        recordHoursSinceInstall();
        recordState(true);
    }

    public void recordExit(){
        recordElapsed();
        recordTimestamp();
    }

    public void recordState(boolean isForeground){
        putString("nth_app_state", isForeground ? "Foreground" : "Background");
    }

}
