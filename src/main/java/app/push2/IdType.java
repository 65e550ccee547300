/*
 * Kinds of push id, each mapped to a two-digit code string.
 */
package app.push2;

public enum IdType {

	USER_ID("01"),
	DEVICE_ID("02");

	private String code;

	IdType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
