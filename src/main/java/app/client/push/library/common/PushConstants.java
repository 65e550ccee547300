/*
 * Collects the library's shared constants: key and action strings, status and result codes, names
 * ending in .ctl, file names, and numeric timing and retry defaults. It has no methods, only one
 * nested class, PushState, which holds three integer states. Most fields are static final and set
 * from literals, so their values are compiled into every class that reads them. A few, such as
 * DEFAULT_EMPTY, the timeout defaults and RESTART_INTERVAL_MS, are plain static fields that any
 * code may reassign at run time, and later readers then see the new value. Several names share one
 * value, and changing one of them leaves its twin unchanged.
 */
package app.client.push.library.common;

public class PushConstants {

    /**
     * STATE_ONE and MODE_ONE are both 1, as are PushState.STATE_RUNNING and NORMAL below; they are
     * separate fields, so editing one does not change the others.
     */
    public static final int STATE_ONE = 1;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * A short, while MAX_RETRY below is an int with the same value 10; they are independent, so
     * changing one does not change the other.
     */
    public static final short RETRY_COUNT = 10;
    /**
     * A string, unlike the int STATE_ONE above; the same text "0" is also held by CODE_ZERO,
     * STATE_CODE_ZERO and VALUE_ZERO.
     */
    public static final String STATE_ZERO = "0";
    /**
     * These equal STATUS_200 and STATUS_500 further down; being strings, they must be compared
     * with equals, and then either name matches the same text.
     */
    public static final String SUCCESS_CODE = "200";
    public static final String SERVER_ERROR_CODE = "500";
    /**
     * FCM_TYPE and FCM_NAME both hold "FCM", just as GCM_NAME holds "GCM".
     */
    public static final String FCM_TYPE = "FCM";
    public static final String ORIGINAL_PAYLOAD_BYTES_KEY = "ORIGINAL_PAYLOAD_BYTES";
    public static final String ORIGINAL_PAYLOAD_STRING_KEY = "ORIGINAL_PAYLOAD_STRING";
    public static final String UPNS_SCHEME = "upnspushservice://";
    public static final String GCM_SCHEME = "gcmpushservice://";
    public static final String ACTION_KEY = "ACTION";
    public static final String LOCAL_BROADCAST_KEY = "LOCAL_BROADCAST";
    /**
     * These arrival actions start with a dot, as do the service actions at STOP_SERVICE_ACTION,
     * the config suffixes and PERMISSION_SUFFIX; names such as ACTION_RECEIVE_ACK_NAME do not.
     * Keep the matching form when adding one.
     */
    public static final String LOCAL_MESSAGE_ARRIVED_ACTION = ".LOCAL_MESSAGE_ARRIVED";
    public static final String UPNS_MESSAGE_ARRIVED_ACTION = ".UPNS_MESSAGE_ARRIVED";
    public static final String GCM_MESSAGE_ARRIVED_ACTION = ".GCM_MESSAGE_ARRIVED";
    public static final String BASIC_MESSAGE_ARRIVED_ACTION = ".BASIC_MESSAGE_ARRIVED";
    public static final String ASKING_AUTHORIZATION_CTL = "asking_authorization.ctl";
    public static final String DUMMY_KEY = "KEY_DUMY";
    public static final String AGENT_TYPE = "agent";
    public static final String UPNS_NAME = "UPNS";
    public static final String UPNC_NAME = "UPNC";
    public static final String GCM_NAME = "GCM";
    public static final String FCM_NAME = "FCM";
    public static final String LOCAL_NAME = "LOCAL";
    public static final String RECEIVE_CONFIRM_TYPE_KEY = "KEY_RECEIVE_CONFIRM_TYPE";
    public static final String USE_CHANNEL_KEY = "KEY_USE_CHANNEL";
    public static final String SERVICE_NAME_KEY = "SERVICE_NAME";
    /**
     * USER_PUSH_CONFIG_SUFFIX, PUSH_CONFIG_SUFFIX and the NORMAL and 40 suffixes below are all
     * distinct dotted strings, so each one appended to the same prefix gives a different name.
     */
    public static final String USER_PUSH_CONFIG_SUFFIX = ".USER_PUSH_CONFIG";
    public static final String PUSH_TYPE_KEY = "PUSH_TYPE";
    public static final String API_TYPE_KEY = "API_TYPE";
    public static final String DEVICE_MD_KEY = "DEVICE_MD";
    public static final String PUSH_KEY_KEY = "KEY_PUSH_KEY";
    public static final String PUSH_CONFIG_SUFFIX = ".PUSH_CONFIG";
    public static final String USE_DUMMY_KEY = "USE_DUMMY";
    public static final String GCM_PSID_KEY = "GCM_PSID";
    /**
     * KEY_FCM_SEQNOS, KEY_FCM_SEQNOS1 and KEY_FCM_ARRAY_SEQNOS look alike but are different
     * strings, so none of them aliases another.
     */
    public static final String FCM_SEQNOS_KEY = "KEY_FCM_SEQNOS";
    /**
     * Lower-case "seqno", while SEQNO_KEY_UPPER holds "SEQNO"; string comparison is
     * case-sensitive, so the two never match each other.
     */
    public static final String SEQNO_KEY = "seqno";
    public static final String FCM_SEQNOS1_KEY = "KEY_FCM_SEQNOS1";
    public static final String FCM_ARRAY_SEQNOS_KEY = "KEY_FCM_ARRAY_SEQNOS";
    public static final String STB_ID_KEY = "STB_ID";
    public static final String UPNS_MESSAGE_ID_KEY = "UPNSMESSAGEID";
    public static final String UPNS_PSID_KEY = "UPNS_PSID";
    public static final String UPNS_AUTHKEY_KEY = "UPNS_AUTHKEY";
    public static final String CUSTOM_UPNS_SERVER_URL_KEY = "CUSTOM_UPNS_SERVER_URL";
    public static final String CUSTOM_LOG_SERVER_URL_KEY = "CUSTOM_LOG_SERVER_URL";
    public static final String CUSTOM_UMPC_SERVER_URL_KEY = "CUSTOM_UMPC_SERVER_URL";
    public static final String CUID_KEY = "CUID";
    public static final String GCM_AUTHKEY_KEY = "GCM_AUTHKEY";
    public static final String AUTHKEY_KEY = "AUTHKEY";
    public static final String MESSAGE_UNIQUE_KEY_KEY = "MESSAGEUNIQUEKEY";
    public static final String GROUP_SEQ_KEY = "GROUPSEQ";
    public static final String SEQNO_KEY_UPPER = "SEQNO";
    /**
     * Four dotted service actions with the _PUSHSERVICE ending; REALLOCATE_SERVICE_ACTION further
     * down follows the same pattern.
     */
    public static final String STOP_SERVICE_ACTION = ".STOP_PUSHSERVICE";
    public static final String START_SERVICE_ACTION = ".START_PUSHSERVICE";
    public static final String RESTART_SERVICE_ACTION = ".RESTART_PUSHSERVICE";
    public static final String KEEPALIVE_SERVICE_ACTION = ".KEEPALIVE_PUSHSERVICE";
    public static final String UPNS_STOP_KEY = "UPNS_STOP";
    public static final String TYPE_KEY = "TYPE";
    public static final String MESSAGE_ENCRYPT_KEY = "message_encrypt";
    public static final String MESSAGE_ID_KEY = "MESSAGEID";
    public static final String PRIORITY_KEY = "PRIORITY";
    public static final String PNS_ID_KEY = "PNSID";
    public static final String UPNS_IP_KEY = "UPNSIP";
    public static final String CBS_ID_KEY = "CBSID";
    public static final String SEND_ACK_SSL_KEY = "SEND_ACK_SSL";
    public static final String GCM_APPALIVE_UPDATE_KEY = "GCM_APPALIVE_UPDATE";
    public static final String UPNS_APPALIVE_UPDATE_KEY = "UPNS_APPALIVE_UPDATE";
    public static final String CALLBACK_KEY = "CALLBACK";
    public static final String SUCCESS_VALUE = "SUCCESS";
    public static final String RESULT_KEY = "RESULT";
    public static final String PASS_SSL_KEY = "PASS_SSL";
    public static final String DB_IN_KEY = "DB_IN";
    public static final String MSGKEY_KEY = "MSGKEY";
    public static final String CONNECT_IP_KEY = "CONNECT_IP";
    public static final String CONNECT_PORT_KEY = "CONNECT_PORT";
    public static final String HEADER_KEY = "HEADER";
    public static final String BODY_KEY = "BODY";
    public static final String MULTI_TYPE = "MULTI";
    public static final String EXT_KEY = "EXT";
    public static final String STATUS_KIND_KEY = "STATUS_KIND";
    public static final String TITLE_KEY = "TITLE";
    public static final String PSID_KEY = "PSID";
    public static final String BADGENO_KEY = "BADGENO";
    public static final String IS_PUBLIC_PUSH_KEY = "ISPUBLICPUSH";
    public static final String ALERT_TYPE = "alert";
    public static final String PERMISSION_SUFFIX = ".permission.MPUSH_PERMISSION";
    public static final String RESULT_BODY_KEY = "RESULT_BODY";
    public static final String RESULT_MSG_KEY = "RESULT_MSG";
    public static final String RESULT_CODE_KEY = "RESULT_CODE";
    public static final String START_STATUS = "START";
    public static final String ACTIVE_STATUS = "ACTIVE";
    public static final String BACKGROUND_STATUS = "BACKGROUND";
    public static final String SUCCESS_STATUS = "SUCCESS";
    public static final String FAIL_STATUS = "FAIL";
    public static final String PROCESSING_STATUS = "PROCESSING";
    public static final String PORT_KEY = "PORT";
    public static final String APPID_KEY = "APPID";
    /**
     * Not final, so this and DEFAULT_API_VERSION can be reassigned at run time by any code;
     * readers get the current value rather than one fixed at compile time.
     */
    public static String DEFAULT_EMPTY = "";
    public static String DEFAULT_API_VERSION = "2";
    public static final String MQTT_TIMEOUT_KEY = "KEY_MQTT_TIMEOUT";
    public static final String MQTT_KEEPALIVE_INTERVAL_KEY = "KEY_MQTT_KEEPALIVE_INTERVAL";
    public static final String KEEPALIVE_INTERVAL_KEY = "KEEPALIVE_INTERVAL";
    public static final String KEEPALIVE_PERIOD_KEY = "KEEPALIVE_PERIOD";
    public static final String REFRESH_TOKEN_REGIST_KEY = "KEY_REFRESH_TOKEN_REGIST";
    public static final String MESSAGE_TYPE = "MESSAGE";
    public static final String INSTALL_VERSION_KEY = "INSTALL_VERSION";
    public static final String APP_VERSION_KEY = "APP_VER";
    public static final String ENCRYPT_VERSION_KEY = "ENCRYPT_VERSION";
    public static final String SERVICE_CODE_KEY = "SERVICECODE";
    public static final String OS_VERSION_KEY = "OS_VER";
    public static final String IS_SECURITY_KEY = "KEY_IS_SECURITY";
    public static final String CONFIG_TYPE_KEY = "CONFIG_TYPE";
    public static final String PUSH_CONFIG_INFO_FILE = "push_config_info";
    public static final String PUSH_CONFIG_NORMAL_SUFFIX = ".PUSH_CONFIG_NORMAL";
    public static final String PUSH_CONFIG_40_SUFFIX = ".PUSH_CONFIG_40";
    /**
     * Codes kept as strings, so they are compared with equals, not ==; parsed with
     * Integer.parseInt they give 1, 0, -1, 2 and 3.
     */
    public static final String CODE_ONE = "1";
    public static final String CODE_ZERO = "0";
    public static final String CODE_MINUS_1 = "-1";
    public static final String CODE_TWO = "2";
    public static final String CODE_THREE = "3";
    public static final String REALLOCATE_SERVICE_ACTION = ".REALLOCATE_PUSHSERVICE";
    /**
     * These action names have no leading dot and begin with ACTION_, unlike the dotted _ACTION
     * strings elsewhere in this class.
     */
    public static final String ACTION_RECEIVE_ACK_NAME = "ACTION_RECEIVE_ACK";
    public static final String ACTION_SUBSCRIBE_NAME = "ACTION_SUBSCRIBE";
    public static final String ACTION_REALLOCATE_SERVERINFO_NAME = "ACTION_REALLOCATE_SERVERINFO";
    public static final String ACTION_UPNS_START_NAME = "ACTION_UPNS_START";
    public static final String ACTION_UPNS_STOP_NAME = "ACTION_UPNS_STOP";
    public static final String ACTION_UPNS_RECONNECT_NAME = "ACTION_UPNS_RECONNECT";
    public static final String ACTION_UPNS_KEEPALIVE_NAME = "ACTION_UPNS_KEEPALIVE";
    public static final String UPNS_WORKER_NAME = "UPNS-WORKER";
    public static final String ALARM_TYPE = "ALARM";
    public static final String CBS_LAST_CONNECTION_INTERVAL_KEY = "CBS_LASTCONNECTION_INTERVAL";
    public static final String CUID_LIST_KEY = "CUID_LIST";
    public static final String UTF8_CHARSET = "UTF-8";
    public static final String IS_REGISTER_KEY = "ISREGISTER";
    public static final String PACKAGE_NAME_KEY = "PACKAGE_NAME";
    public static final String PACKAGE_NAME_REPLACE_KEY = "PACKAGE_NAME_REPLACE";
    public static final String PBK_KEY = "PBK";
    public static final String PVK_KEY = "PVK";
    public static final String PUBLIC_TYPE = "PUBLIC";
    public static final String LOG_SERVER_URL_KEY = "LOG_SERVER_URL";
    public static final String UMPC_SERVER_URL_KEY = "UMPC_SERVER_URL";
    public static final String UMPC_TIMEOUT_KEY = "UMPC_UMPC_TIMEOUT";
    public static final String UMPC_CAMPAIN_IDS_KEY = "UMPC_CAMPAIN_IDS";
    public static final String INAPP_TYPE = "inapp";
    public static final String SOUNDFILE_TYPE = "SOUNDFILE";
    public static final String PRE_UPNS_IP_KEY = "PRE_UPNSIP";
    public static final String PRE_PORT_KEY = "PRE_PORT";
    public static final String PUB_TOKEN_KEY = "PUB_TOKEN";
    public static final String RESERVE_DATE_KEY = "RESERVEDATE";
    public static final String BADGE_INFO_FILE = "badge_info";
    public static final String GROUP_INFO_FILE = "group_info";
    public static final String MPS_TYPE = "mps";
    public static final String APS_TYPE = "aps";
    /**
     * EXT_KEY is "EXT" and this is "ext"; as with the seqno pair, case matters, so the two are
     * different keys.
     */
    public static final String EXT_LOWER_KEY = "ext";
    public static final String VERSION_KEY = "VERSION";
    public static final String JSON_DATA_KEY = "JSON_DATA";
    public static final String ALL_TYPE = "ALL";
    public static final String SENDMSG_ACTION = "SENDMSG";
    /**
     * A short holding 180 seconds, i.e. three minutes, the same span as RESTART_INTERVAL_MS (1000
     * * 60 * 3 = 180000 ms).
     */
    public static final short HEARTBEAT_SECONDS = 180;
    public static final String REGIST_PUSH_INFO_FILE = "regist_push_info";
    public static final String SEND_MSG_INFO_FILE = "send_msg_info";
    public static final String READ_MSG_INFO_FILE = "read_msg_info";
    public static final String RECEIVE_MSG_INFO_FILE = "receive_msg_info";
    public static final String UPNS_CHECKON_INFO_FILE = "upns_checkon_info";
    public static final String RELEASE_DATE = "2025.04.01";
    /**
     * Names ending in .ctl, like ASKING_AUTHORIZATION_CTL above and
     * NEW_RCV_REGISTER_SERVICE_AND_USER_CTL at the end. Some mix in camel case (putAppLog.ctl,
     * rcv_appAlive.ctl, rcv_init_badgeNo.ctl, reAllocateUpns.ctl), so each must be copied exactly.
     */
    public static final String RCV_REGISTER_SERVICE_CTL = "rcv_register_service.ctl";
    public static final String RCV_DELETE_SERVICE_CTL = "rcv_delete_service.ctl";
    public static final String RCV_REGISTER_USER_CTL = "rcv_register_user.ctl";
    public static final String RCV_DELETE_USER_CTL = "rcv_delete_user.ctl";
    public static final String PUT_APP_LOG_CTL = "putAppLog.ctl";
    public static final String RCV_COMM_CONFIGURATION_CTL = "rcv_comm_configuration.ctl";
    public static final String RCV_REGISTER_MESSAGE_CTL = "rcv_register_message.ctl";
    public static final String RCV_REGISTER_SENT_ACK_CTL = "rcv_register_sent_ack.ctl";
    public static final String RCV_REGISTER_SEND_RESULT_CTL = "rcv_register_send_result.ctl";
    public static final String RCV_REGISTER_USERGROUP_USER_CTL = "rcv_register_usergroup_user.ctl";
    public static final String RCV_DELETE_USERGROUP_USER_CTL = "rcv_delete_usergroup_user.ctl";
    public static final String APP_ALIVE_CTL = "rcv_appAlive.ctl";
    public static final String INIT_BADGENO_CTL = "rcv_init_badgeNo.ctl";
    public static final String REALLOCATE_UPNS_CTL = "reAllocateUpns.ctl";
    public static final String RCV_GET_SERVICE_CTL = "rcv_get_service.ctl";

