package com.melvivio.nfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.HeadSetIntentReceiver;

// A keypad key. TalkBack speaks its label only through a headset (unless speaking via the speaker is allowed);
// without one it says the "no headset" text, and a serial keypad's blank key says nothing.
public class NFilterButton extends ImageButton {
    private boolean serialBlank = false;
    private String noHeadsetDescription = null;
    private boolean talkbackViaSpeaker = false;
    private boolean talkbackWithKorean = false;

    public NFilterButton(Context context) {
        super(context);
    }

    public NFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSerialBlankButton(boolean serialBlank) {
        this.serialBlank = serialBlank;
    }

    public void setNoHeadsetDescription(String description) {
        this.noHeadsetDescription = description;
    }

    public void setUseTalkbackViaSpeaker(boolean viaSpeaker) {
        this.talkbackViaSpeaker = viaSpeaker;
    }

    public void setUseTalkbackWithKorean(boolean withKorean) {
        this.talkbackWithKorean = withKorean;
    }

    @Override
    public CharSequence getContentDescription() {
        if (serialBlank) {
            return null;
        }
        if (!talkbackViaSpeaker && !HeadSetIntentReceiver.getInstance(getContext()).getHeadsetPlugged()) {
            return noHeadsetDescription;
        }
        return super.getContentDescription();
    }
}
