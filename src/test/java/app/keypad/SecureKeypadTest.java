/*
 * Checks the secure keypad from both ends. UbSecureKeypadNfilter must mount a single number keypad
 * view into a container even when asked twice, and must round-trip text through encrypt and
 * decrypt. The NFilterNum and NFilterChar screens are run under Robolectric and must finish
 * cancelled when closed.
 */
package app.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvivio.nfilter.NFilterChar;
import com.melvivio.nfilter.NFilterNum;
import com.seldanex.feature.securekeypad.R;
import com.seldanex.feature.securekeypad.UbSecureKeypadNfilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureKeypadTest {
    @Test
    public void mountsTheNumberKeypadOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        UbSecureKeypadNfilter keypad = new UbSecureKeypadNfilter();
        // Two calls with different flags, first false and then true; the container must still hold
        // one child, the nf_num_view.
        keypad.setKeyPadLayout(activity, container, false);
        keypad.setKeyPadLayout(activity, container, true);
        assertEquals(1, container.getChildCount());
        assertEquals(R.id.nf_num_view, container.getChildAt(0).getId());
    }

    @Test
    public void encryptsAndDecryptsWhatIsTyped() {
        UbSecureKeypadNfilter keypad = new UbSecureKeypadNfilter();
        // The result is a String, while decrypt hands back bytes that are wrapped in a String for
        // the comparison.
        String cipher = keypad.encrypt("123456");
        assertNotEquals("123456", cipher);
        assertEquals("123456", new String(keypad.decrypt(cipher)));
    }

    // The close broadcast ends a running keypad screen through its receiver, with the cancel code 110.
    @Test
    public void closeBroadcastEndsTheKeypadScreen() {
        // setup takes the screen through create, start and resume before the broadcast is sent.
        Activity keypad = Robolectric.buildActivity(NFilterNum.class, new Intent()).setup().get();
        assertFalse(keypad.isFinishing());
        LocalBroadcastManager.getInstance(keypad).sendBroadcast(new Intent(keypadevent.ButtonClickEvent.decode("")));
        // LocalBroadcastManager delivers through the main looper, which Robolectric keeps paused
        // until idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keypad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(keypad).getResultCode());
        assertEquals(110, shadowOf(keypad).getResultIntent().getIntExtra(FlagStorage.decodeString(""), 0));
    }

    // Back on a keypad screen cancels it with the code 110.
    @Test
    public void backCancelsTheKeypadScreen() {
        Activity keypad = Robolectric.buildActivity(NFilterChar.class, new Intent()).setup().get();
        // with no max-length extra the screen still reads its extras and goes on to show the keypad
        assertEquals(keypad.getPackageName(), NFilterChar.getAppPackage((NFilterChar) keypad));
        keypad.onBackPressed();
        assertTrue(keypad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(keypad).getResultCode());
        assertEquals(110, shadowOf(keypad).getResultIntent().getIntExtra(FlagStorage.decodeString(""), 0));
    }
}
