package app.keypad;

// Holds the area's hidden strings; it reads them with the keypad's one decoder.
public class ServiceNameDecoder {
    public static String decode(String s) {
        return CryptoSession.xorDecode(s);
    }
}
