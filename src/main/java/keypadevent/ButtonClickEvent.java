package keypadevent;

import app.keypad.CryptoSession;

// The one keypad event (key press, next/prev/done, result) that the keypads hand to KeypadListener.
public class ButtonClickEvent {
    public static String decode(String s) {
        return CryptoSession.xorDecode(s);
    }

    public static String decodeString(String s) {
        return CryptoSession.xorDecode(s);
    }

    public static String decodeText(String s) {
        return CryptoSession.xorDecode(s);
    }
}
