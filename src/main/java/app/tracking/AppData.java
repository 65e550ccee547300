/*
 * Holds one payload of app, device, consent, screen, location and push-campaign values. Gson
 * writes it to JSON under exactly the keys given in the @SerializedName annotations. The only way
 * to fill it is the 24-argument constructor, which stores 20 of those values. No field has a
 * setter or getter, so values leave the object only through Gson reflection, equals, hashCode and
 * toString. equals and hashCode compare all 24 fields by value, and campaignKeyList entries are
 * compared through CampaignKeyData's own equals and hashCode.
 */
package app.tracking;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Every field is a boxed type or a reference, so any of them can be null. Under Gson's default
 * settings a null field is left out of the JSON rather than written as null.
 */
public class AppData {

    @SerializedName("packageName")
    private String packageName;
    @SerializedName("agreedType")
    private String agreedType;
    @SerializedName("token")
    private String token;
    @SerializedName("adid")
    private String adid;
    @SerializedName("appName")
    private String appName;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("firmwareName")
    private String firmwareName;
    @SerializedName("deviceOS")
    private String deviceOS;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("screenAct")
    private String screenAct;
    @SerializedName("screenData")
    private String screenData;
    @SerializedName("screenName")
    private String screenName;
    /**
     * Declared as Integer rather than int, so a missing SDK level stays null and is omitted by
     * default Gson. equals also treats null and any number as different.
     */
    @SerializedName("deviceSDK")
    private Integer deviceSDK;
    @SerializedName("zalvitraSDK")
    private String zalvitraSDK;
    /**
     * agreedAP, agreedAA, agreedAN and pushOpened are Boolean, so each has three states: true,
     * false and null. In equals, null matches only null.
     */
    @SerializedName("agreedAP")
    private Boolean agreedAP;
    @SerializedName("agreedAA")
    private Boolean agreedAA;
    @SerializedName("agreedAN")
    private Boolean agreedAN;
    @SerializedName("pushOpened")
    private Boolean pushOpened;
    @SerializedName("terMinated")
    private Boolean terMinated;
    /**
     * latitude and longitude are compared through Double.equals, which matches bit patterns: two
     * NaN values count as equal, while 0.0 and -0.0 do not.
     */
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("campaignKeyList")
    private List<CampaignKeyData> campaignKeyList;
    /**
     * Typed as a list of Object, so Gson would serialize each element by its runtime class rather
     * than by a declared element type.
     */
    @SerializedName("touchInfo")
    private List<Object> touchInfo;

    /**
     * Arguments are taken in field declaration order. Because most parameters are Strings,
     * swapping two of them compiles without complaint and puts the values under the wrong JSON
     * keys.
     */
    public AppData(String packageName, String agreedType, String token, String adid, String appName, String appVersion, String firmwareName, String deviceOS, String deviceModel, String deviceId, String screenAct, String screenData, String screenName, Integer deviceSDK, String zalvitraSDK, Boolean agreedAP, Boolean agreedAA, Boolean agreedAN, Boolean pushOpened, Boolean terMinated, Double latitude, Double longitude, List<CampaignKeyData> campaignKeyList, List<Object> touchInfo) {
        // adid, screenName, terMinated and touchInfo are always left unset
        this.packageName = packageName;
        this.agreedType = agreedType;
        this.token = token;
        // Stores null whatever adid is passed, so default Gson output for an object built here has
        // no adid key.
        this.adid = null;
        this.appName = appName;
        this.appVersion = appVersion;
        this.firmwareName = firmwareName;
        this.deviceOS = deviceOS;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.screenAct = screenAct;
        this.screenData = screenData;
        this.screenName = null;
        this.deviceSDK = deviceSDK;
        this.zalvitraSDK = zalvitraSDK;
        this.agreedAP = agreedAP;
        this.agreedAA = agreedAA;
        this.agreedAN = agreedAN;
        this.pushOpened = pushOpened;
        this.terMinated = null;
        this.latitude = latitude;
        this.longitude = longitude;
        // Stores the caller's list reference itself, so later changes to that list show up in this
        // object's JSON, equals and hashCode. A null argument leaves the field null, which then
        // hashes as 43.
        this.campaignKeyList = campaignKeyList;
        this.touchInfo = null;
    }