    public static final String SERVICE_PATH_KEY = "SERVICE_PATH";
    public static final String SDK_VERSION = "5.2.0.25";
    public static final String PROTOCOL_VERSION = "4.0";
    public static final String BROADCAST_FCM_KEY = "KEY_BROADCAST_FCM";

    public static final String UPNS_SEQNOS_KEY = "KEY_UPNS_SEQNOS";

    public static final String  FOREGROUND_STOP_ACTION = ".ACTION_FOREGROUND_STOP";

    /**
     * INAPP and NORMAL are ints 0 and 1; the string INAPP_TYPE, "inapp", is a separate value and
     * never equals either.
     */
    public static final int INAPP = 0;
    public static final int NORMAL = 1;

    /**
     * These two timeouts and ACK_TIMEOUT_MS are non-final longs, so running code may change them;
     * each starts at 10000 ms, i.e. 10 seconds.
     */
    public static long RECEIVE_TIMEOUT_MS = 10000L;
    public static long RECONNECT_TIMEOUT_MS = 10000L;

    /**
     * Counted in hours; converting to milliseconds means multiplying by 3600000, which gives
     * 86400000, the value of ONE_DAY_MS.
     */
    public static final int LOG_RETENTION_HOURS = 24;

    public static final int MAX_RETRY = 10;

