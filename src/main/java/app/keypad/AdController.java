package app.keypad;

public class AdController {
    public static String decodeString(String s) {
        return CryptoSession.xorDecode(s);
    }
}
