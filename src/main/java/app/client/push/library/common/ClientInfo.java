/*
 * Holds one client's identity and device details as serializable strings, each starting with a
 * default until a setter stores something else. Plain getters and setters sit beside alias
 * accessors that expose the same fields under other names. An alias shares storage with its plain
 * counterpart, so a write through either name is seen through both.
 */
package app.client.push.library.common;

import java.io.Serializable;

public class ClientInfo implements Serializable {

	/**
	 * Fixed stream identifier; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4595834181947128082L;
	
	private String userId = "";
	private String loginType = "GUEST";
	private String password = "";
	private String channel = "A";
	private String pushType = "UPNS";
	private String deviceToken = "";
	private String appKey = "";
	private String userType = "GUEST";
	private String imei = "";
	private String osVersion = "";
	private String deviceModel = "";
	private String deviceId = "";
	private String buildType = "user";
	
	private String sdkVersion = "3.6";
	
	public void setBuildType(String buildType) {
		this.buildType = buildType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	/**
	 * Although declared among the methods, this initializer still runs with the other field
	 * initializers at construction, in textual order.
	 */
	private String extraInfo = "";

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserType() {
		return userType;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getPassword() {
		return password;
	}

	public String getChannel() {
		return channel;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
	
	public String getImei(){
		return imei;
	}
	
	public String getPushType(){
		return pushType;
	}
	
	public String getDeviceToken(){
		return deviceToken;
	}
	
	public String getOsVersion(){
		return osVersion;
	}
	
	public String getBuildType(){
		return buildType;
	}
	
	public String getDeviceId(){
		return deviceId;
	}
	
	public String getDeviceModel(){
		return deviceModel;
	}
	
	public String getSdkVersion(){
		return  sdkVersion;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	public void setImei(String imei){
		this.imei = imei;
	}
	
	public void setPushType(String pushType){
		this.pushType = pushType;
	}
	
	public void setDeviceToken(String deviceToken){
		this.deviceToken = deviceToken;
	}
	
	public void setOsVersion(String osVersion){
		this.osVersion = osVersion;
	}

	// The receiver-server client reads these fields under its own names.
	public String getAppId() { return userId; }
	/**
	 * getCuid reads loginType and getCname reads userType, so both report GUEST until setLoginType
	 * or setUserType is called.
	 */
	public String getCuid() { return loginType; }
	public String getCname() { return userType; }
	public String getPnsId() { return pushType; }
	public String getPsid() { return deviceToken; }
	/**
	 * setPsid and setPreviousPsid overwrite deviceToken and imei, the fields getDeviceToken and
	 * getImei read. For example, after setPsid("x") both getPsid() and getDeviceToken() return
	 * "x". setPushMode likewise replaces pushType.
	 */
	public void setPsid(String psid) { deviceToken = psid; }
	public void setPreviousPsid(String psid) { imei = psid; }
	public void setPushMode(String pushMode) { pushType = pushMode; }
	/**
	 * getPubToken reads appKey, getDeviceType reads channel (default "A") and getKeyDummy reads
	 * extraInfo, so their values come from setAppKey, setChannel and setExtraInfo.
	 */
	public String getPubToken() { return appKey; }
	public String getDeviceType() { return channel; }
	public String getKeyDummy() { return extraInfo; }
	/**
	 * Reads no field: it returns the same constant whatever has been set, unlike the other
	 * aliases.
	 */
	public String getServerUrl() { return ""; }
}
