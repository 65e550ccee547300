/*
 * Holds the push library's settings as a serializable bean with defaults, so the whole object can
 * travel in one intent extra. Setters fill each field, and getters read them, often under several
 * alias names. A few getters derive their values: getPushMode picks the effective mode, the Build
 * getters describe the running device, and the receiver getters return a fixed suffix.
 */
package app.client.push.library.common;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The push library's configuration, loaded from assets/res/Manifest.xml by PushHandler.loadConfig
 * and travelling as the "push_config_info" extra. pushType is the transport as configured
 * (GCM, UPNS, UPNC, ALL or MULTI); propertyPushType is the mode the routing branches compare.
 */
public class PushConfig implements Serializable {
    /**
     * Fixed, so a serialized instance stays readable after compatible field changes; changing it
     * makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both type fields start as UPNS, so getPushMode returns UPNS until either is set.
     */
    private String pushType = "UPNS";
    private String propertyPushType = "UPNS";
    private String receiverServerUrl = "";
    private String securityIndexes = "";
    private String page = "";
    private String logServerUrl = "";
    private String timeout = "";
    private String deviceType = "mobile";
    private String version = "4.0";
    private String customerCode = "";
    private String policy = "user";
    private String fcmSenderId = "";
    private String serviceType = "inapp";
    private String agentApkName = "";
    private String agentPackageName = "";
    private String agentClassPath = "";
    private String restartInterval = "";
    private String receiveConfirmType = "";
    private boolean securityEnabled;
    private boolean fileLog;
    /**
     * Guests are allowed unless the configuration turns this off; the other flags default to
     * false.
     */
    private boolean allowGuest = true;
    private boolean dataEncryption;
    private boolean useReceivePermission;

    public void setPushType(String v) { pushType = v; }
    public void setPropertyPushType(String v) { propertyPushType = v; }
    /** The mode chosen through EDIT_PUSH_TYPE (ALL/MULTI run over UPNS). */
    public void setSelectedPushType(String v) { propertyPushType = v; }
    public void setReceiverServerUrl(String v) { receiverServerUrl = v; }
    public void setSecurityIndexes(String v) { securityIndexes = v; }
    public void setPage(String v) { page = v; }
    public void setLogServerUrl(String v) { logServerUrl = v; }
    public void setTimeout(String v) { timeout = v; }
    public void setDeviceType(String v) { deviceType = v; }
    public void setVersion(String v) { version = v; }
    public void setCustomerCode(String v) { customerCode = v; }
    public void setPolicy(String v) { policy = v; }
    public void setFcmSenderId(String v) { fcmSenderId = v; }
    public void setServiceType(String v) { serviceType = v; }
    public void setAgentApkName(String v) { agentApkName = v; }
    public void setAgentPackageName(String v) { agentPackageName = v; }
    public void setAgentClassPath(String v) { agentClassPath = v; }
    public void setRestartInterval(String v) { restartInterval = v; }
    public void setReceiveConfirmType(String v) { receiveConfirmType = v; }
    public void setSecurityEnabled(boolean v) { securityEnabled = v; }
    public void setFileLog(boolean v) { fileLog = v; }
    public void setAllowGuest(boolean v) { allowGuest = v; }
    public void setDataEncryption(boolean v) { dataEncryption = v; }
    public void setUseReceivePermission(boolean v) { useReceivePermission = v; }

    public String getPushType() { return pushType; }
    public String getType() { return pushType; }
    public String getPropertyPushType() { return propertyPushType; }
    /**
     * Returns the property push type, the same value as getPropertyPushType.
     */
    public String getLang() { return propertyPushType; }
    /** ALL or MULTI when one of them is in force, else the transport. */
    public String getPushMode() {
        // Example: property MULTI with transport GCM gives MULTI; property UPNC with transport GCM
        // gives GCM, because only ALL and MULTI override the transport.
        return "ALL".equals(propertyPushType) || "MULTI".equals(propertyPushType) ? propertyPushType : pushType;
    }
    /**
     * getMode and getToken both return getPushMode's value.
     */
    public String getMode() { return getPushMode(); }
    public String getToken() { return getPushMode(); }
    public String getPolicy() { return policy; }
    /**
     * getUserMode and getRegisterType both return the policy field, default user.
     */
    public String getUserMode() { return policy; }
    public String getRegisterType() { return policy; }
    /**
     * getConfirmType and getUpnsType both return receiveConfirmType.
     */
    public String getConfirmType() { return receiveConfirmType; }
    public String getUpnsType() { return receiveConfirmType; }
    /**
     * getServerType returns deviceType, default mobile.
     */
    public String getServerType() { return deviceType; }
    public String getDeviceType() { return deviceType; }
    public String getVersion() { return version; }
    public String getServiceType() { return serviceType; }
    public String getReceiverServerUrl() { return receiverServerUrl; }
    public String getSecurityIndexes() { return securityIndexes; }
    public String getLogServerUrl() { return logServerUrl; }
    public String getAgentPackageName() { return agentPackageName; }
    /**
     * Returns restartInterval, the string stored by setRestartInterval.
     */
    public String getRetryInterval() { return restartInterval; }
    /**
     * These three read android.os.Build at call time rather than stored fields, so they describe
     * the device running the code; getDeviceId returns Build.ID, the build identifier.
     */
    public String getOsVersion() { return Build.VERSION.RELEASE; }
    public String getDeviceModel() { return Build.MODEL; }
    public String getDeviceId() { return Build.ID; }
    /**
     * A constant string, not set from configuration.
     */
    public String getSdkVersion() { return "5.2.0.25"; }
    /** The app's own receivers for the library's broadcasts. */
    public List<String> getReceiverList() {
        // A new single-element list on each call, so callers can change it without touching the
        // config.
        List<String> list = new ArrayList<>();
        list.add(getReceiverName());
        return list;
    }
    /**
     * A fixed suffix that is appended to the package name to form the action, e.g. package a.b
     * gives a.b.ACTION_COMPLETED.
     */
    public String getReceiverName() { return ".ACTION_COMPLETED"; }
    public boolean isAllowGuest() { return allowGuest; }
    public boolean isFileLog() { return fileLog; }
    /**
     * isEnabled returns the same flag as isFileLog.
     */
    public boolean isEnabled() { return fileLog; }
    /**
     * These aliases read differently named fields: isPublicPush reads dataEncryption,
     * usePlainPreferences reads securityEnabled and isOrderedBroadcast reads useReceivePermission.
     */
    public boolean isPublicPush() { return dataEncryption; }
    public boolean isSecurityEnabled() { return securityEnabled; }
    public boolean usePlainPreferences() { return securityEnabled; }
    public boolean isOrderedBroadcast() { return useReceivePermission; }
}
