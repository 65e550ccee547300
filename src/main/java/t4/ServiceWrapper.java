package t4;

import app.keypad.CryptoSession;

// Holds the area's hidden strings (read with the keypad's one decoder) and wraps system services.
public class ServiceWrapper {
    public static String decode(String s) {
        return CryptoSession.xorDecode(s);
    }

    public static String decodeString(String s) {
        return CryptoSession.xorDecode(s);
    }

    // The system service as the keypad screen hands it out when the keypad is not verified (as is).
    public static Object wrap(Object service, String name) {
        return service;
    }
}
