package keypadevent;

import app.keypad.CryptoSession;

// The one keypad event (a key press, next/prev/done, or the entered value) that the keypads hand to a KeypadListener.
// The keypads were written with several names for each value: each name below reads or writes the one field.
public class ButtonClickEvent {
    private byte[] bytes;
    private long type;
    private long code;
    private int length;
    private String plainText;
    private String displayText;
    private String encryptedData;
    private String encryptedKey;
    private String signature;
    private String digest;
    private String hexHash;
    private String keyData;
    private String rawBytes;
    private boolean deleted;

    public void setSeed(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setPayload(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setTarget(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public byte[] getPinBytes() {
        return bytes;
    }

    public byte[] getResultBytes() {
        return bytes;
    }

    public byte[] getKeyBytes() {
        return bytes;
    }

    public void setNonce(long type) {
        this.type = type;
    }

    public void setEventType(long type) {
        this.type = type;
    }

    public void setSourceId(long type) {
        this.type = type;
    }

    public long getType() {
        return type;
    }

    public void setTime(long code) {
        this.code = code;
    }

    public void setAction(long code) {
        this.code = code;
    }

    public void setKeyCode(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }

    public void setCount(int length) {
        this.length = length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getIndex() {
        return length;
    }

    public int getCount() {
        return length;
    }

    public int getInputLength() {
        return length;
    }

    public int getKeyLength() {
        return length;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public void setPlainData(String plainText) {
        this.plainText = plainText;
    }

    public void setValue(String plainText) {
        this.plainText = plainText;
    }

    public String getValue() {
        return plainText;
    }

    public String getNfilterData() {
        return plainText;
    }

    public String getSelectedKey() {
        return plainText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setDummyText(String displayText) {
        this.displayText = displayText;
    }

    public String getAltValue() {
        return displayText;
    }

    public String getTransactionKey() {
        return displayText;
    }

    public void setEncrypted(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getResultText() {
        return encryptedData;
    }

    public String getSessionKey() {
        return encryptedData;
    }

    public String getSelectedTag() {
        return encryptedData;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public String getResultKey() {
        return encryptedKey;
    }

    public String getCaller() {
        return encryptedKey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getResultSignature() {
        return signature;
    }

    public String getSessionTag() {
        return signature;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setHashValue(String digest) {
        this.digest = digest;
    }

    public String getHmacKey() {
        return digest;
    }

    public String getHash() {
        return digest;
    }

    public String getReturnCode() {
        return digest;
    }

    public void setHexHash(String hexHash) {
        this.hexHash = hexHash;
    }

    public String getHashKey() {
        return hexHash;
    }

    public void setLabel(String keyData) {
        this.keyData = keyData;
    }

    public void setKeyData(String keyData) {
        this.keyData = keyData;
    }

    public String getReturnPackage() {
        return keyData;
    }

    public String getKeyId() {
        return keyData;
    }

    public String getExtraId() {
        return keyData;
    }

    public void setRawBytes(String rawBytes) {
        this.rawBytes = rawBytes;
    }

    public String getRawBytes() {
        return rawBytes;
    }

    public void setBackspaced(boolean deleted) {
        this.deleted = deleted;
    }

    public void setUndoable(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeleteFlag(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isFromCache() {
        return deleted;
    }

    public boolean isMasked() {
        return deleted;
    }

    public boolean isMaskInput() {
        return deleted;
    }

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
