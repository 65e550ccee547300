/*
 * Gson fills the fields from the MESSAGE_ID, ALERT, MESSAGE and RESV_DATE keys; Lombok generates
 * the getters.
 */
package com.cyridex.ipnsfcmlib.model.message;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * One entry of a GetPushHistoryList reply.
 */
@Getter
public class PushMessage {

    /**
     * A key absent from the reply leaves its field null.
     */
    @SerializedName("MESSAGE_ID")
    private String messageId;
    @SerializedName("ALERT")
    private String alert;
    @SerializedName("MESSAGE")
    private String message;
    @SerializedName("RESV_DATE")
    private String resvDate;
}
