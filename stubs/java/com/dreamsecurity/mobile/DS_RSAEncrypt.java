// Stand-in for the vendor SDK com.dreamsecurity.mobile.DS_RSAEncrypt (RSA encryption), which no
// registry serves: only the member the payment module calls, doing real RSA with the JDK.
package com.dreamsecurity.mobile;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.Cipher;

public class DS_RSAEncrypt {
    /** Encrypts data with the X.509 (DER) RSA public key, PKCS#1 v1.5 padding; null when it can't. */
    public static byte[] AsymEncrypt(byte[] publicKey, byte[] data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
