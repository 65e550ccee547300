/*
 * Runs a countdown that does nothing per tick and, on finishing, clears the timer slot of its
 * holder and then calls the callback.
 */
package ui;

import android.os.CountDownTimer;

/** Counts down and then hands over to the callback, clearing its holder. */
public class DismissTimer extends CountDownTimer {
    public final TimerHolder holder;
    public final TimerHolder.Callback callback;

    public DismissTimer(TimerHolder holder, long millisInFuture, long countDownInterval, TimerHolder.Callback callback) {
        super(millisInFuture, countDownInterval);
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Clearing first means the holder no longer shows a running timer when the callback runs,
        // so later removal of the window finds nothing to cancel.
        holder.timer = null;
        callback.onFinish();
    }
}
