package io.zalvitra.message.csap.inappmessage.model;

/** A text of an in-app message, as the campaign server sends it. */
public class MessageText {
    private String text;
    private String textColor;
    private Integer textStyle;
    private Integer gravity;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public Integer getTextStyle() {
        return textStyle;
    }

    public Integer getGravity() {
        return gravity;
    }
}
