/*
 * Carries a clickType string and a clickUrl string, fixed at construction and written by Gson
 * under those keys. equals and hashCode treat two objects as the same when both strings match,
 * with null matching only null.
 */
package app.tracking;

import com.google.gson.annotations.SerializedName;

public class ClickData {
    @SerializedName("clickType")
    private String clickType;
    @SerializedName("clickUrl")
    private String clickUrl;

    public ClickData(String clickType, String clickUrl) {
        this.clickType = clickType;
        this.clickUrl = clickUrl;
    }

    /**
     * String.equals is case-sensitive, so two URLs that differ only in letter case are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ClickData)) return false;
        final ClickData other = (ClickData) o;
        final Object this$clickType = this.clickType;
        final Object other$clickType = other.clickType;
        if (this$clickType == null ? other$clickType != null : !this$clickType.equals(other$clickType))
            return false;
        final Object this$clickUrl = this.clickUrl;
        final Object other$clickUrl = other.clickUrl;
        if (this$clickUrl == null ? other$clickUrl != null : !this$clickUrl.equals(other$clickUrl))
            return false;
        return true;
    }

    /**
     * Example: with clickType and clickUrl both null the hash is (1 * 59 + 43) * 59 + 43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $clickType = this.clickType;
        result = result * PRIME + ($clickType == null ? 43 : $clickType.hashCode());
        final Object $clickUrl = this.clickUrl;
        result = result * PRIME + ($clickUrl == null ? 43 : $clickUrl.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ClickData(clickType=" + clickType + ", clickUrl=" + clickUrl + ")";
    }
}
