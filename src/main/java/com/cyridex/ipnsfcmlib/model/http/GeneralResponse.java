/*
 * Holds a push server reply as a result code and message, push settings as strings, a count and a
 * list of PushMessage entries, each mapped to a JSON key by @SerializedName. Instances come from
 * the chained builder, and toString renders the response as pretty-printed JSON through Gson.
 */
package com.cyridex.ipnsfcmlib.model.http;

import com.cyridex.ipnsfcmlib.model.message.PushMessage;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Only getters are generated, and instances come from builder(). The builder sets each field
 * through a chained setter, e.g. setResultCode.
 */
@Getter
public class GeneralResponse {

    /**
     * RT and RT_MSG are the same keys E2eRequestTask writes into its error JSON, where RT is set
     * to "9999".
     */
    @SerializedName("RT")
    private String resultCode;
    @SerializedName("RT_MSG")
    private String resultMessage;
    @SerializedName("PUSH_YN")
    private String pushYn;
    @SerializedName("PUSH_STIME")
    private String pushStime;
    @SerializedName("PUSH_ETIME")
    private String pushEtime;
    /**
     * COUNT is kept as a string, and nothing here ties it to the size of pushList.
     */
    @SerializedName("COUNT")
    private String count;
    @SerializedName("PUSH_LIST")
    private List<PushMessage> pushList;

    @SuppressWarnings("unused")
    GeneralResponse(String resultCode, String resultMessage, String pushYn, String pushStime, String pushEtime, String count,
            List<PushMessage> pushList) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.pushYn = pushYn;
        this.pushStime = pushStime;
        this.pushEtime = pushEtime;
        this.count = count;
        this.pushList = pushList;
    }

    public static GeneralResponse.GeneralResponseBuilder builder() {
        return new GeneralResponse.GeneralResponseBuilder();
    }

    @Override
    public String toString() {
        // Null fields are left out, and Gson serializes each PushMessage in pushList as a nested
        // object.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    @Setter
    @Accessors(chain = true)
    public static class GeneralResponseBuilder {

        private String resultCode;
        private String resultMessage;
        private String pushYn;
        private String pushStime;
        private String pushEtime;
        private String count;
        private List<PushMessage> pushList;

        GeneralResponseBuilder() {
        }

        /**
         * pushList is passed by reference, so changing that list after build() also changes what
         * the response holds.
         */
        public GeneralResponse build() {
            return new GeneralResponse(resultCode, resultMessage, pushYn, pushStime, pushEtime, count, pushList);
        }

        @Override
        public String toString() {
            return "IpnsGeneralResponse.IpnsGeneralResponseBuilder(RT=" + resultCode + ", RT_MSG=" + resultMessage
                    + ", PUSH_YN=" + pushYn + ", PUSH_STIME=" + pushStime + ", PUSH_ETIME=" + pushEtime + ", COUNT="
                    + count + ", PUSH_LIST=" + pushList + ")";
        }
    }
}
