/*
 * Encrypts a byte array with a public key supplied as encoded text and returns the ciphertext as
 * encoded text. Crypto.decodeBytes turns the key text into bytes, which are wrapped as an X.509
 * key spec and made into a PublicKey by a KeyFactory. A Cipher in encrypt mode then processes the
 * data in one doFinal call, and Crypto.encodeString turns the result into text. Any of the six
 * checked exceptions is printed to standard output and the method returns null.
 */
package app.keypad;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import keypadcrypto.Crypto;

public class RsaEncryptor {
    private static RsaEncryptor instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static RsaEncryptor getInstance() {
        if (instance == null) {
            instance = new RsaEncryptor();
        }
        return instance;
    }

    /**
     * Returns null on any caught failure, so callers must check the result before using it.
     */
    public String encryptWithPublicKey(String publicKeyBase64, byte[] data) {
        // Only one catch block runs, so the builder receives a single message before it is
        // printed.
        StringBuilder sb = new StringBuilder(FlagStorage.decodeString(""));
        try {
            KeyFactory factory = KeyFactory.getInstance(ViewUtils.decodeString(""));
            byte[] keyBytes = Crypto.decodeBytes(publicKeyBase64);
            // X509EncodedKeySpec expects DER-encoded public key bytes. Other bytes make
            // generatePublic throw InvalidKeySpecException.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = factory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance(FlagStorage.decodeString(""));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The whole input goes through a single doFinal call. Input the cipher cannot take in
            // one pass raises IllegalBlockSizeException, which is caught below.
            byte[] encrypted = cipher.doFinal(data);
            return new String(Crypto.encodeString(encrypted));

        } catch (NoSuchAlgorithmException e) {
            sb.append(ViewUtils.decodeString("") + e.getMessage());
            System.out.println(sb);
        } catch (NoSuchPaddingException e) {
            sb.append(FlagStorage.decodeString("") + e.getMessage());
            System.out.println(sb);
        } catch (InvalidKeySpecException e) {
            sb.append(ViewUtils.decodeString("") + e.getMessage());
            System.out.println(sb);
        } catch (InvalidKeyException e) {
            sb.append(FlagStorage.decodeString("") + e.getMessage());
            System.out.println(sb);
        } catch (IllegalBlockSizeException e) {
            sb.append(ViewUtils.decodeString("") + e.getMessage());
            System.out.println(sb);
        } catch (BadPaddingException e) {
            sb.append(FlagStorage.decodeString("") + e.getMessage());
            System.out.println(sb);
        }
        // Reached only after one of the catch blocks has printed its message.
        return null;
    }
}
