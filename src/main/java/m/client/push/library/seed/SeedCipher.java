package m.client.push.library.seed;

import android.util.Base64;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;

/**
 * SEED (KISA, 128-bit) over BouncyCastle's engine: ECB with PKCS7 padding, Base64 text. The key is
 * the first 16 bytes of the key text (UTF-8), zero-padded.
 */
public class SeedCipher {

    public static byte[] decrypt(String cipherText, String key) throws Exception {
        return run(false, Base64.decode(cipherText, Base64.DEFAULT), key);
    }

    private static byte[] run(boolean encrypt, byte[] in, String key) throws Exception {
        byte[] k = new byte[16];
        byte[] kb = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SEEDEngine());
        c.init(encrypt, new KeyParameter(k));
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        n += c.doFinal(out, n);
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }
}
