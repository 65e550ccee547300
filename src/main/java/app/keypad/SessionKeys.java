package app.keypad;

import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

// A keypad session over CryptoSession: the server's public key (key A), our own key pair (key C is our public
// key, sent in front of each encrypted value), the session key agreed between them, and the random orders and
// filler the keypads shuffle their keys and pad their output with.
public class SessionKeys {
    private final CryptoSession session = new CryptoSession();
    private final SecureRandom random = new SecureRandom();
    private String keyA = null;
    private byte[] keyC = null;

    public SessionKeys(Context context) {
    }

    public static String decodeString(String s) {
        return CryptoSession.xorDecode(s);
    }

    public void setKeyA(String keyA) {
        this.keyA = keyA;
    }

    public String getKeyA() {
        return keyA;
    }

    public String getKeyAString() {
        return keyA == null ? "" : keyA;
    }

    // Key A from the server's key data: the text of its key element; false when there is none.
    public boolean fetchKeyFromXml(String xml) {
        String tag = decodeString("");
        int start = xml == null ? -1 : xml.indexOf("<" + tag + ">");
        int end = start < 0 ? -1 : xml.indexOf("</" + tag + ">", start);
        if (tag.isEmpty() || start < 0 || end < 0) {
            return false;
        }
        keyA = xml.substring(start + tag.length() + 2, end).trim();
        return true;
    }

    // A new key pair; the session key is agreed with key A when it is an EC public key, else drawn at random.
    public void saveKeys() {
        byte[][] pair = session.generateKeypair();
        keyC = pair == null ? new byte[0] : pair[1];
        if (pair != null && keyA != null) {
            try {
                session.deriveKey(pair[0], Base64.decode(keyA, Base64.NO_WRAP));
            } catch (IllegalArgumentException e) {
                // key A is not Base64
            }
        }
        byte[] key = session.getMasterKey();
        if (key == null) {
            key = new byte[32];
            random.nextBytes(key);
        }
        session.setMasterKey(key);
    }

    public void resetCrypto() {
        saveKeys();
    }

    public void clearCrypto() {
        byte[] key = session.getMasterKey();
        if (key != null) {
            Arrays.fill(key, (byte) 0);
        }
    }

    public String getKeyCString() {
        return keyC == null ? "" : Base64.encodeToString(keyC, Base64.NO_WRAP);
    }

    public String getKeyHeader() {
        return getKeyCString();
    }

    public byte[] getSessionSeed() {
        return session.getMasterKey();
    }

    // The value encrypted under the session key, as Base64 text (for the server).
    public String decryptBytes(byte[] data) {
        return Base64.encodeToString(session.encryptMessage(data), Base64.NO_WRAP);
    }

    public String encryptString(byte[] data) {
        return Base64.encodeToString(session.encryptWithMasterKey(data), Base64.NO_WRAP);
    }

    // Random orders of 0..count-1.
    public byte[] getKeyBytesAndSave(int count) {
        session.incrementCounter(count);
        return session.generatePermutationFromSignature(count);
    }

    public byte[] getKeyBytesAlt(int count) {
        return session.generatePermutationFromSignature(count);
    }

    public byte[] getKeyPart(int count) {
        return getKeyBytesAlt(count);
    }

    public byte[] getKeyBytes(int count) {
        byte[] out = new byte[count];
        random.nextBytes(out);
        return out;
    }

    // {a length from..to, a position below it}: where a value hides in a random sequence.
    public byte[] getKeyBytesRange(int from, int to) {
        int length = from + random.nextInt(to - from + 1);
        return new byte[]{(byte) length, (byte) random.nextInt(length)};
    }

    public int[] getDigits(int count) {
        int[] digits = new int[count];
        for (int i = 0; i < count; i++) {
            digits[i] = random.nextInt(10);
        }
        return digits;
    }

    // Some of the indices from..to, in order.
    public byte[] getKeyRange(int from, int to) {
        byte[] out = new byte[to - from + 1];
        int n = 0;
        for (int i = from; i <= to; i++) {
            if (random.nextBoolean()) {
                out[n++] = (byte) i;
            }
        }
        return Arrays.copyOf(out, n);
    }
}
