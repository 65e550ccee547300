/*
 * Opens the push detail and secret message screens with the extras a push would carry, and checks
 * what they show and which intent they start. The detail screen fills in its title and body and,
 * when the ext JSON holds a videoUrl, shows a button that opens it. The secret screen compares the
 * typed password with the one stored through RichPushConfig and opens its URL only on a match.
 */
package com.melvirex.democlient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.landerex.fm.R;
import com.landerex.fm.SecretMessageActivity;
import com.landerex.fm.common.RichPushConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {
    @Test
    public void detailShowsTheMessageAndItsVideoButton() {
        // ext is a JSON string, and its videoUrl is what the video button opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDetailActivity.class)
                .putExtra("title", "T").putExtra("body", "B").putExtra("ext", "{\"videoUrl\":\"http://127.0.0.1/v.mp4\"}");
        Activity detail = Robolectric.buildActivity(PushDetailActivity.class, intent).setup().get();
        assertEquals("T", ((TextView) detail.findViewById(R.id.text_detail_title)).getText().toString());
        assertEquals("B", ((TextView) detail.findViewById(R.id.text_detail_message)).getText().toString());
        View video = detail.findViewById(R.id.videoViewBtn);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertEquals("http://127.0.0.1/v.mp4", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void secretMessageOpensItsUrlOnlyForThePassword() {
        // The password is stored before the screen starts, and the confirm button later compares
        // the typed text against it.
        RichPushConfig.INSTANCE.putValue(RuntimeEnvironment.getApplication(), RichPushConfig.PASSWORD_KEY, "1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecretMessageActivity.class)
                .putExtra("url", "http://127.0.0.1/secret").putExtra("ENCRYPT", "xyz");
        Activity secret = Robolectric.buildActivity(SecretMessageActivity.class, intent).setup().get();
        ((EditText) secret.findViewById(R.id.edit_view_pw)).setText("0000");
        // A wrong password starts nothing and shows the mismatch toast.
        secret.findViewById(R.id.button_confirm).performClick();
        assertNull(shadowOf(secret).getNextStartedActivity());
        assertEquals("비밀번호가 맞지 않습니다.", ShadowToast.getTextOfLatestToast());
        ((EditText) secret.findViewById(R.id.edit_view_pw)).setText("1234");
        // The stored password opens the url extra as the started intent's data.
        secret.findViewById(R.id.button_confirm).performClick();
        assertEquals("http://127.0.0.1/secret", shadowOf(secret).getNextStartedActivity().getDataString());
    }
}
