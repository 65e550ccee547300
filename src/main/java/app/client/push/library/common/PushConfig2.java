/*
 * Carries push settings and, through alias getters, the fields of an outgoing message, all as
 * strings in one serializable bean. Each field starts with a default and is written only by its
 * own setter. The alias getters at the end read those same fields under other names, so the setter
 * a caller uses decides which message field a value lands in. Nothing is validated or derived.
 */
package app.client.push.library.common;

import java.io.Serializable;

public class PushConfig2 implements Serializable {

	/**
	 * Fixed stream identifier; changing it breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = -6846730563692137801L;

	private String userName = "";
	private String userType = "GUEST";
	private String appId = "";
	private String deviceId = "";
	private String osVersion = "";
	private String password = "";
	private String serverHost = "";
	private String region = "";
	private String pushMode = "UPNS";
	private String channelId = "";
	private String lang = "";
	private String token = "";
	private String model = "";
	private String appKey = "";
	private String secret = "";
	private String alias = "";
	/**
	 * This default of "1" is also what getIsPublicPush reports until setMsgType is called.
	 */
	private String msgType = "1";

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getUserType() {
		return userType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPassword() {
		return password;
	}

	public String getPushMode() {
		return pushMode;
	}

	public String getRegion() {
		return region;
	}

	/**
	 * Reads the same field as getDeviceId and getPsid, so all three always agree.
	 */
	public String getDeviceId2() {
		return deviceId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getToken() {
		return token;
	}

	public String getModel() {
		return model;
	}

	public String getServerHost() {
		return serverHost;
	}

	public String getLang() {
		return lang;
	}

	public String getAlias() {
		return alias;
	}

	public String getSecret() {
		return secret;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Declared after its accessors, but field order in a class body does not limit method access,
	 * and this initializer still runs at construction with the others.
	 */
	private String sdkVersion = "3.6";

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPushMode(String pushMode) {
		this.pushMode = pushMode;
	}

	public void setRegion(String region) {
		this.region = region;
	}


	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	// The message fields as PushHandler.sendMessage packs them, under the receiver-server names.
	public String getCuid() { return userType; }
	public String getPsid() { return deviceId; }
	public String getPnsId() { return pushMode; }
	public String getMessage() { return password; }
	public String getSoundFile() { return serverHost; }
	public String getExt() { return channelId; }
	public String getType() { return lang; }
	public String getSenderCode() { return token; }
	public String getPriority() { return region; }
	/**
	 * getReserveDate reads osVersion, getBadgeNo reads model and getServiceCode reads userName.
	 * Filling a message therefore means calling setOsVersion, setModel and setUserName with the
	 * message values.
	 */
	public String getReserveDate() { return osVersion; }
	public String getBadgeNo() { return model; }
	public String getIsPublicPush() { return msgType; }
	public String getServiceCode() { return userName; }
}
