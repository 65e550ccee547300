/*
 * Serializable string bean for the push client's runtime settings, plus the status fields of a
 * receive or read confirm. Every field starts with a default, and most accessors read or write the
 * field of the same name. The exceptions are the crossed device-name and user-name pair and a few
 * second names that reach one field: push type, message status and message id.
 */
package app.client.push.library.common;

import java.io.Serializable;

public class PushSettings implements Serializable {

	/**
	 * Fixed stream identifier; changing it breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = -6846730563692137801L;

	private String deviceName = "";
	private String userId = "";
	private String userType = "GUEST";
	private String userName = "";
	private String serverHost = "";
	private String pushMode = "UPNS";
	private String phone = "";
	private String serverPort = "";
	private String region = "";
	/**
	 * These settings are kept as strings; this class neither parses nor range-checks them, so a
	 * caller that needs a number or a flag must convert it itself.
	 */
	private String logLevel = "3";
	private String enabled = "Y";
	private String sdkVersion = "3.6";

	private String appKey = "";
	private String appSecret = "";
	private String deviceToken = "";

	private String retryInterval = "-1";
	private String extra = "";

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * getDeviceName reads the userName field and getUserName reads deviceName, and setDeviceName
	 * and setUserName write those same crossed fields. Each name still round-trips:
	 * setDeviceName("tab") makes getDeviceName() return "tab". Code that reads the fields
	 * directly, through reflection or serialized form, sees the values swapped.
	 */
	public String getDeviceName() {
		return userName;
	}

	public String getUserName() {
		return deviceName;
	}

	public String getRetryInterval() {
		return retryInterval;
	}

	public String getUserType() {
		return userType;
	}

	public String getEnabled() {
		return enabled;
	}

	public String getRegion() {
		return region;
	}

	public String getPushMode() {
		return pushMode;
	}

	public String getServerHost() {
		return serverHost;
	}

	public String getExtra() {
		return extra;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getServerPort() {
		return serverPort;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setDeviceName(String deviceName) {
		this.userName = deviceName;
	}

	public void setUserName(String userName) {
		this.deviceName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setRetryInterval(String retryInterval) {
		this.retryInterval = retryInterval;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setPushMode(String pushMode) {
		this.pushMode = pushMode;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	// The message-status fields of a receive or read confirm.
	private String cuid = "", psid = "", seqNo = "", appId = "", senderCode = "", sendDate = "", dbIn = "";
	private String messageStatus = "", badgeNo = "", messageId = "", receiverServerUrl = "", serviceType = "";
	private String serverType = "", pushKey = "", confirmType = "";

	/**
	 * setPushType writes pushMode, so it and setPushMode overwrite each other, and getPushMode and
	 * getPnsId both read whichever ran last.
	 */
	public void setPushType(String pushType) { this.pushMode = pushType; }
	public void setCuid(String v) { cuid = v; }
	public void setPsid(String v) { psid = v; }
	public void setSeqNo(String v) { seqNo = v; }
	public void setAppId(String v) { appId = v; }
	public void setSenderCode(String v) { senderCode = v; }
	public void setSendDate(String v) { sendDate = v; }
	public void setDbIn(String v) { dbIn = v; }
	public void setMessageStatus(String v) { messageStatus = v; }
	public void setBadgeNo(String v) { badgeNo = v; }
	public void setMessageId(String v) { messageId = v; }
	public void setReceiverServerUrl(String v) { receiverServerUrl = v; }
	public void setServiceType(String v) { serviceType = v; }
	public void setServerType(String v) { serverType = v; }
	public void setPushKey(String v) { pushKey = v; }
	public void setConfirmType(String v) { confirmType = v; }
	/**
	 * getServerUrl returns the value given to setReceiverServerUrl, not serverHost or serverPort.
	 */
	public String getServerUrl() { return receiverServerUrl; }
	public String getPnsId() { return pushMode; }
	public String getCuid() { return cuid; }
	public String getPsid() { return psid; }
	public String getSeqNo() { return seqNo; }
	public String getAppId() { return appId; }
	public String getSenderCode() { return senderCode; }
	public String getSendDate() { return sendDate; }
	public String getDbIn() { return dbIn; }
	public String getMessageStatus() { return messageStatus; }
	/**
	 * getStatusKind is a second name for getMessageStatus, and getMessageUniqueKey is a second
	 * name for getMessageId. Each pair always returns the same value.
	 */
	public String getStatusKind() { return messageStatus; }
	public String getBadgeNo() { return badgeNo; }
	public String getMessageId() { return messageId; }
	public String getMessageUniqueKey() { return messageId; }
	public String getPushKey() { return pushKey; }
}
