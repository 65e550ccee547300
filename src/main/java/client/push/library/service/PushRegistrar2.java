/*
 * Sends push-service requests to a receiver server by HTTP POST and passes outcomes to the
 * subclass's onResult as a string map. executeRequest wraps one request type in an AsyncTask on a
 * shared pool. doInBackground dispatches to a private method that builds parameters, usually
 * fetches an auth key through requestAuthKey (cached in memory per PNS id), posts through
 * HttpClient2 and folds the HEADER/BODY reply into the map with parseResult. A 400 or 40100 result
 * clears the cached key and reissues the request once, limited by the static retryCount.
 * Successful registrations also store PSIDs, CUID, dates and the UPNS address, and may start or
 * reconnect the push connection.
 */
package client.push.library.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import app.client.push.library.PushManager;
import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConfig2;
import app.client.push.library.common.PushConstants;
import app.client.push.library.common.PushLogger;
import app.client.push.library.common.PushSettings;
import app.client.push.library.common.UpnsLogger;
import client.push.library.network.CaPinnedSslFactory;
import client.push.library.network.HttpClient2;
import app.client.push.library.utils.DateHelper;
import app.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 서비스 등록 요청 처리
 *
 */
abstract public class PushRegistrar2 {

    /**
     * Tag for this class's UpnsLogger debug, warn and info output; the UPNS address log lines pass
     * "UPNS IP" instead.
     */
    private static final String logTag = "e";

    /**
     * Holds the task of the latest requestRegisterServiceAndUser call. executeRequest sets it
     * before the task starts, and it is set back to null after onResult returns or when a retried
     * task ends. Being public and static, it is one slot shared by every instance of every
     * subclass, so a second combined registration started in the meantime replaces the reference.
     */
    public static AsyncTask<Void, Void, Void> registerTask;
    /**
     * Most recently started task of this instance. executeRequest sets it before execution, and
     * the finishing task sets it to null after onResult. With several requests in flight it holds
     * only the last one started.
     */
    private AsyncTask<Void, Void, Void> currentTask;
    /**
     * Count of auth retries in progress, shared by every instance and request type; in this class
     * it is read and written only inside the lock on PushRegistrar2.class in doInBackground.
     * Example: a register returns 400 while the count is 0, so the request is sent again and the
     * count becomes 1. If the resend also returns 400, the count is 1, so no third try happens,
     * the count returns to 0 and the 400 reaches onResult.
     */
    static int retryCount = 0;

    // Retry 설정
    private final int maxRetries = 2; // 최대 재시도 횟수
    /**
     * Base delay in milliseconds for the register retry loops. Each loop adds up to 999 ms of
     * random jitter once and then doubles the delay after every failed attempt, e.g. 2000 + 437 =
     * 2437, then 4874. maxRetries above bounds the registerService loop and is the fallback
     * attempt count for registerServiceAndUser.
     */
    private final int initialRetryDelay = 2000; // 첫 번째 재시도 지연 시간 (2초)
    /**
     * Ceiling applied only in registerServiceAndUser. A delay of 2437 doubles through 4874, 9748,
     * 19496, 38992 and 77984 to 155968, which is then lowered to 120000 and stays there.
     */
    private final int maxRetryDelay = 120000; // 최대 재시도 지연 시간 (2분)
    /**
     * Jitter source: each register call makes one nextInt(1000) call, adding 0 to 999 ms to
     * initialRetryDelay.
     */
    private final Random random = new Random();

    /**
     * One pool for every instance, built once by the static initializer below. executeRequest uses
     * it instead of AsyncTask's default executor.
     */
    static Executor executor;
    static {
        // The pool has five core threads and an unbounded LinkedBlockingQueue. ThreadPoolExecutor
        // adds threads above the core size only when the queue refuses a task, and an unbounded
        // queue accepts every task. So at most five requests run at once, and the rest wait in
        // arrival order.
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(
            5,       //Initial pool size
            50,      //Max pool size
            60L,     //Keep-alive time
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>()
        );
        // Lets even the core threads end after 60 idle seconds, so an idle process holds no pool
        // threads; the next request starts a new one.
        tpe.allowCoreThreadTimeOut(true);
        executor = tpe;
    }

    /**
     * 푸시 서비스 결과 처리
     *
     * @param result 결과 데이터
     */
    public abstract void onResult(Map<String, String> result);

    /**
     * 설정 완료
     *
     * @param context Context
     */
    public abstract void onConfigReceived(Context context);

    /**
     * 서비스 변경 완료
     *
     * @param context Context
     * @param deviceVO 푸시 모델
     */
    public abstract void checkOnService(Context context, ClientInfo deviceVO);

    /**
     * 푸시 서버 변경 완료
     *
     * @param context Context
     * @param deviceVO 푸시 모델
     */
    public abstract void updateUserInfo(Context context, ClientInfo deviceVO);

    /**
     * 사용자 변경 완료
     *
     * @param context Context
     * @param deviceVO 푸시 모델
     */
    public abstract void updateService(Context context, ClientInfo deviceVO);

    /**
     * 설정 값 변경 완료
     *
     * @param context Context
     * @param deviceVO 푸시 모델
     */
    public abstract void updatePushServiceDate(Context context, ClientInfo deviceVO);

    /**
     * 재접속
     *
     * @param context Context
     */
    public abstract void onReconnect(Context context);

    /**
     * 푸시 서비스 종료
     *
     * @param context Context
     */
    public abstract void onStop(Context context);

    /**
     * 읽음 확인 수신
     *
     * @param context Context
     * @param pushVo 결과 데이터
     */
    public abstract void updateSettings(Context context, PushSettings pushVo);

    /**
     * 수신 확인
     *
     * @param context Context
     * @param pushVO 결과 데이터
     */
    public abstract void changeSettings(Context context, PushSettings pushVO);

    /**
     * 푸시 메시지 등록
     *
     * @param context Context
     */
    public abstract void updateConfig(Context context, PushConfig2 pushConfig);

    /**
     * 푸시 서비스 등록 결과
     *
     * @param context Context
     * @param deviceVO 서비스 등록 결과
     */
    public abstract void registerService(Context context, ClientInfo deviceVO);

    /**
     * 푸시 서비스 등록 결과
     *
     * @param context Context
     * @param clientInfo 서비스 등록 결과
     */
    public abstract void reregisterService(Context context, ClientInfo clientInfo);

    /**
     * 사용자 등록 결과
     *
     * @param context  Context
     * @param clientInfo 푸시 모델
     */
    public abstract void registerUser(Context context, ClientInfo clientInfo);

    /**
     * 푸시 서버 접근 상태 확인
     *
     * @param context Context
     * @param object 푸시 서버 접근 상태 정보
     */
    public abstract void onAppAlive(Context context, JSONObject object);

    /**
     * BadgeCount 정보 초기화
     *
     * @param context Context
     * @param object 수신 정보
     */
    public abstract void onBadgeSync(Context context, JSONObject object);

    /**
     * 사용자 그룹 호출
     *
     * @param context Context
     * @param groupSeq 그룹 정보
     */
    public abstract void onGroupUserChanged(Context context, String groupSeq);

    /**
     * 사용자 그룹 삭제
     *
     * @param context  Context
     * @param groupSeq 그룹 정보
     */
    public abstract void onGroupUserDeleted(Context context, String groupSeq);

    /**
     * Request type codes for executeRequest. They are final fields with constant initializers, so
     * they are compile-time constants, which lets the anonymous task's switch use them as case
     * labels. Each value fixes the object type executeRequest must receive, as listed at the
     * switch.
     */
    final public int requestCheckService = 0;            // 서비스 응답 확인
    final public int requestRegisterPushService = 1;     // 푸시 서비스 등록
    final public int requestReregisterPushService = 2;   // 푸시 서비스 재등록
    final public int requestDeleteService = 3;           // 푸시 서비스 삭제
    final public int requestRegisterUser = 4;            // 푸시 사용자 등록
    final public int requestUnregisterUser = 5;          // 푸시 사용자 해제
    final public int requestSendAck = 6;                 // 수신확인
    final public int requestReadAck = 7;                 // 읽음확인;
    final public int requestRegisterMessage = 8;         // 푸시 메시지 등록
    /**
     * Ignores the object argument and reads only stored values. It can return a null result, which
     * reaches onResult as an empty map.
     */
    final public int requestCommConfig = 9;              // 서버 공통설정 조회
    final public int requestRegisterGroupUser = 10;      // 사용자 그룹 등록
    final public int requestDeleteGroupUser = 11;        // 사용자 그룹 삭제
    /**
     * Makes no network call. The task reports 200 and SUCCESS through onResult, and the object
     * argument is ignored.
     */
    final public int requestResetResult = 12;            // 결과 초기화;
    /**
     * The only request type tracked in the static registerTask, both when it starts and when it
     * finishes.
     */
    final public int requestRegisterServiceAndUser = 13; // 푸시 서비스 등록 및 사용자 등록
    final public int requestBadgeCount = 14;             // 배지 카운트 초기화
    final public int requestAppAlive = 15;               // 푸시 서버 접근 상태 확인
    /**
     * Ignores the object argument. The PNS id, CUID, PSID and current UPNS address all come from
     * storage.
     */
    final public int requestReallocateUpns = 16;         // reAllocateUpns
    /**
     * Reports getService's map as it is, ISREGISTER included. requestCheckService calls the same
     * method but then re-registers or flags the result.
     */
    final public int requestGetService = 17;             // 푸시 서비스 조회

