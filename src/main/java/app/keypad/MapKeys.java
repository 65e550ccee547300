package app.keypad;

// Holds the area's hidden strings; it reads them with the keypad's one decoder.
public class MapKeys {
    public static String f(String s) {
        return CryptoSession.xorDecode(s);
    }
}