    /**
     * 1000L * 60 = 60000 ms, one minute; the L makes the product a long.
     */
    public static final long PING_INTERVAL_MS = 1000L * 60;

    public static long ACK_TIMEOUT_MS = 10000L;

    /**
     * Non-final int defaults: 60000 for both MQTT entries and for KEEPALIVE_TIMEOUT_MS, and 3000
     * for CONNECT_TIMEOUT_DEFAULT. Any code may overwrite them.
     */
    public static int MQTT_KEEPALIVE_INTERVAL_DEFAULT = 60000;
    public static int MQTT_KEEPALIVE_WAITSECS_DEFAULT = 60000;
    public static int CONNECT_TIMEOUT_DEFAULT = 3000;
    public static int KEEPALIVE_TIMEOUT_MS = 60000;

    /**
     * 1000 * 60 * 3 = 180000, i.e. three minutes if read as milliseconds; int arithmetic suffices
     * because the product is far below Integer.MAX_VALUE.
     */
    public static int RESTART_INTERVAL_MS = 1000 * 60 * 3;

    /**
     * Also starts at 60000 and is reassignable, like the defaults above.
     */
    public static int DEFAULT_TIMEOUT = 60000;

    public static final String MQTT_KEEPALIVE_WAITSECS_KEY = "KEY_MQTT_KEEPALIVE_WAITSECS";

