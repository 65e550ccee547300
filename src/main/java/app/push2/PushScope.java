/*
 * Two push scopes, each mapped to a two-digit code string.
 */
package app.push2;

public enum PushScope {

	SINGLE("00"),
	WHOLE_DEVICE("01");

	private String code;

	PushScope(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
