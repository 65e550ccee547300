/*
 * Holds shared settings and string keys for a push client: server address and paths, request
 * action names, parameter keys and result codes. Every member is static, and all but debugEnabled
 * and productionMode are final.
 */
package app.push2;

public class PushConstants {

	/**
	 * String and primitive finals here are compile-time constants copied into the classes that use
	 * them, so a changed value only reaches callers once they are recompiled too.
	 */
	public static final String SERVER_HOST = "push-server.example";
	public static final int SERVER_PORT = 8449;

	/**
	 * Both paths start with a slash; the interface path also ends with one, unlike the terminal
	 * path.
	 */
	public static final String TERMINAL_SERVICE_PATH = "/svc/terminal.do";
	public static final String PIS_INTERFACE_PATH = "/pis/interface/";

	public static final String SEND_TO_MYSELF_PERMISSION = "permission.SEND_TO_MYSELF";
	/**
	 * As a constant false, code guarded by it can be dropped by the compiler.
	 */
	public static final boolean TEST_MODE = false;
	/**
	 * These two are not final, so any code in the process can change them, every reader sees the
	 * same shared value, and they are not inlined into callers.
	 */
	public static boolean debugEnabled = true;
	public static boolean productionMode = true;
	/** Registration always asks FCM for a new token, even when one is cached. */
	public static final boolean ENABLE_FLAG_B = false;
	/** Requests go through the E2E gateway when an e2eServiceId is stored. */
	public static final boolean ENABLE_FLAG_C = false;

	// HTTP
	public static final String HTTP_METHOD_POST = "POST";
	public static final String HTTP_METHOD_GET = "GET";

	// action param
	public static final String REQ_PARAM = "req";
	/**
	 * Action names in mixed case; the SPG group further down uses upper-case names with an
	 * underscore prefix.
	 */
	public static final String APP_REGIST_ACTION = "AppRegist";
	public static final String GET_PUSH_CONFIG_ACTION = "GetPushConfig";
	public static final String SET_PUSH_CONFIG_ACTION = "SetPushConfig";
	public static final String SET_PUSH_RESULT_ACTION = "SetPushResult";
	public static final String SET_PUSH_READ_RESULT_ACTION = "SetPushReadResult";
	public static final String GET_PUSH_HISTORY_LIST_ACTION = "GetPushHistoryList";
	public static final String GET_PUSH_HISTORY_DETAIL_ACTION = "GetPushHistoryDetail";
	public static final String SEND_MESSAGE_ACTION = "SendMessage";
	public static final String PUSH_REQUEST_ACTION = "PushRequest";
	public static final String REG_ID_REFRESH_ACTION = "RegIdRefresh";

	// action param value
	public static final String TYPE_CODE_2 = "2";

	// 결과값 코드 
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;
	/**
	 * CODE_5, CODE_5_A, CODE_5_B and CODE_5_C all equal 5, so a switch cannot list more than one
	 * of them as case labels, and comparisons cannot tell them apart.
	 */
	public static final int CODE_5_A = 5;
	/**
	 * Result codes are four-digit strings, so they must be compared with equals rather than ==,
	 * and their leading zeros matter.
	 */
	public static final String RESULT_CODE_0000 = "0000";
	public static final int CODE_5_B = 5;
	public static final String RESULT_CODE_1501 = "1501";
	public static final int CODE_5_C = 5;
	public static final String RESULT_CODE_1599 = "1599";
	public static final String RESULT_CODE_9000 = "9000";
	public static final String RESULT_CODE_9999 = "9999";

	// PUSH
	public static final String RECEIVE_INTENT_ACTION = "com.cyridex.ipnsfcmlib.intent.RECEIVE";
	public static final String FCM_CANCELED_MESSAGE = "FCM Registration is canceled";

	// key
	public static final String REQ_TYPE_PARAM = "reqType";
	public static final String APP_ID_PARAM = "appId";
	public static final String CP_ID_PARAM = "cpId";
	public static final String AUTH_KEY_PARAM = "authKey";
	public static final String TEST_YN_PARAM = "testYn";
	public static final String MSG_ID_PARAM = "msgId";
	public static final String PIS_YN_PARAM = "pushYn";
	public static final String NOTI_YN_PARAM = "notiYn";

	public static final String USER_ID_PARAM = "userId";
	public static final String TEMP_USER_ID_PARAM = "tempUserId";
	public static final String FCM_TOKEN_PARAM = "fcmToken";
	public static final String ALERT_PARAM = "alert";
	public static final String LIB_PARAM = "lib";
	public static final String TOKEN_PARAM = "token";

	// E2E PARAM
	public static final String E2E_SERVER_URL_PARAM = "e2eServerUrl";
	public static final String E2E_SERVER_PORT_PARAM = "e2eServerPort";
	public static final String E2E_SERVICE_ID_PARAM = "e2eServiceId";
	public static final String SERVER_URL_PARAM = "serverUrl";
	public static final String PARCEL_PARAM = "parcel";

	public static final String REG_STATUS_PARAM = "regStatus";
	public static final String NON_IPNS_YN_PARAM = "nonIpnsYn";

	public static final String METHOD_TYPE_PARAM = "methodType";

	public static final String SPG_REPORT_RESULT_ACTION = "SPG_REPORTRESULT";
	public static final String SPG_REGISTER_ACTION = "SPG_REGISTER";
	public static final String SPG_REQ_SET_INFO_ACTION = "SPG_REQSETINFO";
	public static final String SPG_REGISTER_SET_INFO_ACTION = "SPG_REGISTERSETINFO";
	public static final String SPG_REQ_SEND_HISTORY_ACTION = "SPG_REQSENDHISTORY";
	public static final String SPG_REQ_POLLING_ACTION = "SPG_REQPOLLING";
	public static final String SPG_REQ_DETAIL_ACTION = "SPG_REQDETAIL";
	public static final String SPG_REG_ID_REFRESH_ACTION = "SPG_REGIDREFRESH";

	/**
	 * Equal to HTTP_METHOD_POST; either yields the same string.
	 */
	public static final String SVC_METHOD_POST = "POST";
	public static final String COUNT_PARAM = "count";
	public static final String MESSAGE_PARAM = "message";

	public static final String PUSH_ID_TYPE_PARAM = "pushIdType";
	public static final String PUSH_ID_PARAM = "pushId";
	public static final String REQUEST_ID_PARAM = "requestId";
	public static final String PUSH_RECEIVE_START_TIME_PARAM = "pushReceiveStartTime";
	public static final String PUSH_RECEIVE_END_TIME_PARAM = "pushReceiveEndTime";

}
