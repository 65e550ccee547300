package io.zalvitra.message.csap.inappmessage;

/** The ordinals pick the view and the window: POPUP 0, STICKY_DEFAULT 1, STICKY_BUTTON 2. */
public enum MessageType {
    POPUP, STICKY_DEFAULT, STICKY_BUTTON
}
