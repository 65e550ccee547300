/*
 * Callback that MessageHandler calls on the main looper's thread for every message it receives.
 */
package app.keypad;

import android.os.Message;

public interface MessageListener {
    void onMessage(Message message);
}
