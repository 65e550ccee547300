/*
 * Holds one campaign entry of four strings, written by Gson under the keys campaignKey,
 * pushMsgType, pushMsgCnt and pushSendDtm, and serves as the element type of AppData's
 * campaignKeyList. Values are set once through the constructor, and only pushSendDtm can be read
 * back through a getter. equals and hashCode cover all four fields, so lists of these entries
 * compare by content.
 */
package app.tracking;

import com.google.gson.annotations.SerializedName;

public class CampaignKeyData {
    @SerializedName("campaignKey")
    private String campaignKey;
    @SerializedName("pushMsgType")
    private String pushMsgType;
    /**
     * Kept as a String, so equals compares it as text: "1" and "01" are different counts.
     */
    @SerializedName("pushMsgCnt")
    private String pushMsgCnt;
    @SerializedName("pushSendDtm")
    private String pushSendDtm;

    public CampaignKeyData(String campaignKey, String pushMsgType, String pushMsgCnt, String pushSendDtm) {
        this.campaignKey = campaignKey;
        this.pushMsgType = pushMsgType;
        this.pushMsgCnt = pushMsgCnt;
        this.pushSendDtm = pushSendDtm;
    }

    public String getPushSendDtm() {
        return pushSendDtm;
    }

    /**
     * Two entries are equal only when all four strings match, with null matching only null. The
     * first mismatch returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CampaignKeyData)) return false;
        final CampaignKeyData other = (CampaignKeyData) o;
        final Object this$campaignKey = this.campaignKey;
        final Object other$campaignKey = other.campaignKey;
        if (this$campaignKey == null ? other$campaignKey != null : !this$campaignKey.equals(other$campaignKey))
            return false;
        final Object this$pushMsgType = pushMsgType;
        final Object other$pushMsgType = other.pushMsgType;
        if (this$pushMsgType == null ? other$pushMsgType != null : !this$pushMsgType.equals(other$pushMsgType))
            return false;
        final Object this$pushMsgCnt = pushMsgCnt;
        final Object other$pushMsgCnt = other.pushMsgCnt;
        if (this$pushMsgCnt == null ? other$pushMsgCnt != null : !this$pushMsgCnt.equals(other$pushMsgCnt))
            return false;
        final Object this$pushSendDtm = this.pushSendDtm;
        final Object other$pushSendDtm = other.pushSendDtm;
        if (this$pushSendDtm == null ? other$pushSendDtm != null : !this$pushSendDtm.equals(other$pushSendDtm))
            return false;
        return true;
    }

    /**
     * Uses the same scheme of 59 per step and 43 per null as AppData. With all four fields null:
     * 102, then 6061, then 357642, then 21100921.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $campaignKey = this.campaignKey;
        result = result * PRIME + ($campaignKey == null ? 43 : $campaignKey.hashCode());
        final Object $pushMsgType = pushMsgType;
        result = result * PRIME + ($pushMsgType == null ? 43 : $pushMsgType.hashCode());
        final Object $pushMsgCnt = pushMsgCnt;
        result = result * PRIME + ($pushMsgCnt == null ? 43 : $pushMsgCnt.hashCode());
        final Object $pushSendDtm = this.pushSendDtm;
        result = result * PRIME + ($pushSendDtm == null ? 43 : $pushSendDtm.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "CampaignKeyData(campaignKey=" + campaignKey + ", pushMsgType=" + pushMsgType + ", pushMsgCnt=" + pushMsgCnt + ", pushSendDtm=" + pushSendDtm + ")";
    }
}