    public static final String RESTART_INTERVAL_KEY = "RESTART_INTERVAL";
    public static final String APP_ALIVE_INFO = "app_alive_info";
    public static final String PUSH_TYPE_EDIT_KEY = "EDIT_PUSH_TYPE";
    public static final String DEVICE_TYPE_KEY = "DEVICE_TYPE";
    public static final String CUSTOM_RECEIVER_SERVER_URL_KEY = "CUSTOM_RECEIVER_SERVER_URL";
    public static final String RECEIVER_SERVER_URL_KEY = "RECEIVER_SERVER_URL";
    public static final String SERVICE_STOP_KEY = "SERVICE_STOP";
    public static final String UPNS_CONFIG_KEY = "UPNS_CONFIG";
    public static final String UPDATE_VERSION_KEY = "UPDATE_VERSION";
    public static final String PUSH_RECONNECT_PERIOD_KEY = "RECONNECT_PERIOD";
    public static final String APP_ID_KEY = "app-id";
    public static final String PROJECT_ID_KEY = "project-id";
    public static final String APP_ID_NAME_KEY = "APP_ID";

    public static final String DEVICE_ID_KEY = "DEVICE_ID";
    /**
     * STATUS_200 and STATUS_500 repeat SUCCESS_CODE and SERVER_ERROR_CODE; the list is not in
     * numeric order, since 400 comes before 300.
     */
    public static final String STATUS_200 = "200";
    public static final String STATUS_400 = "400";
    public static final String STATUS_300 = "300";
    public static final String STATUS_500 = "500";
    public static final String STATUS_600 = "600";
    public static final String STATUS_40100 = "40100";

