/*
 * Resolves configuration values by key through a fixed lookup order: an in-memory cache, then the
 * SharedPreferences held by PreferenceStore, then an Android resource of the same name in the
 * app's package, and finally the caller's default. Each typed getter stores what it resolves in
 * the shared cache, so later calls skip preferences and resources. Cached entries are cast back on
 * read, so one key must always be read through getters of the same type. PushConfig reuses the
 * cache and preference store for its own lookups.
 */
package app.config;

import messaging.StringUtils;

import android.content.Context;

import io.zalvitra.message.csap.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;

import util.PackageUtils;

public class ConfigProvider {
  public static final String TAG = Logger.getTag(ConfigProvider.class);

  public final Context context;
  public final PreferenceStore preferenceStore;
  /**
   * Shared by all getters and by subclasses; nothing in this class removes entries, so a value
   * resolved once stays for the life of the provider even if preferences change later.
   */
  public final Map<String, Object> cache;

  public ConfigProvider(final Context context) {
    this.context = context;
    // Single get and put calls are synchronized, but the containsKey-then-get sequence in the
    // getters is not locked as one unit.
    cache = Collections.synchronizedMap(new HashMap<String, Object>());
    preferenceStore = new PreferenceStore(context);
  }

  /**
   * Checks the cache, then preferences, then an integer resource. The result is cached in every
   * branch, including the default.
   */
  public int getInt(final String key, final int defaultValue) {

    final int value;

		if (cache.containsKey(key)) {
			// Unboxes the cached object; if the key was first cached as a String or Boolean, this
			// cast throws ClassCastException.
			value = (Integer)cache.get(key);
		}
		else {
			if (preferenceStore.preferences.contains(key)) {
				value = preferenceStore.preferences.getInt(key, defaultValue);
        cache.put(key, value);
        Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(value)));
			}
			else {
        int intResourceValue = defaultValue;

        if (key != null) {
          // first check if resource
          try {
            // getIdentifier returns 0 when no resource of this type and name exists in the
            // package.
            final int resId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_INTEGER), PackageUtils.getPackageName(context));
            if (resId == 0) {
              Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_INTEGER_RESOURCE_VALUE, key, String.valueOf(defaultValue)));
            }
            else {
              intResourceValue = context.getResources().getInteger(resId);
            }
          }
          catch (Exception e) {
            // Any failure in the resource lookup leaves intResourceValue at the caller's default.
            Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_INTEGER_RESOURCE_VALUE_EXCEPTION, key, String.valueOf(defaultValue)));
          }
        }

        value = intResourceValue;
				// The default is cached too. For example, getInt("x", 5) followed by getInt("x",
				// 9) returns 5 both times when "x" is neither a preference nor a resource.
				cache.put(key, value);
        Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(value)));
      }
		}

    return value;
  }

  /**
   * Same lookup order as getInt. A stored preference string is decoded when StringUtils reports it
   * as encoded, which matches PreferenceStore.putEncodedString.
   */
  public String getString3(final String key, final String defaultValue) {
		final String value;
		if (cache.containsKey(key)) {
			value = (String)cache.get(key);
		}
		else {
			String stringResourceValue = defaultValue;
			if (preferenceStore.preferences.contains(key)) {
				stringResourceValue = preferenceStore.preferences.getString(key, defaultValue);
				stringResourceValue = !StringUtils.isEncoded(stringResourceValue) ? stringResourceValue : StringUtils.decode(stringResourceValue);
        cache.put(key, stringResourceValue);
        Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, stringResourceValue));
        value = stringResourceValue;
      }
			else {
        // String resource... first check if resource
				if (key != null) {
					try {
            final int resId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_STRING), PackageUtils.getPackageName(context));
						if (resId == 0) {
							Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_STRING_RESOURCE_VALUE, key, stringResourceValue));
						}
						else {
							stringResourceValue = context.getResources().getString(resId);
						}
					}
					catch (Exception e) {
            Logger.warn(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_STRING_RESOURCE_VALUE_EXCEPTION, key, stringResourceValue));
          }
        }
        value = stringResourceValue;
				// A null or empty result is not cached, so each later call repeats the preference
				// and resource lookups. It is also returned as it is.
				if (value != null && !value.isEmpty()) {
          cache.put(key, value);
          Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, value));
        }
			}
		}

		return value;
	}

  /**
   * Resource reads go through getBooleanResource. The resolved value, whether found or defaulted,
   * is cached.
   */
  public boolean getBoolean3(final String key, final boolean defaultValue) {
		final boolean value;

		if (cache.containsKey(key)) {
      value = (Boolean)cache.get(key);
		}
		else {
			if (preferenceStore.preferences.contains(key)) {
				value = preferenceStore.preferences.getBoolean(key, defaultValue);
        cache.put(key, value);
        Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(value)));
			}
			else {
				boolean booleanResourceValue = getBooleanResource(key, defaultValue);
        value = booleanResourceValue;
				cache.put(key, value);
        Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(value)));
			}
		}

    return value;
  }

  /**
   * Returns the app's bool resource named by key. It returns the default for a null key, for a
   * missing resource (id 0), or for any exception.
   */
  public boolean getBooleanResource(final String key, final boolean defaultValue) {
    if (key == null) return defaultValue;

    try {
      final int resId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_BOOL), PackageUtils.getPackageName(context));
      if (resId == 0) {
        Logger.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_BOOLEAN_RESOURCE_VALUE, key, String.valueOf(defaultValue)));
        return defaultValue;
      }

      return context.getResources().getBoolean(resId);
    }
    catch (Exception e) {
      Logger.warn(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_BOOLEAN_RESOURCE_VALUE_EXCEPTION, key, String.valueOf(defaultValue)));
      return defaultValue;
    }
  }
}
