package app.keypad;

// Holds the area's hidden strings; it reads them with the keypad's one decoder.
public class KeypadView2 {
    public static String a(String s) {
        return CryptoSession.xorDecode(s);
    }
}
