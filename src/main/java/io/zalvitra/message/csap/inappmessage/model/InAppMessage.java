package io.zalvitra.message.csap.inappmessage.model;

import io.zalvitra.message.csap.inappmessage.MessageType;

/** An in-app message, read with Gson from the campaign reply's inAppMessage text. */
public class InAppMessage {
    private MessageType messageType;
    private String imgUrl;
    private String closeUrl;
    private String backgroundColor;
    private Integer gravity;
    private int isRound;
    private MessageText title;
    private MessageText body;
    private MessageButton positiveButton;
    private MessageButton negativeButton;

    public MessageType getMessageType() {
        return messageType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getGravity() {
        return gravity;
    }

    public int getIsRound() {
        return isRound;
    }

    public MessageText getTitle() {
        return title;
    }

    public MessageText getBody() {
        return body;
    }

    public MessageButton getPositiveButton() {
        return positiveButton;
    }

    public MessageButton getNegativeButton() {
        return negativeButton;
    }
}