    /**
     *  Request 실행
     * @param context Context
     * @param object 요청 변수
     * @param requestType 요청 분류
     */
    protected void executeRequest(final Context context, final Object object, final int requestType) {
        // Any exception while creating, recording or starting the task is only logged, so the
        // caller gets no onResult for that request. The method returns at once; the result arrives
        // later through onResult on a separate thread.
        try {
            // 요청 처리
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                // Stays null when the dispatched method throws before returning, when
                // getServerConfig returns null, and for an unknown type. In those cases
                // onPostExecute reports an empty map.
                Map<String, String> result = null;
                // Defaults to "200" so a task without a result map never counts as an auth
                // failure. After the switch it takes the map's RESULT_CODE, which is null if the
                // map lacks that key.
                String resultCode = "200";
                String resultMsg = "";
                // Set when this task reissued its request after a 400 or 40100.
                boolean retried = false;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Expected object types: ClientInfo for the service, user, check and
                        // combined types; PushSettings for requestSendAck and requestReadAck;
                        // PushConfig2 for requestRegisterMessage; a group sequence String for the
                        // two group types; JSONObject for requestBadgeCount and requestAppAlive;
                        // nothing for requestCommConfig, requestResetResult and
                        // requestReallocateUpns. A wrong type ends in a ClassCastException that is
                        // caught below.
                        switch (requestType) {
                            case requestGetService: {
                                result = getService(context, object);

                                break;
                            }
                            case requestCheckService: {
                                // getService has already emptied or refreshed the stored PSID
                                // according to the server's ISREGISTERED value before the checks
                                // below run.
                                result = getService(context, object);

                                // 미등록 상태
                                if (result.get("RESULT_CODE").equals("200") || result.get("RESULT_CODE").equals("0000")) {
                                    // With ISREGISTER "N", the same ClientInfo is registered anew,
                                    // and that map replaces the check result. Example: the server
                                    // answers ISREGISTERED "N" for a UPNS client, so the PSID is
                                    // emptied and registerService takes its server-registration
                                    // path, sending CUID "GUEST". For a GCM client, the empty PSID
                                    // makes registerService return 600 instead.
                                    if (result.get("ISREGISTER").equals("N")) {
                                        DebugLog.debug("is register : N ==> re register push service");
                                        // PSID 초기화 후 재등록
                                        ClientInfo clientInfo = (ClientInfo) object;
                                        // Changes the caller's own ClientInfo, so the emptied PSID
                                        // stays on that object after the task ends.
                                        clientInfo.setPsid("");

                                        // ClientInfo 재등록 요청
                                        result = registerService(context, (Object) clientInfo);
                                    } else if (result.get("ISREGISTER").equals("C")) {
                                        DebugLog.warn("사용자 재등록 필요 ");
                                        // ISREGISTER "C" is turned into the failure code "500"
                                        // without any new request. onResult therefore sees an
                                        // error while ISREGISTER still reads "C".
                                        result.put("RESULT_CODE", "500");
                                    }
                                }

                                break;
                            }
                            // The map comes back as registerService built it. A 400 from a failed
                            // key lookup goes through the single retry below.
                            case requestRegisterPushService: {
                                DebugLog.info("REGISTER_PUSHSERVICE");
                                // ClientInfo 등록 요청
                                result = registerService(context, object);

                                break;
                            }
                            case requestReregisterPushService: {
                                // ClientInfo 재등록 요청
                                ClientInfo clientInfo = (ClientInfo) object;
                                // Records the current PSID as the previous one on the caller's
                                // object before sending. registerService reads no previous PSID,
                                // so with a non-empty PSID and a non-GCM id it skips the server
                                // request and only reports success.
                                clientInfo.setPreviousPsid(clientInfo.getPsid());
                                result = registerService(context, (Object) clientInfo);

                                break;
                            }
                            case requestDeleteService: {
                                // ClientInfo 삭제 요청
                                result = deleteService(context, object);

                                break;
                            }
                            case requestRegisterUser: {
                                // User 등록 요청
                                result = registerUser(context, object);

                                break;
                            }
                            case requestUnregisterUser: {
                                // User 해제 요청
                                result = unregisterUser(context, object);

                                break;
                            }
                            case requestSendAck: {
                                // 수신확인
                                result = sendAck(context, object);

                                break;
                            }
                            // Read receipts go through registerSendResult, not sendAck.
                            case requestReadAck: {
                                // 읽음확인
                                result = registerSendResult(context, object);

                                break;
                            }
                            case requestRegisterMessage: {
                                // 푸시 메시지
                                result = registerMessage(context, object);

                                break;
                            }
                            case requestCommConfig: {
                                // 서버 공통 설정 조회
                                result = getServerConfig(context);

                                break;
                            }
                            case requestRegisterGroupUser: {
                                // 그룹 사용자 등록
                                result = registerGroupUser(context, object);

                                break;
                            }
                            case requestDeleteGroupUser: {
                                // 그룹 사용자 삭제
                                result = deleteGroupUser(context, object);

                                break;
                            }
                            case requestResetResult: {
                                if (result == null) {
                                    result = new HashMap<String, String>();
                                }

                                result.put("RESULT_CODE", "200");
                                result.put("RESULT_MSG", "SUCCESS");

                                break;
                            }
                            case requestRegisterServiceAndUser: {
                                // 서비스 등록 & User 등록 요청
                                result = registerServiceAndUser(context, object);

                                break;
                            }
                            case requestBadgeCount: {
                                result = syncBadgeCount(context, object);
                                break;
                            }
                            case requestAppAlive: {
                                result = sendAppAlive(context, object);
                                break;
                            }
                            case requestReallocateUpns: {
                                result = reallocateUpns(context);
                                break;
                            }
                            // An unknown type only logs its number. result stays null, and
                            // onPostExecute delivers an empty map.
                            default:
                                DebugLog.debug(":::::::::::::"+requestType);
                                break;
                        }
                    } catch (Exception e) {
                        // Catches everything from the dispatch, including ClassCastException for a
                        // wrong object type and NullPointerException from missing map keys. result
                        // keeps whatever it held, so in requestCheckService a re-registration that
                        // throws leaves getService's map in place.
                        DebugLog.debug("error : network fail");

                        if (UpnsLogger.fileLogEnabled) {
                            PushLogger.writeLog(DebugLog.logException(e));
                        }
                    }

                    if (result != null) {
                        resultCode = result.get("RESULT_CODE");
                        resultMsg = result.get("RESULT_MSG");
                    }

                    // 400 or 40100 에러처리
                    synchronized (PushRegistrar2.class) {
                    // The retry decision runs inside the class lock, so two tasks finishing
                    // together cannot both see a count of 0. Only 400 and 40100 trigger it.
                    // Methods that map a key failure to 600 (badge sync, app alive, message) do
                    // not retry on that failure.
                    if (retryCount < 1) {
                        if (resultCode != null && (resultCode.equals("400") || resultCode.equals("40100"))) {
                            try {
                                // A non-ClientInfo object fails this cast, and a null object fails
                                // the getPnsId call. The catch below then clears both cached keys.
                                ClientInfo info = (ClientInfo)object;
                                if (info.getPnsId() != null) {
                                    // Same choice as requestAuthKey's pollingKey: only "GCM" picks
                                    // GCM_AUTHKEY, and any other id picks UPNS_AUTHKEY. So the
                                    // entry cleared is the one the resent request will look up and
                                    // find empty.
                                    String polling_key = info.getPnsId().equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
                                    PushUtils.putStringInMemory(context, polling_key, "");
                                } else {
                                    PushUtils.putStringInMemory(context, "GCM_AUTHKEY", "");
                                    PushUtils.putStringInMemory(context, "UPNS_AUTHKEY", "");
                                }

                                // Starts a fresh task with the same arguments; only that task
                                // reports to onResult. This thread still holds the lock while
                                // raising retryCount. The new task needs the same lock before it
                                // reads the count, so it sees 1.
                                executeRequest(context, object, requestType);
                                retryCount++;
                                retried = true;
                            } catch (Exception e) {
                                // Reached for any object other than a ClientInfo. Both cached keys
                                // are cleared, and the request is resent the same way.
                                PushUtils.putStringInMemory(context, "GCM_AUTHKEY", "");
                                PushUtils.putStringInMemory(context, "UPNS_AUTHKEY", "");

                                executeRequest(context, object, requestType);
                                retryCount++;
                                retried = true;
                            }
                        }
                    } else {
                        // Any task that finishes under the lock while the count is 1 resets it,
                        // whatever its code, which re-arms the single retry for later requests.
                        retryCount = 0;
                    }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void a) {
                    // 400 or 40100 에러처리
                    if (retried && (resultCode.equals("400") || resultCode.equals("40100"))) {
                        // A 400 or 40100 result that started a retry in doInBackground does not
                        // reach onResult. Only the reissued task reports a result. registerTask is
                        // cleared only if it still refers to this task.
                        currentTask = null;
                        // executeRequest has already replaced registerTask with the resent task,
                        // or that task has since cleared it. This check therefore leaves the newer
                        // reference alone.
                        if (requestType == requestRegisterServiceAndUser && registerTask == this) {
                            registerTask = null;
                        }
                        return;
                    } else {
                        // Substitutes an empty map for a null result, so onResult always receives
                        // a non-null map.
                        if (result == null) {
                            result = new HashMap<String, String>();
                        }

                        // 400, 40100 에러처리 안된 경우 결과 처리
                        final Map<String, String> tempResult = new HashMap<String, String>();
                        // Copied so onResult works on its own map, separate from the task's field.
                        tempResult.putAll(result);

                        // onResult runs on a new plain thread: neither the main thread that runs
                        // onPostExecute nor a pool thread.
                        new Thread() {
                            @Override
                            public void run() {
                                onResult(tempResult);

                                // Cleared after onResult returns, even if a newer request has set
                                // currentTask in the meantime; registerTask is handled the same
                                // way for combined registrations.
                                currentTask = null;
                                if (requestType == requestRegisterServiceAndUser) {
                                    registerTask = null;
                                }
                            }
                        }.start();
                    }
                }
            };

            // Recorded before execution starts, so currentTask and registerTask refer to the task
            // while it runs.
            currentTask = task;

            if (requestType == requestRegisterServiceAndUser) {
                registerTask = task;
            }

            // Runs on the shared pool rather than AsyncTask's serial default, so requests of any
            // type can overlap and share the authKey field.
            task.executeOnExecutor(executor, new Void[0]);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void setAuthKey(String str_auth_key) {
        authKey = str_auth_key;
    }

    public String getAuthKey() {
        return authKey;
    }

    /**
     * Auth key last fetched by this instance. Request methods overwrite it through requestAuthKey
     * and send it as AUTHKEY. If a lookup fails and the method still sends (registerUser,
     * unregisterUser, reallocateUpns, getServerConfig), the previous value goes out. Tasks running
     * together on the pool read and write this same field. A value from setAuthKey lasts only
     * until the next successful lookup.
     */
    private String authKey = "";

    /**
     * BadgeCount 초기화
     *
     * @param context Application Context
     * @param obj object
     * @return result
     */
    private Map<String, String> syncBadgeCount(Context context, Object obj) {
        // Expects a JSONObject whose PNSID and BADGENO are optional. A missing PNSID leaves "",
        // which selects UPNS_PSID here and UPNS_AUTHKEY in requestAuthKey, because only "GCM"
        // selects the GCM entries. A missing BADGENO sends "0".
        JSONObject object = (JSONObject)obj;
        Map<String, String> result = null;
        String str_Device_ID = PushUtils.getDeviceId(context);
        String str_PNSID = "";
        String badgeNo = "";

        try {
            if (object.has("PNSID")) {
                str_PNSID = object.getString("PNSID");
            }

            if (object.has("BADGENO")) {
                badgeNo = object.getString("BADGENO");
            } else {
                badgeNo = "0";
            }
        } catch (JSONException e) {
            // A read error keeps what was read before it; if PNSID fails, BADGENO stays "" rather
            // than "0".
            e.printStackTrace();
        }

        // rcv server 주소 조회
        String str_rcvServerURL = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, "");
        // The PSID comes from stored config, chosen by the PNS id, not from the JSON.
        String psid = PushUtils.getStringValue((str_PNSID.equals("GCM") ? "GCM_PSID" : "UPNS_PSID"), context);
        String cuid = PushUtils.getCuidOrGuest(context, "", str_PNSID);

        // Seeded as success. parseResult later replaces RESULT_CODE with the server's code,
        // turning "0000" into "200".
        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // 인증키 조회
        try {
            // A key failure ends here with 600, so executeRequest's 400/40100 retry does not run
            // for it.
            authKey = requestAuthKey(context, cuid, psid, str_rcvServerURL, str_PNSID);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");

            return result;
        }

        // 배지 카운트 초기화 요청
        try {
            // The stored receiver URL is a plain prefix, so it must already end with the separator
            // the endpoint name needs. An empty stored value yields just the endpoint name.
            String url = str_rcvServerURL + "rcv_init_badgeNo.ctl";
            Map<String, String> params = new HashMap<String, String>();
            params.put("AUTHKEY", authKey);
            params.put("DEVICE_ID", str_Device_ID);
            params.put("PNSID", str_PNSID);
            params.put("APP_ID", PushUtils.getPackageNameSetting(context));
            params.put("BADGENO", badgeNo);
            params.put("PSID", psid);
            params.put("CUID", cuid);

            HttpClient2 client = new HttpClient2();
            // The timeout comes from KEY_RECEIVER_SERVER_TIMEOUT, with 10 * 1000 passed as the
            // default argument. Every request here sets it the same way except sendAck.
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String response = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            // A non-empty PUSH_CERT_PATH value is handed to CaPinnedSslFactory, and the post goes
            // through postWithCert with that factory; an empty value uses the plain post. Every
            // request method repeats this choice, and sendAck puts SEND_ACK_SSL in front of it.
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                response = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                response = client.post(url, params, context);
            }