    /**
     * Checks identity first, then type, then each of the 24 fields in turn, returning false at the
     * first mismatch. Two nulls match, and a null against a value does not. Because the test uses
     * instanceof, an instance of a subclass can equal an AppData.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AppData)) return false;
        final AppData other = (AppData) o;
        // Boxed fields are checked first and strings and lists after, which is not declaration
        // order. The order only changes how soon a mismatch is found, not the result.
        final Object this$deviceSDK = this.deviceSDK;
        final Object other$deviceSDK = other.deviceSDK;
        if (this$deviceSDK == null ? other$deviceSDK != null : !this$deviceSDK.equals(other$deviceSDK))
            return false;
        final Object this$agreedAP = this.agreedAP;
        final Object other$agreedAP = other.agreedAP;
        if (this$agreedAP == null ? other$agreedAP != null : !this$agreedAP.equals(other$agreedAP))
            return false;
        final Object this$agreedAA = this.agreedAA;
        final Object other$agreedAA = other.agreedAA;
        if (this$agreedAA == null ? other$agreedAA != null : !this$agreedAA.equals(other$agreedAA))
            return false;
        final Object this$agreedAN = this.agreedAN;
        final Object other$agreedAN = other.agreedAN;
        if (this$agreedAN == null ? other$agreedAN != null : !this$agreedAN.equals(other$agreedAN))
            return false;
        final Object this$pushOpened = this.pushOpened;
        final Object other$pushOpened = other.pushOpened;
        if (this$pushOpened == null ? other$pushOpened != null : !this$pushOpened.equals(other$pushOpened))
            return false;
        final Object this$terMinated = this.terMinated;
        final Object other$terMinated = other.terMinated;
        if (this$terMinated == null ? other$terMinated != null : !this$terMinated.equals(other$terMinated))
            return false;
        final Object this$latitude = this.latitude;
        final Object other$latitude = other.latitude;
        if (this$latitude == null ? other$latitude != null : !this$latitude.equals(other$latitude))
            return false;
        final Object this$longitude = this.longitude;
        final Object other$longitude = other.longitude;
        if (this$longitude == null ? other$longitude != null : !this$longitude.equals(other$longitude))
            return false;
        final Object this$packageName = packageName;
        final Object other$packageName = other.packageName;
        if (this$packageName == null ? other$packageName != null : !this$packageName.equals(other$packageName))
            return false;
        final Object this$agreedType = this.agreedType;
        final Object other$agreedType = other.agreedType;
        if (this$agreedType == null ? other$agreedType != null : !this$agreedType.equals(other$agreedType))
            return false;
        final Object this$token = token;
        final Object other$token = other.token;
        if (this$token == null ? other$token != null : !this$token.equals(other$token))
            return false;
        // adid, screenName, terMinated and touchInfo are null on any object this constructor
        // builds, so for two such objects these checks always pass.
        final Object this$adid = this.adid;
        final Object other$adid = other.adid;
        if (this$adid == null ? other$adid != null : !this$adid.equals(other$adid))
            return false;
        final Object this$appName = this.appName;
        final Object other$appName = other.appName;
        if (this$appName == null ? other$appName != null : !this$appName.equals(other$appName))
            return false;
        final Object this$appVersion = this.appVersion;
        final Object other$appVersion = other.appVersion;
        if (this$appVersion == null ? other$appVersion != null : !this$appVersion.equals(other$appVersion))
            return false;
        final Object this$firmwareName = this.firmwareName;
        final Object other$firmwareName = other.firmwareName;
        if (this$firmwareName == null ? other$firmwareName != null : !this$firmwareName.equals(other$firmwareName))
            return false;
        final Object this$deviceOS = this.deviceOS;
        final Object other$deviceOS = other.deviceOS;
        if (this$deviceOS == null ? other$deviceOS != null : !this$deviceOS.equals(other$deviceOS))
            return false;
        final Object this$deviceModel = this.deviceModel;
        final Object other$deviceModel = other.deviceModel;
        if (this$deviceModel == null ? other$deviceModel != null : !this$deviceModel.equals(other$deviceModel))
            return false;
        final Object this$deviceId = this.deviceId;
        final Object other$deviceId = other.deviceId;
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId))
            return false;
        final Object this$screenAct = this.screenAct;
        final Object other$screenAct = other.screenAct;
        if (this$screenAct == null ? other$screenAct != null : !this$screenAct.equals(other$screenAct))
            return false;
        final Object this$screenData = this.screenData;
        final Object other$screenData = other.screenData;
        if (this$screenData == null ? other$screenData != null : !this$screenData.equals(other$screenData))
            return false;
        final Object this$screenName = screenName;
        final Object other$screenName = other.screenName;
        if (this$screenName == null ? other$screenName != null : !this$screenName.equals(other$screenName))
            return false;
        final Object this$zalvitraSDK = this.zalvitraSDK;
        final Object other$zalvitraSDK = other.zalvitraSDK;
        if (this$zalvitraSDK == null ? other$zalvitraSDK != null : !this$zalvitraSDK.equals(other$zalvitraSDK))
            return false;
        // List.equals compares size and then each element in order through CampaignKeyData.equals,
        // so the same entries in a different order make two objects unequal.
        final Object this$campaignKeyList = this.campaignKeyList;
        final Object other$campaignKeyList = other.campaignKeyList;
        if (this$campaignKeyList == null ? other$campaignKeyList != null : !this$campaignKeyList.equals(other$campaignKeyList))
            return false;
        final Object this$touchInfo = this.touchInfo;
        final Object other$touchInfo = other.touchInfo;
        if (this$touchInfo == null ? other$touchInfo != null : !this$touchInfo.equals(other$touchInfo))
            return false;
        return true;
    }

    /**
     * Folds each field into result as result * 59 + h, where h is the field's hashCode, or 43 for
     * null. It uses the same field order as equals, so equal objects get equal hashes. The int
     * arithmetic wraps on overflow without error.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Example: if deviceSDK is null, the first step gives 1 * 59 + 43 = 102. With deviceSDK =
        // 30, whose Integer hashCode is the value itself, it gives 1 * 59 + 30 = 89.
        int result = 1;
        final Object $deviceSDK = this.deviceSDK;
        result = result * PRIME + ($deviceSDK == null ? 43 : $deviceSDK.hashCode());
        final Object $agreedAP = this.agreedAP;
        result = result * PRIME + ($agreedAP == null ? 43 : $agreedAP.hashCode());
        final Object $agreedAA = this.agreedAA;
        result = result * PRIME + ($agreedAA == null ? 43 : $agreedAA.hashCode());
        final Object $agreedAN = this.agreedAN;
        result = result * PRIME + ($agreedAN == null ? 43 : $agreedAN.hashCode());
        final Object $pushOpened = this.pushOpened;
        result = result * PRIME + ($pushOpened == null ? 43 : $pushOpened.hashCode());
        final Object $terMinated = this.terMinated;
        result = result * PRIME + ($terMinated == null ? 43 : $terMinated.hashCode());
        final Object $latitude = this.latitude;
        // Double.hashCode XORs the high and low 32 bits of the value, consistent with
        // Double.equals: 0.0 hashes to 0 while -0.0 hashes to Integer.MIN_VALUE.
        result = result * PRIME + ($latitude == null ? 43 : $latitude.hashCode());
        final Object $longitude = this.longitude;
        result = result * PRIME + ($longitude == null ? 43 : $longitude.hashCode());
        final Object $packageName = packageName;
        result = result * PRIME + ($packageName == null ? 43 : $packageName.hashCode());
        final Object $agreedType = this.agreedType;
        result = result * PRIME + ($agreedType == null ? 43 : $agreedType.hashCode());
        final Object $token = token;
        result = result * PRIME + ($token == null ? 43 : $token.hashCode());
        final Object $adid = this.adid;
        result = result * PRIME + ($adid == null ? 43 : $adid.hashCode());
        final Object $appName = this.appName;
        result = result * PRIME + ($appName == null ? 43 : $appName.hashCode());
        final Object $appVersion = this.appVersion;
        result = result * PRIME + ($appVersion == null ? 43 : $appVersion.hashCode());
        final Object $firmwareName = this.firmwareName;
        result = result * PRIME + ($firmwareName == null ? 43 : $firmwareName.hashCode());
        final Object $deviceOS = this.deviceOS;
        result = result * PRIME + ($deviceOS == null ? 43 : $deviceOS.hashCode());
        final Object $deviceModel = this.deviceModel;
        result = result * PRIME + ($deviceModel == null ? 43 : $deviceModel.hashCode());
        final Object $deviceId = this.deviceId;
        result = result * PRIME + ($deviceId == null ? 43 : $deviceId.hashCode());
        final Object $screenAct = this.screenAct;
        result = result * PRIME + ($screenAct == null ? 43 : $screenAct.hashCode());
        final Object $screenData = this.screenData;
        result = result * PRIME + ($screenData == null ? 43 : $screenData.hashCode());
        final Object $screenName = screenName;
        result = result * PRIME + ($screenName == null ? 43 : $screenName.hashCode());
        final Object $zalvitraSDK = this.zalvitraSDK;
        result = result * PRIME + ($zalvitraSDK == null ? 43 : $zalvitraSDK.hashCode());
        final Object $campaignKeyList = this.campaignKeyList;
        // List.hashCode starts at 1 and folds each element as 31 * h + elementHash, so it depends
        // on each CampaignKeyData.hashCode and on element order. An empty list contributes 1, not
        // the 43 a null list gives.
        result = result * PRIME + ($campaignKeyList == null ? 43 : $campaignKeyList.hashCode());
        final Object $touchInfo = this.touchInfo;
        result = result * PRIME + ($touchInfo == null ? 43 : $touchInfo.hashCode());
        return result;
    }

    /**
     * Prints all 24 fields in declaration order as name=value, with nulls as the word null and
     * campaignKeyList through each element's toString. token, deviceId, latitude and longitude
     * appear in full, so any log of this string contains them.
     */
    @Override
    public String toString() {
        return "AppData(packageName=" + packageName + ", agreedType=" + agreedType + ", token=" + token + ", adid=" + adid + ", appName=" + appName + ", appVersion=" + appVersion + ", firmwareName=" + firmwareName + ", deviceOS=" + deviceOS + ", deviceModel=" + deviceModel + ", deviceId=" + deviceId + ", screenAct=" + screenAct + ", screenData=" + screenData + ", screenName=" + screenName + ", deviceSDK=" + deviceSDK + ", zalvitraSDK=" + zalvitraSDK + ", agreedAP=" + agreedAP + ", agreedAA=" + agreedAA + ", agreedAN=" + agreedAN + ", pushOpened=" + pushOpened + ", terMinated=" + terMinated + ", latitude=" + latitude + ", longitude=" + longitude + ", campaignKeyList=" + campaignKeyList + ", touchInfo=" + touchInfo + ")";
    }
}
