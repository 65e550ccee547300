/*
 * Push-notification settings built on ConfigProvider. Each getter reads its key name from a string
 * resource and resolves it through the inherited cached lookup with a fixed default. The
 * notification icon lookup uses the same cache and preference store. It turns either a stored
 * resource reference or the key name itself into a drawable resource ID and caches that int under
 * the icon key.
 */
package app.config;

import android.content.Context;

import io.zalvitra.message.csap.R;

import logging.Logger;

import util.PackageUtils;

public class PushConfig extends ConfigProvider {
  public static final String TAG2 = Logger.getTag(PushConfig.class);

  public final Context context2;

  public PushConfig(final Context context) {
    super(context);

    context2 = context;
  }

  public String getApiKey() {
    // A missing key yields "", which getString3 does not cache, so the lookup repeats on every
    // call.
    return getString3(context2.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), "");
  }

  public boolean shouldHandleDeepLinks() {
    return getBoolean3(context2.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), true);
  }

  /**
   * iconSize must be non-null, because equals is called on it.
   */
  public final int getNotificationIconResource(final IconSize iconSize) {
    final String iconKey = iconSize.equals(IconSize.large) ? context2.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON) : context2.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON);

    String defType = context2.getString(R.string.DEF_TYPE_DRAWABLE);

    final int notificationIcon;

    if (cache.containsKey(iconKey)) {
      notificationIcon = (Integer)cache.get(iconKey);
    }
    else if (preferenceStore.preferences.contains(iconKey)) {
      // The stored value is read as a resource reference such as "pkg:mipmap/ic_push".
      // splitClass[1] is "mipmap/ic_push", so defType becomes "mipmap". If the part after ":" has
      // no "/", substring throws StringIndexOutOfBoundsException.
      final String drawableResourceClass = preferenceStore.getString(iconKey, "");
      final String[] splitClass = drawableResourceClass.split(":");

      if (splitClass.length > 1) {
        final String typeAndName = splitClass[1];

        defType = typeAndName.substring(0, typeAndName.indexOf("/"));
      }

      // getIdentifier also accepts a fully qualified "package:type/name" string. A lookup that
      // fails gives 0, and that 0 is cached as well.
      notificationIcon = context2.getResources().getIdentifier(drawableResourceClass, defType, PackageUtils.getPackageName(context2));
      cache.put(iconKey, notificationIcon);

      Logger.debug(TAG2, context2.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_NOTIFICATION_ICON_RESOURCE_ID, iconKey, drawableResourceClass));
    }
    else {
      // Without a stored value, the key name itself is looked up as a drawable resource.
      notificationIcon = context2.getResources().getIdentifier(iconKey, defType, PackageUtils.getPackageName(context2));
      cache.put(iconKey, notificationIcon);
    }

    return notificationIcon;
  }

  public String getMoveActivityClassName() {
    return getString3(context2.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME), "");
  }

  public boolean isMoveActivityEnabled() {
    return getBoolean3(context2.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED), true);
  }

  public int getApplicationIconResourceId() {
    // Comes from the application info on every call and is not cached.
    return context2.getApplicationInfo().icon;
  }

  public int getDefaultNotificationAccentColorInt() {
    // Defaults to 0 when neither a preference nor an integer resource exists for the key.
    return getInt(context2.getString(R.string.KEY_VARIABLE_PUSH_DEFAULT_NOTIFICATION_ACCENT_COLOR), 0);
  }

  public enum IconSize {large, small}
}
