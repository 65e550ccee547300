package app.keypad;

import android.util.Log;

import com.melvivio.NSaferJNI;

public class CryptoSession {
    public final int levelError = 50000;
    public final int levelWarn = 40000;
    public final int levelInfo = 30000;
    public final int levelDebug = 20000;
    public final int levelVerbose = 10000;
    private int logLevel = 20000;
    private NSaferJNI engine = null;
    private byte[] masterKey;
    private byte[] keyCopy = null;
    private byte[] signature = null;
    private byte[] salt = xorDecode("").getBytes();

    public CryptoSession() {
        this.engine = new NSaferJNI();
    }

    public int verifySignature(byte[] data, byte[] pubKey, byte[] signature) {
        int result = this.engine.N_Verify(7, data, pubKey, signature);
        logAt(10000, SecurityGuard.decodeString("") + result);
        return result;
    }

    public void refreshKeyCopy() {
        this.keyCopy = this.masterKey.clone();
        this.signature = sign(this.salt, this.keyCopy);
    }

    public void setMasterKey(byte[] masterKey) {
        this.masterKey = masterKey;
        this.keyCopy = masterKey.clone();
        this.signature = sign(this.salt,this.keyCopy);
    }

    public byte[] getMasterKey() {
        return this.masterKey;
    }

    public void deriveKey(byte[] data, byte[] pubKey) {
        this.masterKey = this.engine.N_DeriveKey(5, 2, data, pubKey);
        if (this.masterKey == null) {
            logAt(40000, xorDecode("") + this.engine.N_GetStatusCode());
        }
    }

    public void rederiveKey(byte[] priv, byte[] iv) {
        this.keyCopy = null;
        this.signature = null;
        deriveKey(priv, iv);
        if (this.masterKey == null) {
            return;
        }
        this.keyCopy = this.masterKey.clone();
        this.signature = sign(this.salt,this.keyCopy);
    }

    public byte[][] generateKeypair() {
        byte[][] keys = this.engine.N_GenerateKeypair(5, 2);
        if (keys[0] == null || keys[1] == null) {
            logAt(40000, xorDecode("") + this.engine.N_GetStatusCode());
            return null;
        }
        return keys;
    }

    public byte[] generatePermutation(int length) {
        return this.engine.N_GenPermutation(this.masterKey, length);
    }

    public byte[] generatePermutationFromSignature(int length) {
        this.signature = sign(this.salt,this.keyCopy);
        return this.engine.N_GenPermutation(this.signature, length);
    }

    public byte[] encryptMessage(byte[] message) {
        return this.engine.N_Encrypt(4, this.masterKey, message);
    }

    public byte[] decryptMessage(byte[] cipher) {
        return this.engine.N_Decrypt(4, this.masterKey, cipher);
    }

    public byte[] encryptWithMasterKey(byte[] data) {
        return encryptWithKey(this.masterKey, data);
    }

    public byte[] decryptWithMasterKey(byte[] cipher) {
        return decryptWithKey(this.masterKey, cipher);
    }

    public byte[] encryptWithKey(byte[] key, byte[] data) {
        return this.engine.N_Encrypt(5, key, data);
    }

    public byte[] decryptWithKey(byte[] key, byte[] cipher) {
        return this.engine.N_Decrypt(5, key, cipher);
    }

    public byte[] generateRandom(int length) {
        return this.engine.N_GenRandFromSeed(this.keyCopy, length);
    }

    public byte[] generateKeyGapString(int startIdx, int endIdx) {
        this.signature = this.engine.N_Sign(7, this.salt, this.signature);
        byte[] keyGap = this.engine.N_GenKeyGapString(this.signature, startIdx, endIdx);
        if (keyGap == null) {
            logAt(40000, SecurityGuard.decodeString("") + this.engine.N_GetStatusCode());
        }
        return keyGap;
    }

    public byte[] generatePadString(int startIdx, int endIdx) {
        incrementCounter(17);
        return this.engine.N_GenPadString(this.keyCopy, startIdx, endIdx);
    }

    // Bumps one byte of the seed copy so later random/pad output changes.
    public void incrementCounter(int length) {
        byte[] data = this.keyCopy;
        if (data != null) {
            data[length % 7] = (byte) (data[length % 7] + 1);
        }
    }

    public void decrementCounter(int length) {
        byte[] data = this.keyCopy;
        if (data != null) {
            data[length % 7] = (byte) (data[length % 7] - 1);
        }
    }

    public byte[] base64Decode(String encString) {
        return this.engine.N_Base64Decode(encString);
    }

    public String base64Encode(byte[] data) {
        return this.engine.N_Base64Encode(data);
    }

    public void hexDump(byte[] data, String tag, String title) {
        this.engine.N_FHexDump(data, tag, title);
    }

    public byte[] sign(byte[] salt, byte[] masterKey) {
        byte[] signature = this.engine.N_Sign(7, salt, masterKey);
        if (signature == null) {
            logAt(40000, xorDecode("") + this.engine.N_GetStatusCode());
        }
        return signature;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public void logAt(int level, String message) {
        if (level >= this.logLevel) {
            switch (level) {
                case 40000:
                    Log.w(xorDecode(""), message);
                    return;
                case 50000:
                    Log.e(SecurityGuard.decodeString(""), message);
                    return;
                default:
                    switch (level) {
                        case 10000:
                            Log.v(SecurityGuard.decodeString(""), message);
                            return;
                        case 20000:
                            Log.d(xorDecode(""), message);
                            return;
                        case 30000:
                            Log.i(SecurityGuard.decodeString(""), message);
                            return;
                        default:
                            return;
                    }
            }
        }
    }

    public void release() {
        this.engine = null;
    }

    // Unmasks a string from the end, XOR-ing characters alternately with 0x0c and 0x5f.
    public static String xorDecode(String input) {
        int length = input.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            char current = input.charAt(index);
            int next = index - 1;
            chars[index] = (char) (current ^ '\f');
            if (next < 0) {
                break;
            }
            index = next - 1;
            chars[next] = (char) (input.charAt(next) ^ '_');
        }
        return new String(chars);
    }
}
