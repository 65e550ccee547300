/*
 * Lists the string keys that name push settings and declares no methods. Being an interface, its
 * fields are implicitly public static final, so any class can read them or implement it to use the
 * names unqualified. Two spellings coexist: the first five values are lower-case hyphenated words,
 * while the rest are upper-case with underscores, mostly with a KEY_ prefix.
 */
package app.client.push.library.common;

public interface PushConfigKeys {
    public static final String MESSAGE_RECEIVER_PATH_KEY = "message-receiver-path";
    public static final String FCM_ACTION_RECEIVER_PATH_KEY = "fcm-action-receiver-path";
    public static final String UPNS_ACTION_RECEIVER_PATH_KEY = "upns-action-receiver-path";
    public static final String SERVICE_HANDLER_PATH_KEY = "service-handler-path";
    public static final String LOCALBROADCAST_PATH_KEY = "localbroadcast-path";
    public static final String FOREGROUND_SERVICE_RUN_TIME_KEY = "KEY_FOREGROUND_SERVICE_RUN_TIME";

    public static final String IS_LIB_SELF_STOP_KEY = "KEY_IS_LIB_SELF_STOP";
    public static final String IS_PRIVATE_SSL_KEY = "KEY_IS_PRIVATE_SSL";
    public static final String IS_UPNS_SSL_KEY = "KEY_IS_UPNS_SSL";
    public static final String IS_DUMMY_RECONNECT_KEY = "KEY_IS_DUMMY_RECONNECT";
    public static final String SSL_PORT_KEY = "KEY_SSL_PORT";
    public static final String TCP_PORT_KEY = "KEY_TCP_PORT";

    public static final String USE_SCREEN_LOCK_KEY = "KEY_USE_SCREEN_LOCK";
    public static final String IS_TOKEN_ACQUIRE_INFO_KEY = "KEY_IS_TOKEN_ACQUIRE_INFO";
    public static final String IS_DOZEMODE_DELAY_CONNECTION_KEY = "KEY_IS_DOZEMODE_DELAY_CONNECTION";
    public static final String IS_ENCRYPTION_KEY = "KEY_IS_ENCRYPTION";
    public static final String IS_MIGRATION_KEY = "KEY_IS_MIGRATION";
    public static final String OPENSSL_HOSTNAME_KEY = "KEY_OPENSSL_HOSTNAME";
    public static final String IS_FOR_KIDS_KEY = "KEY_IS_FOR_KIDS";
    /**
     * From here on the values carry no KEY_ prefix; each is its field name without _KEY, e.g.
     * PERMISSION_PASS_KEY holds "PERMISSION_PASS".
     */
    public static final String PERMISSION_PASS_KEY = "PERMISSION_PASS";
    public static final String BASIC_NOTI_KEY = "BASIC_NOTI";
    public static final String PUSH_CERT_PATH_KEY = "PUSH_CERT_PATH";
    public static final String MULTI_ALL_DATA_KEY = "MULTI_ALL_DATA";
    public static final String CUSTOM_PUSH_KEY = "CUSTOM_PUSH";


}