            // 응답 파싱
            parseResult(response, result);
            UpnsLogger.debug(logTag, "###badge count 초기화 : " + response);
        } catch (Exception e) {
            // Any failure, including building the SSL factory, gives 600 with the message wrapped
            // in double quotes.
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        }

        return result;
    }

    /**
     * UPNS 서버 재할당 요청
     *
     * @param context Application Context
     * @return result
     */
    private Map<String, String> reallocateUpns(Context context) {
        String str_rcvServerURL = PushUtils.getStringValue("RECEIVER_SERVER_URL", context);
        final String url = str_rcvServerURL + "reAllocateUpns.ctl";

        Map<String, String> result = null;
        String pnsId = PushUtils.getStringValue("API_TYPE", context);

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        String str_CUID = PushUtils.getStringValue("CUID", context);
        String str_Device_ID = PushUtils.getDeviceId(context);
        String str_PNSID = pnsId;

        // An empty stored CUID becomes GUEST, and an empty API_TYPE becomes UPNS before the key
        // lookup. A device with nothing stored therefore asks for a key with UPNS_PSID, and as
        // TMP0GUEST when that PSID is empty too.
        if (TextUtils.isEmpty(str_CUID)) {
            str_CUID = "GUEST";
        }

        if (TextUtils.isEmpty(str_PNSID)) {
            str_PNSID = "UPNS";
        } else {
            str_PNSID = pnsId;
        }

        // 인증키 조회
        try {
            String psid = PushUtils.getStringValue((str_PNSID.equals("GCM") ? "GCM_PSID" : "UPNS_PSID"), context);

            String preUpnsUrl = PushUtils.getStringValue("RECEIVER_SERVER_URL", context);
            // A key failure sets 400, but the request is still sent with the previous authKey. A
            // parsed reply or a later exception then replaces that code.
            authKey = requestAuthKey(context, str_CUID, psid, preUpnsUrl, str_PNSID);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTHKEY", authKey);
        params.put("APP_ID", PushUtils.getPackageNameSetting(context));
        params.put("DEVICE_ID", str_Device_ID);

        params.put("PNSID", str_PNSID);
        // Both default to empty strings and are filled from the stored UPNS_SERVER_URL when one
        // exists.
        params.put("UPNSIP", "");
        params.put("PORT", "");

        try {
            String upnServerUrl = PushUtils.getStringValue("UPNS_SERVER_URL", context);
            if (!TextUtils.isEmpty(upnServerUrl)) {
                String temp = upnServerUrl.replaceAll("tcp://", "").replaceAll("tcp//", "");
                String upnsIp[] = temp.split(":");

                params.put("UPNSIP", upnsIp[0]);
                if (upnsIp.length > 1) params.put("PORT", upnsIp[1]);
            }
        } catch (Exception e) {
            UpnsLogger.warn(logTag, e.getMessage());
            params.put("UPNSIP", "");
            params.put("PORT", "");
        }

        // 서버 재할당 요청
        try {
            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 응답 파싱
            parseResult(jsonBody, result);
            // Read again with Gson. Here BODY must be a JSON object, unlike the register replies,
            // where it is an array.
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(jsonBody).getAsJsonObject();
            JsonObject header = root.getAsJsonObject("HEADER");
            JsonObject body = root.getAsJsonObject("BODY");

            // On "0000" the new address is stored only when both UPNSIP and PORT are present and
            // non-empty. The log line prints them even when they are null.
            if (header.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                String str_UPNSIP = null;
                String str_PORT = null;

                if (body.has("UPNSIP")) {
                    str_UPNSIP = body.get("UPNSIP").getAsString();
                }

                if (body.has("PORT")) {
                    str_PORT = body.get("PORT").getAsString();
                }

                UpnsLogger.info("UPNS IP", "tcp://" + str_UPNSIP + ":" + str_PORT);
                if (!TextUtils.isEmpty(str_UPNSIP) && !TextUtils.isEmpty(str_PORT)) {
                    PushUtils.setStringConfig("UPNS_SERVER_URL", "tcp://" + str_UPNSIP + ":" + str_PORT, context);
                }
            } else {
                result.put("RESULT_CODE", header.get("RESULT_CODE").getAsString().trim());
                // Gson's toString keeps JSON quoting, so a string RESULT_BODY arrives with its
                // double quotes, the same form the catch blocks here build by hand.
                result.put("RESULT_MSG", header.get("RESULT_BODY").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"서버 재할당 요청 오류\"");
        }

        return result;
    }

    /**
     * 읽음 확인
     *
     * @param context Application Context
     * @param obj 수신확인 모델
     * @return result
     */
    private Map<String, String> registerSendResult(Context context, Object obj) {
        // Sends a read receipt built from the PushSettings fields plus the device id. No auth key
        // is requested or sent.
        PushSettings pushVO = (PushSettings)obj;
        String str_rcvServerURL = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, pushVO.getServerUrl());
        String url = str_rcvServerURL + "rcv_register_send_result.ctl";
        Map<String, String> result = null;

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String str_AppID;  // Application ID

        /**　푸시 메시지　**/
        String str_PSID, str_PNSID, str_CUID, str_SeqNo, str_sendDate, str_senderCode, str_Message_Unique_Key, str_STATUS_KIND, str_DB_IN, str_BadgeNo = "0";
        String str_DEVICE_ID;  // Device ID

        //AppID 설정
        str_AppID = pushVO.getAppId();
        str_PSID = pushVO.getPsid();
        str_PNSID = pushVO.getPnsId();
        str_CUID = pushVO.getCuid();
        str_SeqNo = pushVO.getSeqNo();
        str_sendDate = pushVO.getSendDate();
        str_senderCode = pushVO.getSenderCode();
        str_Message_Unique_Key = pushVO.getMessageUniqueKey();
        str_STATUS_KIND = pushVO.getStatusKind();
        str_DB_IN = pushVO.getDbIn();
        str_DEVICE_ID = PushUtils.getDeviceId(context);
        str_BadgeNo = pushVO.getBadgeNo();
        String str_KEY_PUSH_KEY = pushVO.getPushKey();

        Map<String, String> params = new HashMap<String, String>();
        params.put("SEQNO", str_SeqNo);
        params.put("CUID", str_CUID);
        params.put("APP_ID", str_AppID);
        params.put("PSID", str_PSID);
        params.put("PNSID", str_PNSID);
        params.put("SENDDATE", str_sendDate);
        params.put("SENDERCODE", str_senderCode);
        params.put("MESSAGEUNIQUEKEY", str_Message_Unique_Key);
        params.put("STATUS_KIND", str_STATUS_KIND);
        params.put("DB_IN", str_DB_IN);
        params.put("DEVICE_ID", str_DEVICE_ID);
        params.put("BADGENO", str_BadgeNo);
        params.put("KEY_PUSH_KEY", str_KEY_PUSH_KEY);

        try {
            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 응답 파싱
            parseResult(jsonBody, result);
        } catch (IOException e) {
            // An I/O error gives 300 with the raw message; any other error gives 600 with a fixed
            // quoted message.
            e.printStackTrace();
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"읽음 확인 오류 발생\"");
        }

        return result;
    }

    /**
     * 그룹 사용자 등록
     *
     * @param context Application Context
     * @param obj Group 정보
     * @return result
     */
    private Map<String, String> registerGroupUser(Context context, Object obj) {
        // The object is the group sequence string. The PNS id, PSID and CUID come from stored
        // values, with API_TYPE choosing between GCM_PSID and UPNS_PSID.
        String groupseq = (String)obj;
        String rcv_server_url = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, "");
        String url = rcv_server_url + "rcv_register_usergroup_user.ctl";

        Map<String, String> result = null;

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        String pnsId = PushUtils.getStringValue("API_TYPE", context);
        String str_PSID = PushUtils.getStringValue((pnsId.equals("GCM") ? "GCM_PSID" : "UPNS_PSID"), context);
        String str_CUID = PushUtils.getCuidOrGuest(context, "", pnsId);

        try {
            authKey = requestAuthKey(context, str_CUID, str_PSID, rcv_server_url, pnsId);
        } catch (Exception e) {
            // A key failure returns 400, which executeRequest retries once. Because the object is
            // a String, the ClientInfo cast there fails, so both cached keys are cleared before
            // the resend.
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return result;
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("AUTHKEY", authKey);
            params.put("CUID", str_CUID);
            params.put("PSID", str_PSID);
            params.put("GROUPSEQ", groupseq);

            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 파싱
            parseResult(jsonBody, result);
        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + "그룹 등록 오류가 발생" + "\"");
        }

        return result;
    }

    /**
     * Same lookup as requestAuthKey except for the CUID sent when there is no PSID: the caller's
     * CUID gets the TMP0 prefix. For example, "user1" becomes "TMP0user1", and a null CUID becomes
     * "TMP0null" through string concatenation. With a PSID, a blank or null CUID becomes GUEST. A
     * cached key for the PNS id is returned without any request, whatever CUID or PSID is passed.
     */
    private String requestAuthKeyWithTempCuid(Context context, String cuid, String psid, String url,  String pnsId) throws Exception {
        url += "asking_authorization.ctl";

        String CUID;
        if (TextUtils.isEmpty(psid)) {
            CUID = "TMP0" + cuid;
        } else if (cuid == null || cuid.trim().equals("")) {
            CUID = "GUEST";
        } else {
            CUID = cuid;
        }

        if (TextUtils.isEmpty(CUID)) CUID = "GUEST";

        Map<String, String> params = new HashMap<String, String>();
        params.put("CUID", CUID);
        params.put("PSID", psid);
        params.put("APP_ID", PushUtils.getPackageNameSetting(context));

        // A null pnsId throws NullPointerException here, outside the try, so the caller gets it
        // unwrapped and the cache is left as it is.
        String pollingKey = pnsId.equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";

        String authKeyInStorage = PushUtils.getStringFromMemory(context, pollingKey, "");
        try {
            if (authKeyInStorage != null && !authKeyInStorage.equals("")) {
                return authKeyInStorage;
            } else {
                HttpClient2 client = new HttpClient2();
                client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

                String jsonBody = "";
                String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
                if (!projectId.isEmpty()) {
                    SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                    jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
                } else {
                    jsonBody = client.post(url, params, context);
                }

                // BODY must be an array whose first element is an object. It is read before the
                // header check, so an error reply with an empty BODY throws and goes to the catch
                // below.
                JsonParser parser = new JsonParser();
                JsonObject root = parser.parse(jsonBody).getAsJsonObject();
                JsonObject header = root.getAsJsonObject("HEADER");
                JsonArray body = root.getAsJsonArray("BODY");
                JsonObject bodyObj = body.get(0).getAsJsonObject();

                // A code other than "0000" clears the cache and throws with RESULT_BODY in its
                // JSON form as the message.
                if (!header.get("RESULT_CODE").getAsString().equals("0000")) {
                    PushUtils.putStringInMemory(context, pollingKey, "");
                    throw new Exception(header.get("RESULT_BODY").toString());
                }

                // 인증키 저장
                PushUtils.putStringInMemory(context, pollingKey, bodyObj.get("AUTHKEY").getAsString());

                return bodyObj.get("AUTHKEY").getAsString().trim();
            }
        } catch (Exception e) {
            // Every failure, whether from HTTP, parsing or the result code, clears the cached key.
            // It is rethrown as a plain Exception carrying only the message, so callers cannot
            // tell an IOException apart, and the next call makes a fresh request.
            PushUtils.putStringInMemory(context, pollingKey, "");

            throw new Exception(e.getMessage());
        }
    }

    /**
     * Returns the auth key for the PNS id from memory, or asks asking_authorization.ctl for one
     * and caches it under GCM_AUTHKEY for "GCM" or UPNS_AUTHKEY for any other id. Without a PSID
     * the CUID sent is fixed at TMP0GUEST, whatever CUID is passed; with a PSID, a blank CUID
     * becomes GUEST. Once cached, the key is returned for any CUID and PSID until something clears
     * it, as executeRequest does on 400/40100 and registerService does after its server request.
     */
    private String requestAuthKey(Context context, String cuid, String psid, String url,  String pnsId) throws Exception {
        url += "asking_authorization.ctl";

        String CUID;
        if (TextUtils.isEmpty(psid)) {
            CUID = "TMP0GUEST";
        } else if (cuid == null || cuid.trim().equals("")) {
            CUID = "GUEST";
        } else {
            CUID = cuid;
        }

        if (TextUtils.isEmpty(CUID)) CUID = "GUEST";

        Map<String, String> params = new HashMap<String, String>();
        params.put("CUID", CUID);
        params.put("PSID", psid);
        params.put("APP_ID", PushUtils.getPackageNameSetting(context));

        String pollingKey = pnsId.equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";

        String authKeyInStorage = PushUtils.getStringFromMemory(context, pollingKey, "");
        try {
            if (authKeyInStorage != null && !authKeyInStorage.equals("")) {
                return authKeyInStorage;
            } else {
                HttpClient2 client = new HttpClient2();
                client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

                String jsonBody = "";
                String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
                if (!projectId.isEmpty()) {
                    SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                    jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
                } else {
                    jsonBody = client.post(url, params, context);
                }

                // Parsing, error handling and caching match requestAuthKeyWithTempCuid. The first
                // BODY element is read before the code check, and any failure clears the cache and
                // rethrows the message as a plain Exception.
                JsonParser parser = new JsonParser();
                JsonObject root = parser.parse(jsonBody).getAsJsonObject();
                JsonObject header = root.getAsJsonObject("HEADER");
                JsonArray body = root.getAsJsonArray("BODY");
                JsonObject bodyObj = body.get(0).getAsJsonObject();

                if (!header.get("RESULT_CODE").getAsString().equals("0000")) {
                    PushUtils.putStringInMemory(context, pollingKey, "");
                    throw new Exception(header.get("RESULT_BODY").toString());
                }

                // 인증키 저장
                PushUtils.putStringInMemory(context, pollingKey, bodyObj.get("AUTHKEY").getAsString());

                return bodyObj.get("AUTHKEY").getAsString().trim();
            }
        } catch (Exception e) {
            PushUtils.putStringInMemory(context, pollingKey, "");

            throw new Exception(e.getMessage());
        }
    }

    /**
     * ClientInfo 등록 요청
     * @param ctx Context
     * @param object ClientInfo
     */
    private Map<String, String> registerService(Context ctx, Object object) {
        // Registers the device's push service. GCM clients and clients without a PSID go to
        // rcv_register_service.ctl. A non-GCM client that already has a PSID only gets an auth key
        // and a start of the push service. On success the returned map carries AUTHKEY.
        ClientInfo clientInfo = (ClientInfo) object;

        /**　결과　**/
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // GCM 토큰 확인
        if (TextUtils.isEmpty(clientInfo.getPsid()) && clientInfo.getPnsId().equals("GCM")) {
            // A GCM client without a token fails with 600 before any key lookup or network call.
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"token is empty\"");
            return result;
        }
        UpnsLogger.info(logTag, "registering device (regId = " + clientInfo.getPsid() + ")");

        // rcv server 주소
        String rcv_server_url = PushUtils.getStringConfig("RECEIVER_SERVER_URL", ctx, clientInfo.getServerUrl());
        String url = rcv_server_url + "rcv_register_service.ctl";

        // CUID
        String CUID = clientInfo.getCuid();
        // CUID falls back to GUEST when either the CUID or the PSID is empty; e.g. CUID "user1"
        // with PSID "" sends GUEST. requestAuthKey still turns the empty PSID into TMP0GUEST for
        // the key request.
        if (TextUtils.isEmpty(CUID) || TextUtils.isEmpty(clientInfo.getPsid())) {
            CUID = "GUEST";
        }

        // 인증키 조회
        try {
            authKey = requestAuthKey(ctx, CUID, clientInfo.getPsid(), rcv_server_url, clientInfo.getPnsId());
        } catch (Exception e) {
            // A 400 here lets executeRequest clear the cached key and resend once.
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 오류: " + e.getMessage());
            return result;
        }

        // GCM 이거나 PSID 가 없는 경우 서버 등록 요청
        if (clientInfo.getPnsId().equals("GCM") || (clientInfo.getPsid() == null) || clientInfo.getPsid().equals("")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("AUTHKEY", authKey);
            params.put("APP_ID", clientInfo.getAppId());
            params.put("CUID", CUID);
            params.put("DEVICE_ID", clientInfo.getPassword());
            params.put("DEVICE_TYPE", clientInfo.getDeviceType());
            params.put("PNSID", clientInfo.getPnsId());
            params.put("PSID", clientInfo.getPsid());
            params.put("KEY_DUMY", clientInfo.getKeyDummy());
            params.put("CNAME", clientInfo.getCname());

            try {
                params.put("DEVICE_MD", android.os.Build.MODEL);  // Device Model
                params.put("OS_VER", String.valueOf(android.os.Build.VERSION.SDK_INT));   // OS Version
                params.put("APP_VER", PushUtils.getVersionName(ctx));      // Application Version
            } catch (Exception e) {
                // If any of the three lookups throws, all three become UNKNOWN, replacing values
                // already put.
                params.put("DEVICE_MD", "UNKNOWN");
                params.put("OS_VER", "UNKNOWN");
                params.put("APP_VER", "UNKNOWN");
            }

            long retryDelay = initialRetryDelay + random.nextInt(1000); // 지연 시간에 약간의 랜덤 요소 추가

            // Makes up to maxRetries (2) attempts and retries only when an attempt throws
            // (network, SSL, parsing or missing fields). Any parsed reply, success or error,
            // breaks out. Example: attempt 1 times out, the thread sleeps 2 to 3 seconds, the
            // delay doubles, and a second failure sets 600. After the loop, the cached key for
            // this PNS id is cleared whatever the outcome.
            for (int attempt = 1; attempt <= maxRetries; attempt++) {
                try {
                    UpnsLogger.debug(logTag, "Attempt #" + attempt + " to register");

                    HttpClient2 client = new HttpClient2();
                    client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", ctx, 10 * 1000));

                    String jsonBody = "";
                    String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", ctx, "");
                    if (!projectId.isEmpty()) {
                        SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(ctx, projectId);
                        jsonBody = client.postWithCert(url, params, ctx, sslSocketFactory);
                    } else {
                        jsonBody = client.post(url, params, ctx);
                    }

                    // Masks the AUTHKEY value before logging: "AUTHKEY" : "abc123" becomes
                    // "AUTHKEY":"****".
                    UpnsLogger.debug(logTag, "#### 푸쉬서비스 등록 요청 응답값:"
                            + String.valueOf(jsonBody).replaceAll("\"AUTHKEY\"\\s*:\\s*\"[^\"]*\"", "\"AUTHKEY\":\"****\""));

                    // 응답 파싱
                    parseResult(jsonBody, result);
                    JsonParser parser = new JsonParser();
                    JsonObject root = parser.parse(jsonBody).getAsJsonObject();
                    JsonObject header = root.getAsJsonObject("HEADER");
                    JsonArray body = root.getAsJsonArray("BODY");
                    JsonObject bodyObj;

                    if (header.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                        // AUTHKEY and PSID are required in the first BODY element. A missing one
                        // throws, which counts as a failed attempt and is retried.
                        bodyObj = body.get(0).getAsJsonObject();
                        String str_AUTHKEY = bodyObj.get("AUTHKEY").getAsString();
                        String str_PSID = bodyObj.get("PSID").getAsString();
                        DateHelper helper = new DateHelper();

                        // UPNS 여부 확인
                        boolean isUPNS = clientInfo.getPnsId().equals("GCM") ? false : PushUtils.isUpnsType(clientInfo.getPnsId());
                        // GCM is never treated as UPNS; other ids are classified by
                        // PushUtils.isUpnsType. An id that is neither stores no PSID or address
                        // here.
                        if (isUPNS) {
                            // 기존 PSID 조회 후 신규 PSID 저장
                            String oldPsid = PushUtils.getStringConfig("UPNS_PSID", ctx.getApplicationContext(), null);
                            // The old PSID is read before this write so that the reconnect choice
                            // below can compare it with the PSID from the reply.
                            PushUtils.setStringConfig("UPNS_PSID", str_PSID, ctx.getApplicationContext());
                            // PUSH_UPDATE_DATE keeps the first eight characters of DateHelper's
                            // current date-time string.
                            PushUtils.setStringConfig("PUSH_UPDATE_DATE", helper.getCurrentDateTime().substring(0, 8), ctx);
                            String str_UPNSIP = null;
                            String str_PORT = null;

                            String str_PRE_UPNSIP = null;
                            String str_PRE_PORT = null;

                            if (bodyObj.has("UPNSIP")) {
                                str_UPNSIP = bodyObj.get("UPNSIP").getAsString();
                            }

                            if (bodyObj.has("PORT")) {
                                str_PORT = bodyObj.get("PORT").getAsString();
                            }

                            if (bodyObj.has("PRE_UPNSIP")) {
                                str_PRE_UPNSIP = bodyObj.get("PRE_UPNSIP").getAsString();
                            }

                            if (bodyObj.has("PRE_PORT")) {
                                str_PRE_PORT = bodyObj.get("PRE_PORT").getAsString();
                            }

                            UpnsLogger.info("UPNS IP", "upnServerUrl tcp://" + str_UPNSIP + ":" + str_PORT);
                            UpnsLogger.info("UPNS IP", "preUpnServerUrl tcp://" + str_PRE_UPNSIP + ":" + str_PRE_PORT);

                            // 서비스 연결 및 푸시 메시지 수신 구분 처리
                            if (str_UPNSIP != null && str_PORT != null) {
                                // 부가적인 문자열 제거
                                String tempUpnsIp = str_UPNSIP.replaceAll("tcp://", "").replaceAll("tcp//", "");
                                // Read before the overwrite below; an empty old address is what
                                // selects the first-registration start.
                                String oldUpnsServerUrl = PushUtils.getStringConfig("UPNS_SERVER_URL", ctx, null);
                                // UPNS 서버 주소 새롭게 발급된 주소로 설정함
                                String newUpnsServerUrl = "tcp://" + tempUpnsIp + ":" + str_PORT;
                                PushUtils.setStringConfig("UPNS_SERVER_URL", newUpnsServerUrl, ctx);
                                String preUpnsServerUrl = "tcp://" + str_PRE_UPNSIP + ":" + str_PRE_PORT;

                                /*
                                 * 1) 기존 UPNS 서버 주소가 없는 경우(최초 등록) : 푸시 서비스 시작 호출
                                 * 2) 기등록 사용자(UPNS 서버 주소 有)인 경우
                                 * 2-1) PSID가 서로 다른 경우 : Reconnect (CHANGED_PSID)
                                 * 2-2) PSID가 서로 같은데 UPNS 서버 주소만 다른 경우 : Reconnect (CHANGED_UPNS_URL)
                                 * 2-3) PSID, UPNS 서버 주소 둘 다 동일한 경우 : Reconnect (RECONNECT_IF_NECESSARY)
                                 */
                                if (TextUtils.isEmpty(oldUpnsServerUrl)) {
                                    UpnsLogger.warn("UPNS IP", "#### call startPushService");

                                    PushManager.getInstance().startPushService(ctx);
                                } else if (!TextUtils.isEmpty(oldPsid) && !oldPsid.equals(str_PSID)) {
                                    UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");

                                    PushConnectionManager.getInstance().actionReconnect(ctx, "CHANGED_PSID", preUpnsServerUrl);
                                } else if (!oldUpnsServerUrl.equals(newUpnsServerUrl)) {
                                    UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");

                                    PushConnectionManager.getInstance().actionReconnect(ctx, "CHANGED_UPNS_URL", preUpnsServerUrl);
                                } else {
                                    UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");

                                    PushConnectionManager.getInstance().actionReconnect(ctx, "RECONNECT_IF_NECESSARY", preUpnsServerUrl);
                                }
                            }
                        } else if (clientInfo.getPnsId().equals("GCM")) {
                            // For GCM, the token sent in the request is stored, not a PSID from
                            // the reply.
                            PushUtils.setStringConfig("GCM_PSID", clientInfo.getPsid(), ctx);
                            PushUtils.setStringConfig("PUSH_UPDATE_DATE", helper.getCurrentDateTime().substring(0, 8), ctx);
                        }

                        // CUID 저장
                        if (!PushManager.getInstance().getPushConfig(ctx).getPushType().equals("ALL")) {
                            // CUID is stored unless the configured push type is ALL and this is
                            // the GCM registration. Type ALL with UPNS stores it, type ALL with
                            // GCM does not, and any other type stores it for both.
                            PushUtils.setStringConfig("CUID", clientInfo.getCuid(), ctx.getApplicationContext());
                        } else if (!clientInfo.getPnsId().equals("GCM")) {
                            PushUtils.setStringConfig("CUID", clientInfo.getCuid(), ctx.getApplicationContext());
                        }

                        result.put("RESULT_CODE", "200");
                        result.put("RESULT_MSG", "SUCCESS");
                        // The reply's AUTHKEY goes back to the caller in the map, while the cached
                        // key is cleared after the loop.
                        result.put("AUTHKEY", str_AUTHKEY);
                        break; // 성공 시 루프 종료
                    } else {
                        result.put("RESULT_CODE", header.get("RESULT_CODE").getAsString());
                        result.put("RESULT_MSG", header.get("RESULT_BODY").toString());
                        break; // 실패 응답 시 루프 종료
                    }
                } catch (Exception e) {
                    if (attempt == maxRetries) {
                        result.put("RESULT_CODE", "600");
                        result.put("RESULT_MSG", "\"푸시 등록 오류가 발생: " + e.getMessage() + "\"");
                    } else {
                        try {
                            Thread.sleep(retryDelay); // 재시도 전 지연
                        } catch (InterruptedException ie) {
                            // An interrupt restores the flag and sets 600, yet the loop goes on to
                            // the next attempt, whose outcome replaces that code.
                            Thread.currentThread().interrupt();
                            result.put("RESULT_CODE", "600");
                            result.put("RESULT_MSG", "\"푸시 등록 오류가 발생\"");
                        }

                        // 다음 회 재시도를 위한 지연 시간 지수적으로 증가
                        retryDelay *= 2;
                    }
                }
            }

            // 인증키 삭제
            PushUtils.putStringInMemory(ctx, clientInfo.getPnsId().equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY", "");
        } else {
            // 클라이언트 인증키 등록
            result.put("RESULT_CODE", "200");
            // A non-GCM client with a PSID gets no registration request. Success is reported with
            // the key from requestAuthKey, and the push service is started.
            result.put("RESULT_MSG", "SUCCESS");
            result.put("AUTHKEY", authKey);

            PushManager.getInstance().startPushService(ctx);
        }

        return result;
    }

    /**
     * 푸시 사용자 등록
     *
     * @param context Application Context
     * @param object 사용자 정보
     * @return result
     */
    private Map<String, String> registerUser(final Context context, Object object) {
        // Registers the CUID for this device at rcv_register_user.ctl. In ALL or MULTI mode for a
        // non-GCM client, it also refreshes the stored UPNS address from the reply and starts or
        // reconnects the connection.
        ClientInfo clientInfo = (ClientInfo)object;
        String psid = clientInfo.getPsid();
        // An empty PSID is filled from storage: UPNS_PSID by default, replaced by GCM_PSID for a
        // GCM client.
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringValue("UPNS_PSID", context.getApplicationContext());

            if (clientInfo.getPnsId().equals("GCM")) {
                psid = PushUtils.getStringValue("GCM_PSID", context.getApplicationContext());
            }
        }

        String rcv_server_url = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, clientInfo.getServerUrl());
        String url = rcv_server_url + "rcv_register_user.ctl";

        /**　결과　**/
        Map<String, String> result = null;

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // 등록 요청
        try {
            // A failed key lookup is only printed. The request still goes out with the previous
            // authKey, and the server's reply decides the result code.
            authKey = requestAuthKey(context, clientInfo.getCuid(), psid, rcv_server_url, clientInfo.getPnsId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTHKEY", authKey);
        params.put("PSID", psid);
        params.put("APP_ID", clientInfo.getAppId());
        params.put("DEVICE_ID", clientInfo.getPassword());
        params.put("DEVICE_TYPE", clientInfo.getDeviceType());
        params.put("PNSID", clientInfo.getPnsId());
        params.put("KEY_DUMY", clientInfo.getKeyDummy());

        try {
            // CNAME and CUID are URL-encoded as UTF-8, e.g. "a b" becomes "a+b". A null value
            // makes encode throw, and both raw values are put instead.
            params.put("CNAME", URLEncoder.encode(clientInfo.getCname(), "utf-8"));
            params.put("CUID", URLEncoder.encode(clientInfo.getCuid(), "utf-8"));
        } catch (Exception e) {
            params.put("CNAME", clientInfo.getCname());
            params.put("CUID", clientInfo.getCuid());
        }

        try {
            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 파싱
            parseResult(jsonBody, result);
            UpnsLogger.debug(logTag, "#### 사용자 등록:" + jsonBody);

            // 응답 파싱
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(jsonBody).getAsJsonObject();
            JsonObject header = root.getAsJsonObject("HEADER");
            JsonArray body = root.getAsJsonArray("BODY");

            // On success, both stored dates are set to today after the mode handling; on a server
            // error, both become "0".
            if (header.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                DateHelper helper = new DateHelper();

                // Reads the push type from the config. In ALL or MULTI mode, only a non-GCM
                // registration stores the CUID and the UPNS data, and a GCM one stores nothing but
                // the dates. Any other type stores only the CUID.
                String realPNSID = PushManager.getInstance().getPushConfig(context).getPushType();
                if (realPNSID.equals("ALL") || realPNSID.equals("MULTI")) {
                    if (!clientInfo.getPnsId().equals("GCM")) {
                        PushUtils.setStringConfig("CUID", clientInfo.getCuid(), context);

                        // In this branch BODY must be a non-empty array of objects; a missing
                        // element throws and gives 600.
                        JsonObject bodyObj = body.get(0).getAsJsonObject();

                        // UPNS 인 경우 서버 주소 갱신
                        boolean isUPNS = clientInfo.getPnsId().equals("GCM") ? false : PushUtils.isUpnsType(clientInfo.getPnsId());
                        if (isUPNS) {
                            // 기존 PSID 조회 후 신규 PSID 저장
                            String oldPsid = PushUtils.getStringConfig("UPNS_PSID", context.getApplicationContext(), null);
                            // Stores the PSID that was sent, not one from the reply. The
                            // CHANGED_PSID test below therefore compares the previous stored value
                            // with the sent one.
                            PushUtils.setStringConfig("UPNS_PSID", psid, context.getApplicationContext());
                            PushUtils.setStringConfig("PUSH_UPDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                            String str_UPNSIP = null;
                            String str_PORT = null;

                            String str_PRE_UPNSIP = null;
                            String str_PRE_PORT = null;

                            if (bodyObj.has("UPNSIP")) {
                                str_UPNSIP = bodyObj.get("UPNSIP").getAsString();
                            }

                            if (bodyObj.has("PORT")) {
                                str_PORT = bodyObj.get("PORT").getAsString();
                            }

                            if (bodyObj.has("PRE_UPNSIP")) {
                                str_PRE_UPNSIP = bodyObj.get("PRE_UPNSIP").getAsString();
                            }

                            if (bodyObj.has("PRE_PORT")) {
                                str_PRE_PORT = bodyObj.get("PRE_PORT").getAsString();
                            }

                            UpnsLogger.info("UPNS IP", "upnServerUrl tcp://" + str_UPNSIP + ":" + str_PORT);

                            // 서비스 연결 및 푸시 메시지 수신 구분 처리
                            if (str_UPNSIP != null && str_PORT != null) {
                                String oldUpnServerUrl = PushUtils.getStringConfig("UPNS_SERVER_URL", context, null);
                                String preUpnServerUrlTemp = str_UPNSIP;
                                preUpnServerUrlTemp = preUpnServerUrlTemp.replaceAll("tcp://", "").replaceAll("tcp//", "");

                                str_UPNSIP = "tcp://" + preUpnServerUrlTemp + ":" + str_PORT;
                                PushUtils.setStringConfig("UPNS_SERVER_URL", str_UPNSIP, context);

                                final String preServerUrl = "tcp://" + str_PRE_UPNSIP + ":" + str_PRE_PORT;

                                // 신규 서비스를 새롭게 연결한다
                                if (TextUtils.isEmpty(oldUpnServerUrl)) {
                                    UpnsLogger.warn("UPNS IP", "#### call startPushService");

                                    PushManager.getInstance().startPushService(context);
                                } else if (!TextUtils.isEmpty(oldPsid) && !oldPsid.equals(psid)) {
                                    UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");

                                    PushConnectionManager.getInstance().actionReconnect(context, "CHANGED_PSID", preServerUrl);
                                } else if (!oldUpnServerUrl.equals(str_UPNSIP)) {
                                    UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");

                                    PushConnectionManager.getInstance().actionReconnect(context, "CHANGED_UPNS_URL", preServerUrl);
                                } else {
                                    UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");

                                    // RECONNECT_IF_NECESSARY is posted to the main looper 100 ms
                                    // later, while the other causes call actionReconnect directly
                                    // on this worker thread.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PushConnectionManager.getInstance().actionReconnect(context, "RECONNECT_IF_NECESSARY", preServerUrl);
                                        }
                                    }, 100);
                                }
                            }
                        }
                    }
                } else {
                    PushUtils.setStringConfig("CUID", clientInfo.getCuid(), context);
                }

                PushUtils.setStringConfig("PUSH_UPDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                PushUtils.setStringConfig("PUSH_VALIDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
            } else {
                result.put("RESULT_CODE", header.get("RESULT_CODE").getAsString());
                result.put("RESULT_MSG", header.get("RESULT_BODY").toString());

                // A server error resets both dates to "0".
                PushUtils.setStringConfig("PUSH_UPDATE_DATE", "0", context);
                PushUtils.setStringConfig("PUSH_VALIDATE_DATE", "0", context);
            }
        } catch (IOException e) {
            // An I/O error gives 300. Anything else, such as a missing HEADER or RESULT_CODE,
            // gives 600.
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        }

        return result;
    }

    /**
     * 푸시 서비스 및 사용자 등록
     *
     * @param context Application Context
     * @param object 사용자 정보
     * @return result
     */
    private Map<String, String> registerServiceAndUser(final Context context, Object object) {
        // Unlike registerService, the auth key is fetched inside the retry loop, so key failures
        // are retried too. When no PSID exists yet, the CUID is sent with the TMP0 prefix. The
        // number of attempts comes from PushConstants.DEFAULT_API_VERSION.
        ClientInfo clientInfo = (ClientInfo)object;
        /**　결과　**/
        Map<String, String> result = null;

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String rcvServerUrl;

        // GCM 토큰 확인
        if (TextUtils.isEmpty(clientInfo.getPsid()) && clientInfo.getPnsId().equals("GCM")) {
            // Same token check as registerService: a GCM client without a token fails before the
            // loop starts.
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"token is empty\"");

            return result;
        }

        rcvServerUrl = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, clientInfo.getServerUrl());
        String url = rcvServerUrl + "new_rcv_register_service_and_user.ctl";
        long retryDelay = initialRetryDelay + random.nextInt(1000); // 지연 시간에 약간의 랜덤 요소 추가
        int attempt = 1;

        int maxAttempts;
        try {
            // Sets the attempt count. "auto" gives Integer.MAX_VALUE, so only a parsed reply or an
            // IllegalArgumentException ends the loop. A number such as "3" gives three attempts,
            // and any other text falls back to maxRetries.
            maxAttempts = "auto".equals(PushConstants.DEFAULT_API_VERSION) ? Integer.MAX_VALUE : Integer.parseInt(PushConstants.DEFAULT_API_VERSION);
        } catch (NumberFormatException e) {
            UpnsLogger.debug(logTag, "retry-regist-count check!!");
            maxAttempts = maxRetries;
        }

        while (attempt <= maxAttempts) {
            try {
                UpnsLogger.debug(logTag, "Attempt registerServiceAndUser#" + attempt +" to register");

                String CUID = clientInfo.getCuid();
                String psid = clientInfo.getPsid();
                String pushId = clientInfo.getPnsId();
                // The key is fetched on every attempt, from the cache when present. Its failures
                // come back as plain Exception, not IllegalArgumentException, so they reach the
                // general catch and are retried.
                authKey = requestAuthKeyWithTempCuid(context, CUID, psid, rcvServerUrl, pushId);

                Map<String, String> params = new HashMap<String, String>();
                params.put("AUTHKEY", authKey);
                params.put("APP_ID", clientInfo.getAppId());

                params.put("DEVICE_ID", clientInfo.getPassword());
                params.put("DEVICE_TYPE", clientInfo.getDeviceType());
                params.put("PNSID", clientInfo.getPnsId());
                params.put("PSID", clientInfo.getPsid());
                params.put("KEY_DUMY", clientInfo.getKeyDummy());

                params.put("DEVICE_MD", Build.MODEL);  // Device Model
                params.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));   // OS Version
                params.put("APP_VER", PushUtils.getVersionName(context));      // Application Version
                // PUB_TOKEN is sent only when the configured push type is MULTI.
                if (PushManager.getInstance().getPushConfig(context).getPushType().equals("MULTI")) {
                    params.put("PUB_TOKEN", clientInfo.getPubToken());
                }

                try {
                    params.put("CNAME", URLEncoder.encode(clientInfo.getCname(), "utf-8"));
                    params.put("CUID", URLEncoder.encode(clientInfo.getCuid(), "utf-8"));
                } catch (Exception e1) {
                    params.put("CNAME", clientInfo.getCname());
                    params.put("CUID", clientInfo.getCuid());
                }

                HttpClient2 client = new HttpClient2();
                client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

                String jsonBody = "";
                String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
                if (!projectId.isEmpty()) {
                    SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                    jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
                } else {
                    jsonBody = client.post(url, params, context);
                }

                // 응답 파싱
                parseResult(jsonBody, result);
                UpnsLogger.debug(logTag, "#### regServiceAndUser: 푸쉬서비스 등록 and 사용자 등록 요청 응답값:"
                        + String.valueOf(jsonBody).replaceAll("\"AUTHKEY\"\\s*:\\s*\"[^\"]*\"", "\"AUTHKEY\":\"****\""));
                JsonParser parser = new JsonParser();
                JsonObject root = parser.parse(jsonBody).getAsJsonObject();
                JsonObject header = root.getAsJsonObject("HEADER");
                JsonArray body = root.getAsJsonArray("BODY");

                // The BODY array is copied into the map as JSON text. parseResult stores BODY only
                // when it is an object, so this is the only way onResult receives the array.
                result.put("BODY", body.toString());

                if (header.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                    JsonObject bodyObj = body.get(0).getAsJsonObject();
                    String str_AUTHKEY = bodyObj.get("AUTHKEY").getAsString();
                    String str_PSID = bodyObj.get("PSID").getAsString();

                    DateHelper helper = new DateHelper();
                    boolean isUPNS = clientInfo.getPnsId().equals("GCM") ? false : PushUtils.isUpnsType(clientInfo.getPnsId());

                    if (isUPNS) {
                        // 기존 PSID 조회 후 신규 PSID 저장
                        String oldPSID = PushUtils.getStringConfig("UPNS_PSID", context.getApplicationContext(), null);
                        // Unlike registerUser, this stores the PSID from the reply.
                        PushUtils.setStringConfig("UPNS_PSID", str_PSID, context.getApplicationContext());

                        PushUtils.setStringConfig("PUSH_UPDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                        String str_UPNSIP = null;
                        String str_PORT = null;

                        String str_PRE_UPNSIP = null;
                        String str_PRE_PORT = null;

                        if (bodyObj.has("UPNSIP")) {
                            str_UPNSIP = bodyObj.get("UPNSIP").getAsString();
                        }

                        if (bodyObj.has("PORT")) {
                            str_PORT = bodyObj.get("PORT").getAsString();
                        }

                        if (bodyObj.has("PRE_UPNSIP")) {
                            str_PRE_UPNSIP = bodyObj.get("PRE_UPNSIP").getAsString();
                        }

                        if (bodyObj.has("PRE_PORT")) {
                            str_PRE_PORT = bodyObj.get("PRE_PORT").getAsString();
                        }

                        UpnsLogger.info("UPNS IP", "upnServerUrl tcp://" + str_UPNSIP + ":" + str_PORT);

                        // 서비스 연결 및 푸시 메시지 수신 구분 처리
                        if (str_UPNSIP != null && str_PORT != null) {
                            String oldUpnServerUrl = PushUtils.getStringConfig("UPNS_SERVER_URL", context, null);
                            String preUpnServerUrl = str_UPNSIP;
                            preUpnServerUrl = preUpnServerUrl.replaceAll("tcp://", "").replaceAll("tcp//", "");

                            str_UPNSIP = "tcp://" + preUpnServerUrl + ":" + str_PORT;
                            PushUtils.setStringConfig("UPNS_SERVER_URL", str_UPNSIP, context);
                            final String preServerUrl = "tcp://" + str_PRE_UPNSIP + ":" + str_PRE_PORT;

                            // 신규 서비스를 새롭게 연결한다
                            if (TextUtils.isEmpty(oldUpnServerUrl)) {
                                UpnsLogger.warn("UPNS IP", "#### call startPushService");

                                PushManager.getInstance().startPushService(context);
                            } else if (!TextUtils.isEmpty(oldPSID) && !oldPSID.equals(str_PSID)) {
                                UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");

                                PushConnectionManager.getInstance().actionReconnect(context, "CHANGED_PSID", preServerUrl);
                            } else if (!oldUpnServerUrl.equals(str_UPNSIP)) {
                                UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");

                                PushConnectionManager.getInstance().actionReconnect(context, "CHANGED_UPNS_URL", preServerUrl);
                            } else {
                                UpnsLogger.warn("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PushConnectionManager.getInstance().actionReconnect(context, "RECONNECT_IF_NECESSARY", preServerUrl);
                                    }
                                }, 100);
                            }
                        }
                    } else if (clientInfo.getPnsId().equals("GCM")) {
                        // GCM 처리
                        PushUtils.setStringConfig("GCM_PSID", clientInfo.getPsid(), context);
                        PushUtils.setStringConfig("PUSH_UPDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                    }

                    // Same CUID rule as registerService: skipped only for a GCM registration under
                    // push type ALL.
                    if (!PushManager.getInstance().getPushConfig(context).getPushType().equals("ALL")) {
                        PushUtils.setStringConfig("CUID", clientInfo.getCuid(), context.getApplicationContext());
                    } else if (!clientInfo.getPnsId().equals("GCM")) {
                        PushUtils.setStringConfig("CUID", clientInfo.getCuid(), context.getApplicationContext());
                    }

                    UpnsLogger.debug(logTag, "#### regServiceAndUser: 정상등록 등록아이디:" + clientInfo.getCuid());

                    result.put("RESULT_CODE", "200");
                    result.put("RESULT_MSG", "SUCCESS");
                    // AUTHKEY is added only when the reply has a non-empty one.
                    if (!TextUtils.isEmpty(str_AUTHKEY)) {
                        result.put("AUTHKEY", str_AUTHKEY);
                    }
                    return result;
                } else {
                    UpnsLogger.debug(logTag, "#### regServiceAndUser: 등록 실패 등록아이디:" + clientInfo.getCuid());

                    // A server error returns at once, with no further attempt.
                    result.put("RESULT_CODE", header.get("RESULT_CODE").getAsString());
                    result.put("RESULT_MSG", header.get("RESULT_BODY").toString());
                    return result;
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException, including its subclass NumberFormatException, ends
                // the loop with 600 instead of retrying.
                e.printStackTrace();
                result.put("RESULT_CODE", "600");
                result.put("RESULT_MSG", "\"사용자 등록 내부 오류 발생: " + e.getMessage() + "\"");
                break;
            } catch (Exception e) {
                e.printStackTrace();

                if (attempt == maxAttempts) {
                    result.put("RESULT_CODE", "600");
                    result.put("RESULT_MSG", "\"사용자 등록 내부 오류 발생: " + e.getMessage() + "\"");
                } else {
                    try {
                        Thread.sleep(retryDelay); // 재시도 전 지연
                    } catch (InterruptedException ie) {
                        // As in registerService, an interrupt sets 600 but does not stop the next
                        // attempt.
                        Thread.currentThread().interrupt();
                        result.put("RESULT_CODE", "600");
                        result.put("RESULT_MSG", "\"사용자 등록 내부 오류 발생\"");
                    }

                    retryDelay *= 2; // 다음 회 재시도를 위한 지연 시간 지수적으로 증가
                    // Doubling is capped at maxRetryDelay; e.g. 80000 doubles to 160000 and is
                    // lowered to 120000.
                    if (retryDelay >= maxRetryDelay) retryDelay = maxRetryDelay;
                }
            }

            attempt++;
        }

        // Reached after the IllegalArgumentException break or after the last attempt threw; in
        // both cases the map holds 600.
        return result;
    }

    /**
     * 푸시 사용자 해제
     *
     * @param context Application Context
     * @param object 해제 대상 사용자 정보
     * @return result
     */
    private Map<String, String> unregisterUser(final Context context, Object object) {
        // Unregisters by posting to the same rcv_register_user.ctl endpoint as registerUser, with
        // CUID fixed at GUEST and empty KEY_DUMY and GROUPSEQ. On success the stored CUID becomes
        // GUEST.
        ClientInfo clientInfo = (ClientInfo)object;
        String psid = clientInfo.getPsid();

        // Same PSID fallback as registerUser: UPNS_PSID, or GCM_PSID for a GCM client.
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringValue("UPNS_PSID", context);

            if (clientInfo.getPnsId().equals("GCM")) {
                psid = PushUtils.getStringValue("GCM_PSID", context);
            }
        }

        String rcvServerUrl = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, clientInfo.getServerUrl());
        String url = rcvServerUrl + "rcv_register_user.ctl";

        Map<String, String> result = null;

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        try {
            // A key failure is only printed; the request goes out with the previous authKey.
            authKey = requestAuthKey(context, clientInfo.getCuid(), psid, rcvServerUrl, clientInfo.getPnsId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("AUTHKEY", authKey);
            params.put("PSID", psid);
            params.put("APP_ID", clientInfo.getAppId());
            params.put("CUID", "GUEST");

            params.put("DEVICE_ID", clientInfo.getPassword());
            params.put("DEVICE_TYPE", clientInfo.getDeviceType());
            params.put("PNSID", clientInfo.getPnsId());
            params.put("KEY_DUMY", "");
            params.put("GROUPSEQ", "");

            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            parseResult(jsonBody, result);
            // 응답 파싱
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(jsonBody).getAsJsonObject();
            JsonObject header = root.getAsJsonObject("HEADER");
            if (header.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                DateHelper helper = new DateHelper();

                PushUtils.setStringConfig("CUID", "GUEST", context);

                PushUtils.setStringConfig("PUSH_UPDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                PushUtils.setStringConfig("PUSH_VALIDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
            } else {
                result.put("RESULT_CODE", header.get("RESULT_CODE").getAsString().trim());
                result.put("RESULT_MSG", header.get("RESULT_BODY").toString());
            }
            UpnsLogger.debug(logTag, "########## unreg user success.");
        } catch (IOException e) {
            // An I/O error gives 300 with the message in double quotes; any other error gives 600.
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        }

        return result;
    }

    /**
     * 푸시 서비스 삭제
     *
     * @param context Application Context
     * @param object 삭제 대상 정보
     * @return result
     */
    private Map<String, String> deleteService(final Context context, Object object) {
        // Deletes this PNS registration at rcv_delete_service.ctl, using the stored PSID for the
        // id when the ClientInfo has none.
        ClientInfo clientInfo = (ClientInfo)object;
        String psid = clientInfo.getPsid();
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringValue("UPNS_PSID", context);

            if (clientInfo.getPnsId().equals("GCM")) {
                psid = PushUtils.getStringValue("GCM_PSID", context);
            }
        }

        String rcv_server_url = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, clientInfo.getServerUrl());
        String url = rcv_server_url + "rcv_delete_service.ctl";

        /**　결과　**/
        Map<String, String> result = null;

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // With no PSID anywhere there is nothing to delete, so success is returned without a key
        // lookup or request.
        if (TextUtils.isEmpty(psid)) {
            return result;
        }

        try {
            authKey = requestAuthKey(context, clientInfo.getCuid(), psid, rcv_server_url, clientInfo.getPnsId());
        } catch (Exception e) {
            // A 400 here lets executeRequest clear the cached key and resend once.
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return result;
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("AUTHKEY", authKey);
            params.put("PSID", psid);
            params.put("APP_ID", clientInfo.getAppId());
            params.put("CUID", clientInfo.getCuid());
            params.put("DEVICE_ID", clientInfo.getPassword());
            params.put("DEVICE_TYPE", "A");
            params.put("PNSID", clientInfo.getPnsId());
            params.put("KEY_DUMY", clientInfo.getKeyDummy());

            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            parseResult(jsonBody, result);
            // 응답 파싱
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(jsonBody).getAsJsonObject();
            JsonObject header = root.getAsJsonObject("HEADER");
            // On success, this id's PSID is emptied and PUSH_VALIDATE_DATE is set to "0". The
            // stored CUID is emptied only when the other id has no PSID either.
            if (header.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                if (clientInfo.getPnsId().equals("GCM")) {
                    PushUtils.setStringConfig("PUSH_VALIDATE_DATE", "0", context);

                    PushUtils.setStringConfig("GCM_PSID", "", context);

                    // Example: deleting GCM while UPNS_PSID holds a value keeps the CUID. If
                    // UPNS_PSID is empty, the CUID becomes empty too.
                    String UPNS_PSID = PushUtils.getStringValue("UPNS_PSID", context);

                    // UPNS 서비스가 등록안된 상태에서만 CUID 초기화
                    if (UPNS_PSID.equals("")) {
                        PushUtils.setStringConfig("CUID", "", context);
                    }
                } else {
                    PushUtils.setStringConfig("PUSH_VALIDATE_DATE", "0", context);

                    PushUtils.setStringConfig("UPNS_PSID", "", context);

                    String GCM_PSID = PushUtils.getStringValue("GCM_PSID", context);

                    // GCM 서비스가 등록안된 상태에서만 CUID 초기화
                    if (GCM_PSID.equals("")) {
                        PushUtils.setStringConfig("CUID", "", context);
                    }
                }
            } else {
                result.put("RESULT_CODE", header.get("RESULT_CODE").getAsString());
                result.put("RESULT_MSG", header.get("RESULT_BODY").toString());
            }
        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        } catch (Exception e) {
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        }

        return result;
    }

    /**
     * 사용자 그룹 삭제
     *
     * @param context Application Context
     * @param object groupSeq
     * @return result
     */
    private Map<String, String> deleteGroupUser(Context context, Object object) {
        // Mirror of registerGroupUser for rcv_delete_usergroup_user.ctl: stored API_TYPE picks the
        // PSID and the CUID comes from getCuidOrGuest. A key failure returns 400, which
        // executeRequest retries after clearing both cached keys, because the object is a String.
        String groupSeq = (String) object;

        String rcv_server_url = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, "");
        String url = rcv_server_url + "rcv_delete_usergroup_user.ctl";

        Map<String, String> result = null;
        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        String pnsId = PushUtils.getStringValue("API_TYPE", context);
        String str_PSID = PushUtils.getStringValue((pnsId.equals("GCM") ? "GCM_PSID" : "UPNS_PSID"), context);
        String str_CUID = PushUtils.getCuidOrGuest(context, "", pnsId);

        try {
            authKey = requestAuthKey(context, str_CUID, str_PSID, rcv_server_url, pnsId);
        } catch (Exception e) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return result;
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("AUTHKEY", authKey);
            params.put("CUID", str_CUID);
            params.put("PSID", str_PSID);
            params.put("GROUPSEQ", groupSeq);

            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 응답 파싱
            parseResult(jsonBody, result);
        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"사용자 그룹 해제 오류 발생\"");
        }

        return result;
    }

    /**
     * 푸시 수신 완료 ACK
     *
     * @param context Application Context
     * @param obj Push 수신 완료 정보
     * @return result
     */
    private Map<String, String> sendAck(Context context, Object obj) {
        // Sends a receipt acknowledgement built from the PushSettings fields and the device id. No
        // auth key is requested or sent, and unlike every other request here, no timeout is set on
        // the client.
        PushSettings pushVO = (PushSettings)obj;
        String str_rcvServerURL = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, pushVO.getServerUrl());
        // 전송확인 접속주소
        String url = str_rcvServerURL + "rcv_register_sent_ack.ctl";
        Map<String, String> result = null;

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String str_AppID;  // Application ID
        String str_PSID, str_PNSID, str_CUID, str_SeqNo, str_sendDate, str_senderCode, str_STATUS_KIND, str_DB_IN;
        String str_DEVICE_ID;  // Device ID

        //AppID 설정
        str_AppID = pushVO.getAppId();
        str_PSID = pushVO.getPsid();
        str_PNSID = pushVO.getPnsId();
        str_CUID = pushVO.getCuid();
        str_SeqNo = pushVO.getSeqNo();
        str_sendDate = pushVO.getSendDate();
        str_senderCode = pushVO.getSenderCode();
        str_STATUS_KIND = pushVO.getStatusKind();
        str_DB_IN = pushVO.getDbIn();
        str_DEVICE_ID = PushUtils.getDeviceId(context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("SEQNO", str_SeqNo);
        params.put("CUID", str_CUID);
        params.put("APP_ID", str_AppID);
        params.put("PSID", str_PSID);

        params.put("PNSID", str_PNSID);
        params.put("SENDDATE", str_sendDate);
        params.put("SENDERCODE", str_senderCode);
        params.put("STATUS_KIND", str_STATUS_KIND);
        params.put("DB_IN", str_DB_IN);

        params.put("DEVICE_ID", str_DEVICE_ID);

        try {
            HttpClient2 client = new HttpClient2();
            // A non-zero SEND_ACK_SSL value is passed to HttpClient2.createSslSocketFactory and
            // takes precedence over PUSH_CERT_PATH. With 0, the pinned factory is used when a cert
            // path is set; otherwise a plain post is made.
            int intSSL = PushUtils.getIntConfig("SEND_ACK_SSL", context, 0);
            String jsonBody = "";

            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            SSLSocketFactory sslSocketFactory = null;
            if (intSSL != 0) {
                sslSocketFactory = HttpClient2.createSslSocketFactory(context, intSSL);
            } else if (!projectId.isEmpty()) {
                sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
            }

            if (sslSocketFactory != null) {
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 응답 파싱
            parseResult(jsonBody, result);
            UpnsLogger.debug(logTag,"###수신확인 응답: " + jsonBody);
        } catch (IOException e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"수신 확인 오류 발생\"");
        }

        return result;
    }

    /**
     * 서버 설정 요청(공통 설정 파싱 및 저장)
     *
     * @param context Application Context
     * @return result
     */
    private Map<String, String> getServerConfig(Context context) {
        String rcv_server_url = PushUtils.getStringValue("RECEIVER_SERVER_URL", context);
        String url = rcv_server_url + "rcv_comm_configuration.ctl";

        String pnsId = PushUtils.getStringValue("API_TYPE", context);

        // If PushUtils.hasRequiredTokens reports the tokens are missing, the method returns null
        // and executeRequest delivers an empty map to onResult.
        if (!PushUtils.hasRequiredTokens(context, pnsId)) {
            return null;
        }

        Map<String, String> result = null;
        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String str_CUID = PushUtils.getStringValue("CUID", context);
        if (TextUtils.isEmpty(str_CUID)) str_CUID = "GUEST";

        try {
            String psid = PushUtils.getStringValue((pnsId.equals("GCM") ? "GCM_PSID" : "UPNS_PSID"), context);
            String preUpnsUrl = PushUtils.getStringValue("RECEIVER_SERVER_URL", context);
            // A key failure is only printed; the request goes out with the previous authKey.
            authKey = requestAuthKey(context, str_CUID, psid, preUpnsUrl, pnsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The UPNS default is applied after the key lookup. The lookup already treats an empty id
        // like UPNS, because only "GCM" selects the GCM entries.
        if (TextUtils.isEmpty(pnsId)) {
            pnsId = "UPNS";
        }

        // 파라미터 설정
        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTHKEY", authKey);
        params.put("PNSID", pnsId);
        // PSID is read from UPNS_PSID whatever the PNS id.
        params.put("PSID", PushUtils.getStringValue("UPNS_PSID", context));
        params.put("DEVICE_ID", PushUtils.getDeviceId(context));
        params.put("APP_ID", PushUtils.getPackageNameSetting(context));

        try {
            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 응답 파싱
            parseResult(jsonBody, result);
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(jsonBody).getAsJsonObject();
            JsonObject header = root.getAsJsonObject("HEADER");
            // BODY is an object here. RECONNECT_PERIOD, KEEPALIVE_PERIOD and SERVICE_STOP must be
            // present; otherwise a NullPointerException gives 600.
            JsonObject body = root.getAsJsonObject("BODY");

            if (header.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                String str_versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                // Both periods arrive in minutes and are converted below.
                long reconnectPeriod = body.get("RECONNECT_PERIOD").getAsLong();
                long keepalivePeriod = body.get("KEEPALIVE_PERIOD").getAsLong();

                // KEEPALIVE_PERIOD 는 3분을 넘기지 않도록 한다.
                if (keepalivePeriod >= 3) {
                    // Capped at 3 before conversion. For example, 5 becomes 3 and then 180
                    // seconds, and 2 becomes 120 seconds.
                    keepalivePeriod = 3;
                }

                String str_SERVICE_STOP = body.get("SERVICE_STOP").getAsString();

                // VERSION from the reply wins; otherwise the app's own version name is stored
                // under VERSION.
                String str_versionCode = str_versionName;

                // 버전 관련 데이터
                if (body.has("VERSION")) {
                    str_versionCode = body.get("VERSION").getAsString();
                }

                // upns 서버 연결을 위한 IP, PORT
                String str_CONNECT_IP = null;
                String str_CONNECT_PORT = null;

                if (body.has("CONNECT_IP")) {
                    str_CONNECT_IP = body.get("CONNECT_IP").getAsString();
                }

                if (body.has("CONNECT_PORT")) {
                    str_CONNECT_PORT = body.get("CONNECT_PORT").getAsString();
                }

                UpnsLogger.info("UPNS IP", "tcp://" + str_CONNECT_IP + ":" + str_CONNECT_PORT);
                // The connect address is stored only when both CONNECT_IP and CONNECT_PORT are
                // present.
                if (str_CONNECT_IP != null && str_CONNECT_PORT != null) {
                    PushUtils.setStringConfig("UPNS_SERVER_URL", "tcp://" + str_CONNECT_IP + ":" + str_CONNECT_PORT, context);
                }

                // 단위 변환 : 분 -> 초
                keepalivePeriod = keepalivePeriod * 60;

                // The current keep-alive is read before the new one is written, so a change can be
                // detected.
                long currentKeepAlive = PushUtils.getMqttKeepAlive(context);

                // Converts minutes to milliseconds: 10 becomes 600000.
                PushUtils.setLongConfig("RECONNECT_PERIOD", reconnectPeriod * 60 * 1000, context);

                // The seconds value is at most 180 after the cap, so the 60000 bound leaves it
                // unchanged.
                long changeKeepAlive = keepalivePeriod <= 60000 ? keepalivePeriod : 60000;
                PushUtils.setMqttKeepAlive(changeKeepAlive, context);

                // keepalive 값이 변경된 경우 재연결
                boolean isConnected = false;
                // A changed keep-alive reconnects unless PushConnectionManager's connectTask is
                // running. isConnected is set in both cases, which also keeps the first-config
                // reconnect below from running.
                if (changeKeepAlive != currentKeepAlive) {
                    if (PushConnectionManager.getInstance().connectTask == null || PushConnectionManager.getInstance().connectTask.getStatus() != AsyncTask.Status.RUNNING) {
                        UpnsLogger.debug(logTag, "########## 이곳이 실행됨 다시 Reconnect");
                        PushConnectionManager.getInstance().reconnect(context);
                    }

                    isConnected = true;
                }

                // 버전 및 STOP 설정
                PushUtils.setStringConfig("VERSION", str_versionCode, context);
                // SERVICE_STOP "Y" stores UPNS_STOP true and stops the service unless a connect
                // task is running; any other value stores false.
                if (TextUtils.equals(str_SERVICE_STOP, "Y")) {
                    DebugLog.debug("UPNS STOP : TRUE");

                    PushUtils.setBooleanConfig("UPNS_STOP", true, context);

                    if (PushConnectionManager.getInstance().connectTask == null || PushConnectionManager.getInstance().connectTask.getStatus() != AsyncTask.Status.RUNNING) {
                        UpnsLogger.debug(logTag, "########## 이곳이 실행됨 다시 STOP");

                        PushConnectionManager.stopService();
                    }
                } else {
                    PushUtils.setBooleanConfig("UPNS_STOP", false, context);
                }

                // On the first successful config (UPNS_CONFIG still false), this reconnects if no
                // keep-alive reconnect happened and no connect task is running. UPNS_CONFIG is
                // then set true, so later calls reconnect only on a keep-alive change.
                if (!isConnected && !PushUtils.getBooleanConfig("UPNS_CONFIG", context, false) && (PushConnectionManager.getInstance().connectTask == null || PushConnectionManager.getInstance().connectTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    UpnsLogger.debug(logTag, "########## 이곳이 실행됨 다시 Reconnect");
                    PushConnectionManager.getInstance().reconnect(context);
                }

                PushUtils.setBooleanConfig("UPNS_CONFIG", true, context);
            } else {
                result.put("RESULT_CODE", header.get("RESULT_CODE").getAsString().trim());
                result.put("RESULT_MSG", header.get("RESULT_BODY").toString());
            }
            UpnsLogger.debug(logTag,"########## get server config!");
        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        }

        return result;
    }

    /**
     * 푸시 메시지 등록
     *
     * @param context Application Context
     * @param obj PushVO
     * @return result
     */
    private Map<String, String> registerMessage(Context context, Object obj) {
        // Asks the receiver server to send a push message described by the PushConfig2 fields,
        // addressed by CUID, with DB_IN fixed at Y.
        PushConfig2 pushVO = (PushConfig2)obj;

        // 메시지 등록 접속주소
        String rcvServerUrl = PushUtils.getStringValue("RECEIVER_SERVER_URL", context);
        String url = rcvServerUrl + "rcv_register_message.ctl";

        Map<String, String> result = null;

        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String str_PSID = pushVO.getPsid();
        if (TextUtils.isEmpty(str_PSID)) {
            str_PSID = PushUtils.getStringValue("UPNS_PSID", context);
            // Only "GCM" selects GCM_PSID here. Any other id reads UPNS_PSID.
            if (pushVO.getPnsId().equals("GCM")) {
                str_PSID = PushUtils.getStringValue("GCM_PSID", context);
            }
        }

        try {
            // A key failure returns 600, so executeRequest's auth retry does not run for it.
            authKey = requestAuthKey(context, pushVO.getCuid(), str_PSID, rcvServerUrl, pushVO.getPnsId());
        } catch (Exception e) {
            e.printStackTrace();

            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("AUTHKEY", authKey);
            params.put("CUID", pushVO.getCuid());
            params.put("PSID", str_PSID);
            params.put("APP_ID", pushVO.getAppId());
            // MESSAGE is URL-encoded as UTF-8; a null message throws and gives 600.
            params.put("MESSAGE", URLEncoder.encode(pushVO.getMessage(), "UTF-8"));
            params.put("SOUNDFILE", pushVO.getSoundFile());
            params.put("BADGENO", pushVO.getBadgeNo());
            params.put("PRIORITY", pushVO.getPriority());
            params.put("RESERVEDATE", pushVO.getReserveDate());
            params.put("TYPE", pushVO.getType());
            params.put("EXT", pushVO.getExt());
            params.put("SENDERCODE", pushVO.getSenderCode());
            params.put("ISPUBLICPUSH", pushVO.getIsPublicPush());
            params.put("SERVICECODE", pushVO.getServiceCode());
            params.put("DB_IN", "Y");
            params.put("TARGET", "CUID");

            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // optString("BODY") returns the JSON text of an object or array, and "" when BODY is
            // absent. An unparsable reply throws here and gives 600 before parseResult runs.
            JSONObject json = new JSONObject(jsonBody);
            result.put("RESULT_BODY", json.optString("BODY"));
            // 응답 파싱
            parseResult(jsonBody, result);
        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        }

        return result;
    }

    /**
     * 서비스 정보
     *
     * @param context Application Context
     * @param info 서비스 정보
     */
    private Map<String, String> getService(Context context, Object info) {
        // Asks rcv_get_service.ctl whether this device is registered and brings the stored PSID
        // and PUSH_VALIDATE_DATE in line with the answer. ISREGISTER in the map ends as "Y", "C"
        // or "N".
        ClientInfo se = (ClientInfo)info;

        String rcv_server_url = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, se.getServerUrl());

        String url = rcv_server_url + "rcv_get_service.ctl";

        Map<String, String> result = null;
        result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        // Seeded "Y", so auth, server and exception failures also report "Y". requestCheckService
        // acts on ISREGISTER only with a success code.
        result.put("ISREGISTER", "Y");

        // 인증키 조회
        try {
            authKey = requestAuthKey(context, se.getCuid(), se.getPsid(), rcv_server_url, se.getPnsId());
        } catch (Exception e) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 오류: " + e.getMessage());
            return result;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTHKEY", authKey);
        params.put("PSID", se.getPsid());
        params.put("APP_ID", se.getAppId());

        String CUID = se.getCuid();
        if (CUID.isEmpty()) CUID = "GUEST";
        params.put("CUID", CUID);

        params.put("DEVICE_ID", se.getDeviceId());
        params.put("DEVICE_TYPE", se.getDeviceType());
        params.put("PNSID", se.getPnsId());
        params.put("KEY_DUMY", se.getKeyDummy());

        try {
            params.put("DEVICE_MD", Build.MODEL);  // Device Model
            params.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));   // OS Version
            params.put("APP_VER", PushUtils.getVersionName(context));      // Application Version
            params.put("APNS_MODE", "UNKNOWN");
        } catch (Exception e) {
            params.put("DEVICE_MD", "UNKNOWN");
            params.put("OS_VER", "UNKNOWN");
            params.put("APP_VER", "UNKNOWN");
        }

        try {
            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 응답 파싱
            parseResult(jsonBody, result);

            JsonParser gson = new JsonParser();
            JsonObject root = gson.parse(jsonBody).getAsJsonObject();

            JsonObject header = root.getAsJsonObject("HEADER");
            JsonArray body = root.getAsJsonArray("BODY");
            DateHelper helper = new DateHelper();

            // RESULT 체크
            if (header.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                // The server's ISREGISTERED field is mapped onto the map's ISREGISTER.
                JsonObject clientInfo = body.get(0).getAsJsonObject();
                String isRegister = clientInfo.get("ISREGISTERED").getAsString();

                // For Y, the PSID (from the ClientInfo, else from storage) is stored for the PNS
                // id, and PUSH_VALIDATE_DATE is set from the first eight date characters.
                if (isRegister.equals("Y")) {
                    String psid = se.getPsid();
                    if (TextUtils.isEmpty(psid)) {
                        psid = PushUtils.getStringValue("UPNS_PSID", context);

                        if (se.getPnsId().equals("GCM")) {
                            psid = PushUtils.getStringValue("GCM_PSID", context);
                        }
                    }

                    if (se.getPnsId().equals("GCM")) {
                        PushUtils.setStringConfig("PUSH_VALIDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                        PushUtils.setStringConfig("GCM_PSID", psid, context);
                    } else {
                        PushUtils.setStringConfig("PUSH_VALIDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                        PushUtils.setStringConfig("UPNS_PSID", psid, context);
                    }
                } else if (isRegister.equals("C")) {
                    // C stores the same values as Y, but ISREGISTER becomes "C", which
                    // requestCheckService turns into a 500 result.
                    String psid = se.getPsid();
                    if (TextUtils.isEmpty(psid)) {
                        psid = PushUtils.getStringValue("UPNS_PSID", context);

                        if (se.getPnsId().equals("GCM")) {
                            psid = PushUtils.getStringValue("GCM_PSID", context);
                        }
                    }

                    if (se.getPnsId().equals("GCM")) {
                        PushUtils.setStringConfig("PUSH_VALIDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                        PushUtils.setStringConfig("GCM_PSID", psid, context);
                    } else {
                        PushUtils.setStringConfig("PUSH_VALIDATE_DATE", helper.getCurrentDateTime().substring(0, 8), context);
                        PushUtils.setStringConfig("UPNS_PSID", psid, context);
                    }

                    result.put("ISREGISTER", "C");
                } else {
                    // Any value other than Y or C counts as unregistered: the PSID for the id is
                    // emptied, the date is set to "0", and ISREGISTER becomes "N".
                    if (se.getPnsId().equals("GCM")) {
                        PushUtils.setStringConfig("PUSH_VALIDATE_DATE", "0", context);

                        PushUtils.setStringConfig("GCM_PSID", "", context);
                    } else {
                        PushUtils.setStringConfig("PUSH_VALIDATE_DATE", "0", context);

                        PushUtils.setStringConfig("UPNS_PSID", "", context);
                    }

                    result.put("ISREGISTER", "N");
                }
            } else {
                result.put("RESULT_CODE", header.get("RESULT_CODE").getAsString());
                result.put("RESULT_MSG", header.get("RESULT_BODY").toString());
            }
        } catch (IOException e) {
            // Messages here are raw, without the double quotes that other methods add.
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
        } catch (Exception e) {
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", e.getMessage());
        }

        return result;
    }

    /**
     * 앱 생존 상태 전송
     *
     * @param context Application Context
     * @param object 수신 정보
     * @return result
     */
    private Map<String, String> sendAppAlive(Context context, Object object) {
        // Reports that the app is alive to rcv_appAlive.ctl. The JSONObject supplies only an
        // optional PNSID; the PSID and CUID come from storage.
        JSONObject jsonObject = (JSONObject)object;
        String str_Device_ID = PushUtils.getDeviceId(context);
        String str_PNSID = "";

        try {
            if (jsonObject.has("PNSID")) {
                str_PNSID = jsonObject.getString("PNSID");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // rcv server 주소 조회
        String str_rcvServerURL = PushUtils.getStringConfig("RECEIVER_SERVER_URL", context, "");
        String cuid = PushUtils.getCuidOrGuest(context, "", str_PNSID);
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String PSID = str_PNSID.equals("GCM") ? PushUtils.getStringValue("GCM_PSID", context) : PushUtils.getStringValue("UPNS_PSID", context);

        // 인증키 조회
        try {
            // A key failure returns 600, so executeRequest's auth retry does not run for it.
            authKey = requestAuthKey(context, cuid, PSID, str_rcvServerURL, str_PNSID);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
            return result;
        }

        try {
            String url = str_rcvServerURL + "rcv_appAlive.ctl";

            Map<String, String> params = new HashMap<String, String>();
            params.put("AUTHKEY", authKey);
            params.put("APP_ID", PushUtils.getPackageNameSetting(context));
            params.put("PSID", PSID);
            params.put("CUID", cuid);
            params.put("DEVICE_ID", str_Device_ID);
            params.put("PNSID", str_PNSID);

            HttpClient2 client = new HttpClient2();
            client.setTimeout(PushUtils.getIntConfig("KEY_RECEIVER_SERVER_TIMEOUT", context, 10 * 1000));

            String jsonBody = "";
            String projectId = PushUtils.getStringConfig("PUSH_CERT_PATH", context, "");
            if (!projectId.isEmpty()) {
                SSLSocketFactory sslSocketFactory = CaPinnedSslFactory.create(context, projectId);
                jsonBody = client.postWithCert(url, params, context, sslSocketFactory);
            } else {
                jsonBody = client.post(url, params, context);
            }

            // 응답 파싱
            parseResult(jsonBody, result);

            UpnsLogger.debug(logTag, "### appalive result : " + jsonBody);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "\"" + e.getMessage() + "\"");
        }

        return result;
    }

    /**
     * json 응답 결과 처리
     *
     * @param jsonBody Rest 응답
     * @param result 결과 값
     */
    private void parseResult(String jsonBody, Map<String, String> result) {
        try {
            // Folds a HEADER/BODY reply into result. RESULT_CODE is trimmed and "0000" becomes
            // "200": " 0000 " gives "200", "9001" stays "9001", and a missing RESULT_CODE gives
            // "". BODY is copied only when it is an object, so an array BODY is left out.
            JSONObject jsonObject = new JSONObject(jsonBody);
            // A missing HEADER yields null here, and the next line throws NullPointerException.
            // That exception is not caught below and reaches the caller's catch, usually as 600.
            JSONObject headerJSONObject = jsonObject.optJSONObject("HEADER");
            String RESULT_CODE = headerJSONObject.optString("RESULT_CODE").trim();
            result.put("RESULT_CODE", RESULT_CODE);
            if (RESULT_CODE.equals("0000")) {
                result.put("RESULT_CODE", "200");
            }

            JSONObject bodyJSONObject = jsonObject.optJSONObject("BODY");
            if (bodyJSONObject != null) {
                result.put("BODY", bodyJSONObject.toString());
            }
        } catch (JSONException e) {
            // Unparsable JSON is only printed, and result keeps its previous codes. Callers that
            // parse again with Gson then fail there.
            e.printStackTrace();
        }
    }

}
