package com.seldanex.feature.base;

/** Generated class from build constants for package com.seldanex.feature.base */
@SuppressWarnings("all")
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = decode("");

  public static final String BUILD_TYPE = decode("");

  public static final boolean IS_STAGING = false;

  public static String decode(final Object input) {
    String s = (String)input;
    int length = s.length();

    char[] c = new char[length];
    for (int i=s.length()-1; i>=0;) {
      c[i] = (char)(s.charAt(i)^'w');
      if (--i<0) break;
      c[i] = (char)(s.charAt(i)^'S');
      if (--i<0) break;
    }

    return new String(c);
  }

}
