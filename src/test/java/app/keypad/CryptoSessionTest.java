/*
 * Exercises the keypad's crypto pieces. Two CryptoSession objects each make a keypair and derive a
 * master key from their own half and the peer's half. Both must get the same key and carry a
 * message either way. The native engine must refuse empty licence data, and SecurityGuard's
 * integrity check must fail in a bare activity.
 */
package app.keypad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.melvivio.NSaferJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CryptoSessionTest {
    @Test
    public void twoSessionsAgreeOnAKeyAndCarryAMessage() {
        CryptoSession client = new CryptoSession();
        CryptoSession server = new CryptoSession();
        byte[][] c = client.generateKeypair();
        byte[][] s = server.generateKeypair();
        // Each side passes its own element 0 with the peer's element 1, mirrored on the next line,
        // so both should derive equal master keys.
        client.deriveKey(c[0], s[1]);
        server.deriveKey(s[0], c[1]);
        assertArrayEquals(client.getMasterKey(), server.getMasterKey());

        byte[] cipher = client.encryptWithMasterKey("1234".getBytes());
        assertNotEquals("1234", new String(cipher));
        assertEquals("1234", new String(server.decryptWithMasterKey(cipher)));
        // The message calls must round-trip too, not only the master-key ones.
        assertEquals("1234", new String(server.decryptMessage(client.encryptMessage("1234".getBytes()))));

        client.setMasterKey(client.getMasterKey());
        // Sorted, a permutation of 10 must give exactly 0 to 9, each value once.
        byte[] perm = client.generatePermutation(10);
        Arrays.sort(perm);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, perm);
    }

    @Test
    public void licenceIsRefused() {
        NSaferJNI engine = new NSaferJNI();
        // Any non-zero return counts as refusal; here the licence data is an empty array.
        assertNotEquals(0, engine.checkLicenseData(new byte[0], "p".getBytes(), "20991231".getBytes(), "h".getBytes(), "127.0.0.1".getBytes()));
        assertNotEquals(0, engine.checkData(new byte[0]));
    }

    @Test
    public void integrityCheckFailsWithoutTheSecurityApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertFalse(new SecurityGuard(activity).checkIntegrity(true));
    }
}
