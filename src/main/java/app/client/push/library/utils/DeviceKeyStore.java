package app.client.push.library.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.client.push.library.PushHandler;

/**
 * Local crypto keyed by the manifest's security indexes (or an index given explicitly):
 * AES-128 in a deterministic mode, since encrypted values also serve as preference keys.
 */
public class DeviceKeyStore {
    private static DeviceKeyStore instance;
    private final Context context;
    private final byte[] key;

    public DeviceKeyStore(Context context, String index) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.key = sha256(index + this.context.getPackageName(), 16);
        instance = this;
    }

    public static DeviceKeyStore getInstance(Context context) {
        if (instance == null) {
            new DeviceKeyStore(context, PushHandler.getInstance().getPushConfig(context).getSecurityIndexes());
        }
        return instance;
    }

    public String encrypt(String plain) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String encoded) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /** Reads the whole stream and decrypts it with the current instance's key. */
    public static byte[] readStream(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return cipher(Cipher.DECRYPT_MODE, instance.key).doFinal(out.toByteArray());
    }

    public static byte[] readDecrypted(InputStream in) throws Exception {
        return readStream(in);
    }

    /** The device secret that PBK-encrypted messages are keyed by: the library's device id. */
    public String getSecret() {
        return PushUtils.getDeviceId(context);
    }

    /** 16 hex characters of SHA-256 over the secret. */
    public String deriveKey(String secret) {
        StringBuilder sb = new StringBuilder();
        for (byte b : sha256(secret, 8)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c;
    }

    private static byte[] sha256(String s, int len) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[len];
            System.arraycopy(d, 0, out, 0, len);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
