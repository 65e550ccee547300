package common;

/** Constants of the messaging SDK. */
public class Constants {
    public static final String LOG_TAG = "Csap";
}