    public static final String SENDER_CODE_KEY = "SENDERCODE";
    public static final String SEND_DATE_KEY = "SENDDATE";

    public static final String ENC_KEY = "enc";

    /**
     * KIND_ONE to KIND_FIVE hold "1" to "5", and the STATE_CODE_ and VALUE_ strings below reuse
     * "0" to "2"; equal text under different names compares equal.
     */
    public static final String KIND_ONE = "1";
    public static final String KIND_TWO = "2";
    public static final String KIND_THREE = "3";
    public static final String KIND_FOUR = "4";
    public static final String KIND_FIVE = "5";

    public static final String STATE_CODE_ZERO = "0";
    public static final String STATE_CODE_ONE = "1";
    public static final String STATE_CODE_TWO = "2";
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ONE = "1";

    /**
     * 2 * 24 * 60 * 60 * 1000 = 172800000 ms for two days, and half of that, 86400000 ms, for one
     * day; both are long literals.
     */
    public static final long TWO_DAYS_MS = 172800000L;
    public static final long ONE_DAY_MS = 86400000L;

    public static final String CNAME_KEY = "CNAME";
    public static final String PSID_DELETED_KEY = "PSID_DELETED";
    public static final String UPNS_SERVER_URL_KEY = "UPNS_SERVER_URL";
    public static final String RECEIVER_SERVER_TIMEOUT_KEY = "KEY_RECEIVER_SERVER_TIMEOUT";
    /**
     * Same text as VERSION_KEY above, "VERSION", so the two constants compare equal.
     */
    public static final String RESPONSE_VERSION_KEY = "VERSION";
    public static final String JSON_TYPE = "JSON";
    /**
     * Relative paths with no leading slash, e.g. "mobile/last-session"; a separator must come
     * before them when they are joined to a base.
     */
    public static final String LAST_SESSION_PATH = "mobile/last-session";
    public static final String PURCHASE_PATH = "mobile/purchase";
    public static final String MANIFEST_FILE_KEY = "KEY_MANIFEST_FILE";

    /**
     * Three int states, 0, 1 and 2. The class is static and nested, so they are reached as
     * PushConstants.PushState.STATE_RUNNING with no instance.
     */
    public static class PushState {
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_STOPPED = 2;
    }

    /**
     * Like the other .ctl names, it is used exactly as written, including the new_ prefix.
     */
    public static final String NEW_RCV_REGISTER_SERVICE_AND_USER_CTL = "new_rcv_register_service_and_user.ctl";
}
