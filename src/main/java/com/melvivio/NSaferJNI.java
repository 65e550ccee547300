/*
 * Java binding to a native library loaded at class initialisation; most methods are native
 * declarations whose behaviour lives in that library, and the Java code adds version gating and
 * licence-check sequencing around them. Constructing an instance reads the native version string
 * and throws VersionError when it does not pair with the string from N_GetNPermVersion. Each
 * licence check resets native licence state through the private N_InitLicense, pushes product
 * name, date, host ID and IP address, then runs the check on a file path or on raw bytes. Several
 * wrappers turn an UnsatisfiedLinkError, raised when the loaded library lacks a function, into an
 * error string or the errorCode sentinel.
 */
package com.melvivio;

import java.io.File;

public class NSaferJNI {
	
    /**
     * None of these constants is read inside this class, and values repeat across groups (KIND_4,
     * CODE_4, MODE_4 and LEVEL_4 are all 4), so only the name tells a caller which group is meant.
     */
    public static final int KIND_4 = 4;
    public static final int KIND_2 = 2;
    public static final int KIND_6 = 6;
    public static final int CODE_1 = 1;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;

    /**
     * Sentinel returned by checkData when the loaded library lacks N_NSHCCheckData.
     */
    public static int errorCode;
    public static String versionPrefix;
    public static String versionNumber;

    static {
        // Runs once, during class initialisation; if the library cannot be found, the
        // UnsatisfiedLinkError fails initialisation and no member of the class can be used
        // afterwards.
        System.loadLibrary("NSaferJNI");
        errorCode = -7982;
        versionPrefix = "nSaferJNI Java File Version ";
        versionNumber = "1.12.1";
    }

