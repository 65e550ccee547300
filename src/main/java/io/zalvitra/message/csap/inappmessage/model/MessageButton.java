package io.zalvitra.message.csap.inappmessage.model;

import android.view.View;

import io.zalvitra.message.csap.inappmessage.ButtonType;

/** A button of an in-app message, as the campaign server sends it; the host may add a click listener. */
public class MessageButton {
    private ButtonType buttonType;
    private String text;
    private String textColor;
    private String backgroundColor;
    private Integer textStyle;
    private String eventUrl;
    private String deepLinkAS;
    private String trackingId;
    private String activityName;
    private transient View.OnClickListener onClickListener;

    public ButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getTextStyle() {
        return textStyle;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getDeepLinkAS() {
        return deepLinkAS;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getActivityName() {
        return activityName;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

}
