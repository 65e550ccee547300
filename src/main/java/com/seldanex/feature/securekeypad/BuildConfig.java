package com.seldanex.feature.securekeypad;

/** Generated class from build constants for package com.seldanex.feature.securekeypad */
@SuppressWarnings("all")
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = decode("");

  public static final String BUILD_TYPE = decode("");

  public static String decode(final Object input) {
    String s = (String)input;
    int length = s.length();

    char[] c = new char[length];
    for (int i=s.length()-1; i>=0;) {
      c[i] = (char)(s.charAt(i)^'\u000f');
      if (--i<0) break;
      c[i] = (char)(s.charAt(i)^'\u0014');
      if (--i<0) break;
    }

    return new String(c);
  }

}
