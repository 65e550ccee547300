// Stand-in for the cryptography inside the vendor library libNSaferJNI.so: stubs/native/NSaferJNI.c calls
// these statics, which hand the work on to the JDK (EC keys and ECDH, AES, HMAC, SHA-256, Base64).
package com.melvivio;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class NSaferBackend {
    private static int status;

    static int N_GetStatusCode() {
        return status;
    }

    private static byte[] fail(Exception e) {
        status = -1;
        return null;
    }

    private static byte[] sha256(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (byte[] p : parts) md.update(p);
        return md.digest();
    }

    // AES-CBC, the IV in front of the cipher text; the key is SHA-256 of the given key bytes.
    static byte[] N_Encrypt(int mode, byte[] key, byte[] data) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(key), "AES"), new IvParameterSpec(iv));
            byte[] body = c.doFinal(data);
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            status = 0;
            return out;
        } catch (Exception e) {
            return fail(e);
        }
    }

    static byte[] N_Decrypt(int mode, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sha256(key), "AES"), new IvParameterSpec(data, 0, 16));
            byte[] out = c.doFinal(data, 16, data.length - 16);
            status = 0;
            return out;
        } catch (Exception e) {
            return fail(e);
        }
    }

    static void N_FHexDump(byte[] data, String tag, String title) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b));
        System.err.println(tag + " " + title + " " + sb);
    }

    static String N_Base64Encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    static byte[] N_Base64Decode(String s) {
        try {
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return fail(e);
        }
    }

    // [private key (PKCS#8), public key (X.509)] on P-256.
    static byte[][] N_GenerateKeypair(int alg, int curve) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
            g.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair kp = g.generateKeyPair();
            status = 0;
            return new byte[][]{kp.getPrivate().getEncoded(), kp.getPublic().getEncoded()};
        } catch (Exception e) {
            status = -1;
            return new byte[2][];
        }
    }

    // ECDH of our private key with the peer's public key, hashed to 32 bytes.
    static byte[] N_DeriveKey(int alg, int curve, byte[] priv, byte[] pub) {
        try {
            KeyFactory f = KeyFactory.getInstance("EC");
            KeyAgreement ka = KeyAgreement.getInstance("ECDH");
            ka.init(f.generatePrivate(new PKCS8EncodedKeySpec(priv)));
            ka.doPhase(f.generatePublic(new X509EncodedKeySpec(pub)), true);
            status = 0;
            return sha256(ka.generateSecret());
        } catch (Exception e) {
            return fail(e);
        }
    }

    static byte[] N_Sign(int alg, byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            status = 0;
            return mac.doFinal(data);
        } catch (Exception e) {
            return fail(e);
        }
    }

    // 0 when the ECDSA signature of data verifies under the public key, else -1.
    static int N_Verify(int alg, byte[] data, byte[] pub, byte[] sig) {
        try {
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(pub)));
            s.update(data);
            return status = s.verify(sig) ? 0 : -1;
        } catch (Exception e) {
            return status = -1;
        }
    }

    // Deterministic bytes from a seed (SHA-256 in counter mode).
    static byte[] N_GenRandFromSeed(byte[] seed, int len) {
        try {
            byte[] out = new byte[len];
            for (int i = 0, n = 0; i < len; n++) {
                byte[] block = sha256(seed, new byte[]{(byte) (n >> 8), (byte) n});
                for (int j = 0; j < block.length && i < len; j++) out[i++] = block[j];
            }
            status = 0;
            return out;
        } catch (Exception e) {
            return fail(e);
        }
    }

    // A permutation of 0..len-1 drawn from the seed.
    static byte[] N_GenPermutation(byte[] seed, int len) {
        byte[] r = N_GenRandFromSeed(seed, len * 2);
        if (r == null) return null;
        byte[] p = new byte[len];
        for (int i = 0; i < len; i++) p[i] = (byte) i;
        for (int i = len - 1; i > 0; i--) {
            int j = (((r[2 * i] & 0xff) << 8) | (r[2 * i + 1] & 0xff)) % (i + 1);
            byte t = p[i]; p[i] = p[j]; p[j] = t;
        }
        return p;
    }

    // Printable filler of a length between from and to, drawn from the seed.
    static byte[] N_GenKeyGapString(byte[] seed, int from, int to) {
        byte[] r = N_GenRandFromSeed(seed, Math.max(to, from) + 1);
        if (r == null || to < from) return fail(null);
        int len = from + (r[0] & 0xff) % (to - from + 1);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) out[i] = (byte) ('!' + (r[i + 1] & 0xff) % 94);
        return out;
    }

    static byte[] N_GenPadString(byte[] seed, int from, int to) {
        return N_GenKeyGapString(seed, from, to);
    }
}