    public native int N_Init(byte[] paramArrayOfByte);
    public native int N_NSHCCheckData(byte[] paramArrayOfByte);
    public native int N_SetLicenseProductName(byte[] paramArrayOfByte);
    public native int N_SetLicenseDate(byte[] paramArrayOfByte);
    public native int N_SetLicenseHostID(byte[] paramArrayOfByte);
    public native int N_SetLicenseIPAddress(byte[] paramArrayOfByte);
    public native int N_GetStatusCode();
    public native byte[] N_Encrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    public native byte[] N_Decrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    public native void N_HexDump(byte[] paramArrayOfByte, String paramString);
    public native void N_FHexDump(byte[] paramArrayOfByte, String paramString1, String paramString2);
    public native String N_Base64Encode(byte[] paramArrayOfByte);
    public native byte[] N_Base64Decode(String paramString);
    public native byte[][] N_GenerateKeypair(int paramInt1, int paramInt2);
    public native byte[] N_DeriveKey(int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    public native byte[] N_Sign(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    public native int N_Verify(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    public native byte[][] N_PublicKeyExport(byte[] paramArrayOfByte);
    public native byte[] N_PublicKeyImport(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    public native byte[][] N_RSA_GenerateKeypair(int paramInt1, int paramInt2);
    public native byte[] N_RSA_Sign(int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    public native int N_RSA_Verify(int paramInt1, int paramInt2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    public native byte[] N_RSA_Decrypt(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    public native byte[] N_HMAC_Sign(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
    public native int N_HMAC_Verify(int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);
    public native byte[] N_GenRandFromSeed(byte[] paramArrayOfByte, int paramInt);
    public native byte[] N_GenPermutation(byte[] paramArrayOfByte, int paramInt);
    public native byte[] N_GenKeyGapString(byte[] paramArrayOfByte, int paramInt1, int paramInt2);
    public native byte[] N_GenPadString(byte[] paramArrayOfByte, int paramInt1, int paramInt2);
    public native String N_GetLicense(byte[] paramArrayOfByte);
    public native int N_NSHCCheck(byte[] paramArrayOfByte);
    public native String N_GetVersion();
    public native String N_GetLicenseFromData(byte[] paramArrayOfByte);
    public native String N_GetNPermVersion();
    public native String N_GetNSaferVersion();
    
	/**
	 * Being private, it is reached only through checkLicense and checkLicenseData, and both
	 * discard its return value.
	 */
	private native int N_InitLicense();

    public NSaferJNI() {
        int nSaferMajorVer = 0;
        int nSaferMinorVer = 0;
        int nSaferRevErsion = 0;
        String nSapermVersion = null;
        String nSaferVersion = N_GetVersion();
        // Version digits sit at fixed offsets; the minor number may have one or two digits
        try{
	        // The first attempt assumes a two-digit minor, e.g. characters 18 to 23 reading 1.12.3
	        // give 1, 12 and 3; reading 1.9.3, indices 20 to 21 take in "9." and parseInt throws,
	        // so control moves to the fallback, which gives 1, 9 and 3.
	        nSaferMajorVer = Integer.parseInt(nSaferVersion.substring(18,19));
	        nSaferMinorVer = Integer.parseInt(nSaferVersion.substring(20,22));
	        nSaferRevErsion = Integer.parseInt(nSaferVersion.substring(23,24));
        }catch(Throwable e)
        {
	        // The fallback is not guarded, so a string matching neither layout, or a null from
	        // N_GetVersion, throws out of the constructor.
	        nSaferMajorVer = Integer.parseInt(nSaferVersion.substring(18,19));
	        nSaferMinorVer = Integer.parseInt(nSaferVersion.substring(20,21));
	        nSaferRevErsion = Integer.parseInt(nSaferVersion.substring(22,23));
        }
        // Pairing is checked only for major 1 with a minor above 6; any other native version skips
        // the check.
        if ((nSaferMajorVer == 1) && (nSaferMinorVer > 6)) {
            try {
                nSapermVersion = N_GetNPermVersion();
            } catch (Throwable e) {
                if ((nSaferMinorVer == 7) || (nSaferMinorVer == 8))
                    throw new VersionError("NSHCError: nperm v1.0.0 not supported (Use nperm v1.2.0)");
                if (nSaferMinorVer >= 9)
                    throw new VersionError("NSHCError: nperm v1.0.0 not supported (Use nperm v1.3.0 or higher)");
                nSapermVersion = "";
            }
            
            // Only one character is read for each number, at indices 14 and 16, so both are taken
            // as single digits.
            int nSapermMajorVer = Integer.parseInt(nSapermVersion.substring(14,15));
            int nSapermMinorver = Integer.parseInt(nSapermVersion.substring(16, 17));

            // Minor 7 or 8 requires exactly 1.2; minor 9 and up requires major 1 with a minor of
            // at least 3, so 1.3 and 1.5 pass and 1.2 fails.
            if ((nSaferMinorVer == 7) || (nSaferMinorVer == 8)) {
                if ((nSapermMajorVer != 1) || (nSapermMinorver != 2)) {
                    throw new VersionError("NSHCError: nperm v1." + nSapermMinorver + ".0 not supported (Use nperm v1.2.0)");
                }
            } else if ((nSaferMinorVer >= 9) && (
                    (nSapermMajorVer != 1) || (nSapermMinorver < 3)))
                throw new VersionError("NSHCError: nperm v1." + nSapermMinorver + ".0 not supported (Use nperm v1.3.0 or higher)");
        }
    }

    public String getVersion() {
        // Built from the static fields, so it reports the wrapper's own version string rather than
        // anything returned by the native library.
        return versionPrefix + versionNumber;
    }

    public String getLicenseFromData(byte[] paramArrayOfByte) {
        // When the loaded library lacks the function, this returns an explanatory string instead
        // of throwing, so callers receive a String either way and must inspect its content to
        // detect failure.
        try {
            return N_GetLicenseFromData(paramArrayOfByte); } catch (UnsatisfiedLinkError e) {
        }
        return "NSHCError: N_GetLicenseFromData not supported (Use NSaferJNI with version 1.4.2 or higher)";
    }

    public String getNPermVersion() {
        // Same fallback pattern as getLicenseFromData, with its own message.
        try {
            return N_GetNPermVersion(); } catch (UnsatisfiedLinkError e) {
        }
        return "NSHCError: N_GetNPermVersion not supported (Use NSaferJNI with version 1.7.0 or higher)";
    }

    public String getNSaferVersion() {
        // Same fallback pattern again, with its own message.
        try {
            return N_GetNSaferVersion(); } catch (UnsatisfiedLinkError e) {
        }
        return "NSHCError: N_GetNSaferVersion not supported (Use NSaferJNI with version 1.6.0 or higher)";
    }

    /**
     * The first argument is the licence file path as bytes, decoded with the platform default
     * charset; the other four go to the native setters in order before N_NSHCCheck runs on that
     * path.
     */
    public int checkLicense(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, byte[] paramArrayOfByte4, byte[] paramArrayOfByte5) {
        try {
            String str = new String(paramArrayOfByte1);
            File localFile = new File(str);
            // A missing path or one naming a directory is rejected before any native call, so
            // native licence state is left untouched on that failure.
            if (!localFile.isFile()) {
                throw new LicenseError("NSHCError: wrong license file path");
            }
        }
        catch (NullPointerException localNullPointerException) {
            // A null path array makes new String throw NullPointerException, which is reported
            // here as LicenseError.
            throw new LicenseError("NSHCError: license file path is null\n");
        }

        // The setters' return codes are discarded; the method's result comes solely from
        // N_NSHCCheck.
        N_InitLicense();
        N_SetLicenseProductName(paramArrayOfByte2);
        N_SetLicenseDate(paramArrayOfByte3);
        N_SetLicenseHostID(paramArrayOfByte4);
        N_SetLicenseIPAddress(paramArrayOfByte5);

        return N_NSHCCheck(paramArrayOfByte1);
    }

    /**
     * Same sequence as checkLicense, but the first argument goes straight to N_NSHCCheckData, with
     * no file check and no UnsatisfiedLinkError handling.
     */
    public int checkLicenseData(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, byte[] paramArrayOfByte4, byte[] paramArrayOfByte5) {
        N_InitLicense();
        N_SetLicenseProductName(paramArrayOfByte2);
        N_SetLicenseDate(paramArrayOfByte3);
        N_SetLicenseHostID(paramArrayOfByte4);
        N_SetLicenseIPAddress(paramArrayOfByte5);

        return N_NSHCCheckData(paramArrayOfByte1);
    }

    /**
     * Unlike checkLicenseData, this neither resets nor sets licence attributes, and it maps a
     * missing native function to errorCode.
     */
    public int checkData(byte[] paramArrayOfByte) {
        try {
            return N_NSHCCheckData(paramArrayOfByte); } catch (UnsatisfiedLinkError e) {
        }
        return errorCode;
    }

    /**
     * Extends Error rather than Exception, so catch (Exception) blocks do not intercept it;
     * checkLicense throws it for a null path or one that is not a regular file.
     */
    public static class LicenseError extends Error {
        private static final long serialVersionUID = 2L;

        public LicenseError() {
        }
        public LicenseError(String paramString) {
            super(paramString);
        }
        public LicenseError(String paramString, Throwable paramThrowable) {
            super(paramString, paramThrowable);
        }
        public LicenseError(Throwable paramThrowable) {
            super(paramThrowable);
        }
    }

    /**
     * Also an Error, which only the constructor throws, when the two version strings do not pair.
     */
    public static class VersionError extends Error {
        private static final long serialVersionUID = 1L;

        public VersionError() {
        }
        public VersionError(String paramString) {
            super(paramString);
        }
        public VersionError(String paramString, Throwable paramThrowable) {
            super(paramString, paramThrowable);
        }
        public VersionError(Throwable paramThrowable) {
            super(paramThrowable);
        }
    }
}
