package ui;

import android.os.CountDownTimer;

/** Holds the running timer of an in-app message, so that removing the window can cancel it. */
public class TimerHolder {
    public CountDownTimer timer;

    public interface Callback {
        void onFinish();
    }
}
