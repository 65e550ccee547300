/*
 * Token states NEW and OLD, each mapped to a one-letter code.
 */
package app.push2;

public enum TokenState {

	NEW("N"), OLD("O");

	private String code;
	
	TokenState(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
}
