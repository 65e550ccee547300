package app.keypad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Hands each message on the main thread to its listener.
public class MessageHandler extends Handler {
    private final MessageListener listener;

    public MessageHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        listener.onMessage(message);
    }
}
