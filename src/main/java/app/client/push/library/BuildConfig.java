package app.client.push.library;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "m.client.push.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fcm";
}
