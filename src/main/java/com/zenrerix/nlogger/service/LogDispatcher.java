/*
 * Keeps a bounded queue of BaseLog entries that one background thread drains, calling execute on
 * each entry. Callers enqueue without waiting. Nothing runs until start is called, and each call
 * to start launches another worker on the same queue.
 */
package com.zenrerix.nlogger.service;

import android.content.Context;
import android.content.ContextWrapper;

import com.zenrerix.nlogger.data.BaseLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LogDispatcher extends ContextWrapper  {
    private final BlockingQueue<BaseLog> logQueue;

    public LogDispatcher(Context base, int limit) {
        super(base);
        // Capacity is fixed here; LinkedBlockingQueue throws IllegalArgumentException for a limit
        // of zero or less.
        logQueue = new LinkedBlockingQueue<BaseLog>(limit);
    }

    // Daemon thread that executes queued logs one by one, forever
    private void startWorker() {
        Thread workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    processNext();
                }
            }
        });
        // As a daemon, the worker does not keep the process alive.
        workerThread.setDaemon(true);
        workerThread.start();
    }

    private void processNext() {
        // Any exception from take or execute is logged, and the loop moves on to the next entry.
        try {
            BaseLog data = logQueue.take();
            data.execute();
        } catch(Exception e){
            logging.Logger.debug(e.getMessage());
        }
    }

    public void enqueue(BaseLog logData) {
        try {
            // A zero timeout makes offer non-blocking: when the queue is full, the entry is
            // dropped and logged instead of stalling the caller.
            if(!logQueue.offer(logData, 0, TimeUnit.MILLISECONDS)){
                logging.Logger.debug("Log data skipped: " + logData.toString());
                return;
            }
            logging.Logger.debug("Log data queued: " + logData.toString());
        } catch (InterruptedException e) {
            logging.Logger.debug(e.getMessage());
        }
    }

    public void start() {
        startWorker();
    }
}
