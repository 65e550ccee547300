/*
 * Holds the fields of one request to the push interface server as strings, each mapped to an
 * upper-case JSON key by @SerializedName. Instances are made only through builder(): its chained
 * setters fill a GeneralRequestBuilder, and build() copies every field into the package-private
 * constructor. Lombok generates read-only getters, and toString prints the request as
 * pretty-printed JSON through Gson.
 */
package com.cyridex.ipnsfcmlib.model.http;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * The request itself has no setters, so a built request's fields stay as the builder left them.
 */
@Getter
public class GeneralRequest {

    /**
     * Gson uses these names for toString and for any Gson-based serialization. Renaming a Java
     * field leaves the JSON key unchanged, while changing the annotation changes the key.
     */
    @SerializedName("SERVICE_ID")
    private String serviceId;
    @SerializedName("SERVICE_BEAN")
    private String serviceBean;
    @SerializedName("APP_ID")
    private String appId;
    @SerializedName("DEVICE_ID")
    private String deviceId;
    @SerializedName("CP_USER_ID")
    private String cpUserId;
    @SerializedName("PUSH_TOKEN")
    private String pushToken;
    @SerializedName("PUSH_TYPE")
    private String pushType;
    @SerializedName("PUSH_YN")
    private String pushYn;
    @SerializedName("PUSH_STIME")
    private String pushStime;
    @SerializedName("PUSH_ETIME")
    private String pushEtime;
    @SerializedName("MESSAGE_ID")
    private String messageId;
    @SerializedName("PUSH_RESULT")
    private String pushResult;
    @SerializedName("REQUEST_ID")
    private String requestId;
    @SerializedName("REQUEST_TYPE")
    private String requestType;
    @SerializedName("COUNT")
    private String count;
    @SerializedName("PUSH_ID")
    private String pushId;
    @SerializedName("PUSH_ID_TYPE")
    private String pushIdType;
    @SerializedName("CP_ID")
    private String cpId;
    @SerializedName("AUTH_KEY")
    private String authKey;
    @SerializedName("TEST_YN")
    private String testYn;
    @SerializedName("MESSAGE")
    private String message;
    @SerializedName("ALERT")
    private String alert;
    @SerializedName("PRIORITY")
    private String priority;
    @SerializedName("RESV_DATE")
    private String resvDate;

    /**
     * Parameters are positional, and their order differs from the builder's field order: cpUserId
     * comes fifth, before pushToken, so build() must pass arguments in this order. Adding a field
     * means updating the field, this constructor, the builder field, build() and the builder's
     * toString together.
     */
    @SuppressWarnings("unused")
    GeneralRequest(String serviceId, String serviceBean, String appId, String deviceId, String cpUserId, String pushToken,
            String pushType, String pushYn,
            String pushStime, String pushEtime, String messageId, String pushResult, String requestId,
            String requestType, String count, String pushId, String pushIdType, String cpId, String authKey, String testYn,
            String message, String alert, String priority, String resvDate) {
        this.serviceId = serviceId;
        this.serviceBean = serviceBean;
        this.appId = appId;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.pushType = pushType;
        this.pushYn = pushYn;
        this.cpUserId = cpUserId;
        this.pushStime = pushStime;
        this.pushEtime = pushEtime;
        this.messageId = messageId;
        this.pushResult = pushResult;
        this.requestId = requestId;
        this.requestType = requestType;
        this.count = count;
        this.pushId = pushId;
        this.pushIdType = pushIdType;
        this.cpId = cpId;
        this.authKey = authKey;
        this.testYn = testYn;
        this.message = message;
        this.alert = alert;
        this.priority = priority;
        this.resvDate = resvDate;
    }

    public static GeneralRequest.GeneralRequestBuilder builder() {
        return new GeneralRequest.GeneralRequestBuilder();
    }

    @Override
    public String toString() {
        // Gson skips null fields unless serializeNulls is set. A request built with only
        // setServiceBean("SetPushConfig") and setAppId("x") therefore prints as a JSON object
        // holding just SERVICE_BEAN and APP_ID. A new Gson is created on each call.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    /**
     * Setters are named setX after the field and return the builder, e.g.
     * builder().setServiceBean("SetPushConfig").setAppId(id).build().
     */
    @Setter
    @Accessors(chain = true)
    @SuppressWarnings("unused")
    public static class GeneralRequestBuilder {

        /**
         * Unset fields stay null and reach the request as null. The builder checks nothing, so any
         * field may be left out.
         */
        private String serviceId;
        private String serviceBean;
        private String appId;
        private String deviceId;
        private String pushToken;
        private String pushType;
        private String pushYn;
        private String cpUserId;
        private String pushStime;
        private String pushEtime;
        private String messageId;
        private String pushResult;
        private String requestId;
        private String requestType;
        private String count;
        private String pushId;
        private String pushIdType;
        private String cpId;
        private String authKey;
        private String testYn;
        private String message;
        private String alert;
        private String priority;
        private String resvDate;

        /**
         * This constructor is package-private, so code outside this package gets a builder only
         * through GeneralRequest.builder().
         */
        GeneralRequestBuilder() {
        }

        public GeneralRequest build() {
            // Each call makes a new request from the current values. One builder can therefore
            // produce several requests, and later setter calls don't affect requests already
            // built.
            return new GeneralRequest(serviceId, serviceBean, appId, deviceId, cpUserId, pushToken, pushType, pushYn, pushStime,
                    pushEtime, messageId, pushResult, requestId, requestType, count, pushId, pushIdType,
                    cpId, authKey, testYn, message, alert, priority, resvDate);
        }

        @Override
        public String toString() {
            // Unlike the request's Gson toString, this lists every field, prints unset ones as
            // "null", and labels each one with its JSON key name.
            return "IpnsGeneralRequest.GeneralRequestBuilder(SERVICE_ID=" + serviceId + ", SERVICE_BEAN=" + serviceBean
                    + ", APP_ID=" + appId + ", DEVICE_ID=" + deviceId + ", CP_USER_ID=" + cpUserId + ", PUSH_TOKEN="
                    + pushToken + ", PUSH_TYPE=" + pushType + ", PUSH_YN=" + pushYn + ", PUSH_STIME=" + pushStime
                    + ", PUSH_ETIME=" + pushEtime + ", MESSAGE_ID=" + messageId + ", PUSH_RESULT=" + pushResult
                    + ", REQUEST_ID=" + requestId + ", REQUEST_TYPE=" + requestType + ", COUNT=" + count + ", PUSH_ID="
                    + pushId + ", PUSH_ID_TYPE=" + pushIdType + ", CP_ID=" + cpId + ", AUTH_KEY=" + authKey
                    + ", TEST_YN=" + testYn + ", MESSAGE=" + message + ", ALERT=" + alert + ", PRIORITY=" + priority
                    + ", RESV_DATE=" + resvDate + ")";
        }
    }
}
