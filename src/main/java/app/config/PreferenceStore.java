/*
 * Wraps the app's private SharedPreferences file and provides helpers that skip null values or
 * Base64-encode strings on write, plus a read that decodes encoded strings. The file name and
 * KEY_1 to KEY_10 are computed through StringUtils.decode when the class is initialized, before
 * any instance can open the preferences.
 */
package app.config;

import messaging.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import logging.Logger;

public class PreferenceStore {
  public static final String TAG = Logger.getTag(PreferenceStore.class);

  /**
   * Computed during class initialization; the constructor opens the preferences file under this
   * name.
   */
  public static final String PREFERENCES_FILE_NAME = StringUtils.decode("");
	public static final String KEY_1 = StringUtils.decode("");
	public static final String KEY_2 = StringUtils.decode("");
	public static final String KEY_3 = StringUtils.decode("");
	public static final String KEY_4 = StringUtils.decode("");
	public static final String KEY_5 = StringUtils.decode("");
	public static final String KEY_6 = StringUtils.decode("");
	public static final String KEY_7 = StringUtils.decode("");
	public static final String KEY_8 = StringUtils.decode("");
	public static final String KEY_9 = StringUtils.decode("");
	/**
	 * Blank final; it is assigned in the static block below.
	 */
	public static final String KEY_10;
	public static final String KEY_SAVED_JSON = "saved_json";
	public static final String USER_ID = "user_id";
	public static final String WEB_COOKIE_ID = "web_cookie_id";
	public static final String LOGGED_IN = "logged_in";
	public static final String LOGIN_DATE = "login_date";
	public static final String MEMBER_DATA = "member_data";
	public static final String RECOMMEND_DATA = "recommend_data";

	public Context context;
  public final SharedPreferences preferences;

  static {
    StringUtils.decode("");
    KEY_10 = StringUtils.decode("");
  }

	public PreferenceStore(final Context context) {
		this.context = context;
    // MODE_PRIVATE restricts the file to this app's user ID.
    preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * A null value writes nothing, so any value already stored under the key stays. The caller must
   * still apply or commit the editor.
   */
  public static void putBooleanIfNotNull(final SharedPreferences.Editor editor, final String key, final Boolean value) {
		if (value != null) editor.putBoolean(key, value);
	}

  public static void putIntIfNotNull(final SharedPreferences.Editor editor, final String key, final Integer value) {
		if (value != null) editor.putInt(key, value);
	}

  /**
   * Null, empty and already-encoded strings are stored unchanged. Other strings become Base64 of
   * their default-charset bytes, and NO_WRAP keeps line breaks out of the stored value.
   */
  public static void putEncodedString(final SharedPreferences.Editor editor, final String key, String value) {
		if (value != null && !value.isEmpty() && !StringUtils.isEncoded(value)) {
			value = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
		}

		editor.putString(key, value);
	}

  /**
   * Reverses putEncodedString: the value is decoded only when StringUtils reports it as encoded.
   */
  public String getString(final String key, final String defaultValue) {
		final String value = preferences.getString(key, defaultValue);
		return !StringUtils.isEncoded(value) ? value : StringUtils.decode(value);
	}
}
