package app.push;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyridex.ipnsfcmlib.manager.IpnsRequestManager;
import com.cyridex.ipnsfcmlib.manager.PreferenceHelper;
import com.cyridex.ipnsfcmlib.manager.RegStatusManager;
import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;
import com.cyridex.ipnsfcmlib.util.LogHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.push2.IdType;
import app.push2.PushConstants;
import app.push2.PushScope;
import app.push2.TokenState;

import com.cyridex.ipnsfcmlib.listener.IpnsAppRegistrationResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsGetConfigResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsMessageHistoryListResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsReadReportResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsSendPushResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsSetConfigResultListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 푸시 등록 및 요청 API
 * 요청 - 응답 - 콜백 인터페이스 로 구성
 * 응답코드: 1400 성공, 1401 context 오류, 1402 서버주소 오류, 1403 AppId 오류,
 * 1411 listener 누락, 1412 파라미터 오류, 1413 앱 등록 필요, 1501 구글 플레이 서비스 사용 불가
 */

public class PushRegistrar {

    private static final String TAG = "f";

    /**
     * Created eagerly. The class has no instance fields, and settings are kept in preferences
     * through PreferenceHelper.
     */
    private static final PushRegistrar INSTANCE = new PushRegistrar();
    private static IpnsAppRegistrationResultListener listener;

    private PushRegistrar() {

    }

    public static PushRegistrar getInstance() {
        return INSTANCE;
    }

    public String getAndroidId(@NonNull Context context) {
        // Returns the Settings.Secure.ANDROID_ID value, which can be null if the setting is
        // absent.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id;
    }

    /**
     * 기기 설정정보 조회 요청
     * 앱이 등록되어 레지스트레이션 상태가 true 일 때만 수행됩니다.
     *
     * @param context  An Android application context. This parameter must not be {@code null}.
     * @param listener A callback interface for listening to request result. This parameter must not be {@code null}.
     * @return int response code
     */
    public int requestDeviceInfo(@NonNull Context context, @NonNull IpnsGetConfigResultListener listener) {
        // Checks run in a fixed order, so the first failing check decides the code: 1401, then
        // 1411, then 1413. A result of 1400 only means the request was handed to
        // IpnsRequestManager. The real outcome arrives through the listener.
        int responseCode;

        // 0. validation check
        if (context == null) {
            responseCode = 1401;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            return responseCode;
        }

        if (listener == null) {
            responseCode = 1411;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
            return responseCode;
        }

        // Refused until the "regStatus" preference is true.
        if (!PreferenceHelper.getInstance().getBoolean2(context, "regStatus")) {
            responseCode = 1413;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
            return responseCode;
        }

        // 1. request device info with http
        IpnsRequestManager.getInstance().requestGetConfig(context, listener);
        return 1400;

        // 2. response - callback interface
    }

    /**
     * 푸시수신여부 & 푸쉬수신제한시간 설정요청
     *
     * @param context          An Android application context. This parameter must not be {@code null}.
     * @param setConfigListener A callback interface for listening to response.  This parameter must not be {@code null}.
     * @param tempUserId       유저아이디
     * @param pushYn           푸시 수신 여부
     * @param startTime        푸시 수신 제한 시작 시간
     * @param endTime          푸시 수신 제한 종료 시간
     * @return int response code
     */
    public int updatePushSettings(@NonNull Context context, @NonNull IpnsSetConfigResultListener setConfigListener, String tempUserId, String pushYn, String startTime, String endTime) {
        int responseCode;

        // 0. validation check
        if (context == null) {
            responseCode = 1401;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            return responseCode;
        }

        if (setConfigListener == null) {
            responseCode = 1411;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
            return responseCode;
        }

        if (!PreferenceHelper.getInstance().getBoolean2(context, "regStatus")) {
            responseCode = 1413;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
            return responseCode;
        }

        // 1. store params
        PreferenceHelper.getInstance().putString2(context, "tempUserId", TextUtils.isEmpty(tempUserId) ? "" : tempUserId);
        // The request call receives only the context and listener, so these values travel through
        // preferences and must be written first. A null or empty value is stored as an empty
        // string and replaces the earlier setting.
        PreferenceHelper.getInstance().putString2(context, "pushYn", TextUtils.isEmpty(pushYn) ? "" : pushYn);
        PreferenceHelper.getInstance().putString2(context, "pushReceiveStartTime", TextUtils.isEmpty(startTime) ? "" : startTime);
        PreferenceHelper.getInstance().putString2(context, "pushReceiveEndTime", TextUtils.isEmpty(endTime) ? "" : endTime);

        // 2. request set config with http
        IpnsRequestManager.getInstance().requestSetConfig(context, setConfigListener);
        return 1400;

        // 3. response - callback interface
    }

    /**
     * 푸시 내역 목록 조회 요청
     *
     * @param context         An Android application context. This parameter must not be {@code null}.
     * @param filterResult    A callback interface for listening to response. This parameter must not be {@code null}.
     * @param idType          아이디 타입
     * @param pushId          푸시 아이디
     * @param count           조회건수, 0 이상
     * @param requestId       요청 아이디
     * @param useNolastRefKey 조회 요청 타입
     * @return int response code
     */
    @Deprecated
    public int sendPushAck(@NonNull Context context, @NonNull IpnsMessageHistoryListResultListener filterResult, @NonNull IdType idType, @NonNull String pushId, int count, String requestId, TokenState useNolastRefKey) {

        int responseCode;

        // 0. validation check
        if (context == null) {
            responseCode = 1401;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            return responseCode;
        }

        if (filterResult == null) {
            responseCode = 1411;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
            return responseCode;
        }

        if (!PreferenceHelper.getInstance().getBoolean2(context, "regStatus")) {
            responseCode = 1413;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
            return responseCode;
        }

        // Every parameter except context and filterResult must be non-empty. A count of 0 is
        // accepted, and a negative count gives 1412.
        if (TextUtils.isEmpty(idType.getCode()) || TextUtils.isEmpty(pushId) || TextUtils.isEmpty(requestId) || useNolastRefKey == null || TextUtils.isEmpty(useNolastRefKey.getCode()) || count < 0) {
            responseCode = 1412;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", Please revise your parameters...");
            return responseCode;
        }

        // 1. store params
        PreferenceHelper.getInstance().putString2(context, "pushIdType", idType.getCode());
        PreferenceHelper.getInstance().putString2(context, "pushId", pushId);
        PreferenceHelper.getInstance().putString2(context, "requestId", requestId);
        PreferenceHelper.getInstance().putString2(context, "reqType", useNolastRefKey.getCode());
        // The count is stored as text, so 20 becomes "20".
        PreferenceHelper.getInstance().putString2(context, "count", String.valueOf(count));

        // 2. request query pushHistoryList with http
        IpnsRequestManager.getInstance().requestPushHistoryList(context, filterResult);
        return 1400;

        // 3. response - callback interface
    }

    /**
     * 단일발송
     *
     * @param context                An Android application context. This parameter must not be {@code null}.
     * @param keypadView             A callback interface for listening to responses. This parameter must not be {@code null}.
     * @param cpId                   CP 아이디
     * @param authKey                인증 키
     * @param appId                  앱 아이디
     * @param idType                 아이디 타입
     * @param pushId                 푸시 아이디
     * @param alert                  알림 내용
     * @param message                메시지 내용
     * @return int response code
     */
    public int sendSingleMessage(@NonNull Context context, @NonNull IpnsSendPushResultListener keypadView, @NonNull String cpId, @NonNull String authKey, @NonNull String appId, @NonNull String idType, @NonNull String pushId, String alert, String message) {

        int responseCode;

        // 0. validation check
        if (context == null) {
            responseCode = 1401;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            return responseCode;
        }

        if (keypadView == null) {
            responseCode = 1411;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
            return responseCode;
        }

        if (!PreferenceHelper.getInstance().getBoolean2(context, "regStatus")) {
            responseCode = 1413;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
            return responseCode;
        }

        // The alert and message values may be empty and are passed on unchecked.
        if (TextUtils.isEmpty(cpId) || TextUtils.isEmpty(authKey) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(idType) || TextUtils.isEmpty(pushId)) {
            responseCode = 1412;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", Please revise your parameters...");
            return responseCode;
        }

        // 1. request send single message
        String timeFormat = "yyyyMMddHHmmss";
        Locale locale = Locale.KOREA;
        DateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, locale);

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String sendDateTime = simpleDateFormat.format(date);

        // A single send always uses PushScope.SINGLE with the fixed values "3" and "N".
        IpnsRequestManager.getInstance().sendPush(context, keypadView, IpnsRequestManager.getInstance().buildPushRequest(cpId, authKey, appId, pushId, idType, PushScope.SINGLE, "3", sendDateTime, "N", alert, message));
        return 1400;

        // 2. response - callback interface
    }

    /**
     * 메시지 확인 내역 호출
     *
     * @param context            An Android application context. This parameter must not be {@code null}.
     * @param readReportListener A callback interface for listening to responses. This parameter must not be {@code null}.
     * @return int response code
     */
    public int sendMessageCheck(@NonNull Context context, @NonNull IpnsReadReportResultListener readReportListener, @NonNull String msgId) {
        int responseCode;

        // 0. validation check
        if (context == null) {
            responseCode = 1401;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            return responseCode;
        }

        if (readReportListener == null) {
            responseCode = 1411;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
            return responseCode;
        }

        if (!PreferenceHelper.getInstance().getBoolean2(context, "regStatus")) {
            responseCode = 1413;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
            return responseCode;
        }

        // An empty msgId returns 1412 before anything is stored.
        if (TextUtils.isEmpty(msgId)) {
            responseCode = 1412;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", Please revise your parameters...");
            return responseCode;
        }

        // 1. store params
        PreferenceHelper.getInstance().putString2(context, "msgId", TextUtils.isEmpty(msgId) ? "" : msgId);

        // 2. request reading report with http
        IpnsRequestManager.getInstance().requestReadReport(context, readReportListener);
        return 1400;

        // 3. response - callback interface
    }

    /**
     * registration listener
     * 서버주소와 appId 를 저장하고 FCM 토큰으로 앱 등록을 요청한다.
     *
     * @param context   An Android application context. This parameter must not be {@code null}.
     * @param listener  A callback interface for listening to response.   This parameter must not be {@code null}.
     * @param serverUrl PUSH API 서버 URL, http 로 시작해야 한다.
     * @param appId     앱 아이디
     * @param userId    유저 아이디
     * @param pushYn    푸시 수신 여부
     * @param chnlIds   >>> can be null <<< 하나만 주어지면 e2e 서비스 아이디로 저장한다.
     * @return registration response, int
     */
    public int register(@NonNull Context context, @NonNull IpnsAppRegistrationResultListener listener, @NonNull String serverUrl, @NonNull String appId, String userId, String pushYn, String... chnlIds) {
        // Returns 1400 once token retrieval or registration has started, not when it finishes, and
        // the listener gets the result. Error codes are returned in check order: 1401, 1411, 1402,
        // 1403, 1501.
        int responseCode;

        // 0. validation check
        if (context == null) {
            responseCode = 1401;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            return responseCode;
        }

        if (listener == null) {
            responseCode = 1411;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
            return responseCode;
        }

        // Stored before the URL and appId checks, so it is replaced even when those checks return
        // an error.
        PushRegistrar.listener = listener;

        // Only the prefix is checked, so an "https" URL passes and an "ftp" URL gives 1402.
        if (TextUtils.isEmpty(serverUrl) || !serverUrl.startsWith("http")) {
            responseCode = 1402;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", server address is not valid.");
            return responseCode;
        } else {
            // 채널 아이디가 하나 주어지면 저장
            if (chnlIds != null && chnlIds.length == 1) {
                // A channel id is saved only when exactly one is given. With none or several, the
                // stored e2eServiceId stays as it was. This value and serverUrl are written before
                // the appId check, so they remain saved after a 1403.
                PreferenceHelper.getInstance().putString2(context, "e2eServiceId", chnlIds[0]);
            }

            // 1. store serverUrl
            PreferenceHelper.getInstance().putString2(context, "serverUrl", serverUrl);
        }

        if (TextUtils.isEmpty(appId)) {
            responseCode = 1403;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", AppId is not valid.");
            return responseCode;
        }

        // store params
        // 2. store appId
        PreferenceHelper.getInstance().putString2(context, "appId", appId);
        // A null or empty userId or pushYn is stored as an empty string, replacing the earlier
        // value.
        PreferenceHelper.getInstance().putString2(context, "userId", TextUtils.isEmpty(userId) ? "" : userId);
        PreferenceHelper.getInstance().putString2(context, "pushYn", TextUtils.isEmpty(pushYn) ? "" : pushYn);

        // 3. check play services status
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // 4. fcm token retrieval
            String fcmToken = PreferenceHelper.getInstance().getString2(context, "token");

            // fcm token based registration procedure
            if (!PushConstants.ENABLE_FLAG_B && !TextUtils.isEmpty(fcmToken)) {
                // 4.1 token 이 있으면 등록만 시도한다.
                LogHelper.info(TAG, LogHelper.getPrefix() + ", token already exists. try to register with saved token.");
                // When PushConstants.ENABLE_FLAG_B is set, this branch never runs and a fresh
                // token is fetched on every call.
                IpnsRequestManager.getInstance().requestAppRegistration(context, listener);
            } else {
                // new fcm token generation
                // 4.2 get new fcm token
                try {
                    // These callbacks run after register has already returned 1400. On success the
                    // token is stored and then registration is requested. On failure or cancel the
                    // token and registration status are cleared.
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(pushToken -> {
                        onTokenReceived(context, listener, pushToken);

                    }).addOnFailureListener(e -> {
                        onTokenError(listener, context, e);

                    }).addOnCanceledListener(() -> {
                        onTokenCanceled(listener, context);

                    }).addOnCompleteListener(task -> {
                        onTaskCompleted(task);
                    });
                } catch (Exception e) {
                    // If setting up the token request throws, no callback fires and the method
                    // still returns 1400.
                    e.printStackTrace();
                }
                LogHelper.debug(TAG, LogHelper.getPrefix() + ", registering FCM.... ");
            }

            // 5. process token generation or registration
            responseCode = 1400;
        } else {
            // Clearing the token here means the next call with Play services present takes the
            // new-token branch.
            responseCode = 1501;
            LogHelper.error(TAG, LogHelper.getPrefix() + ", google play service should be available.");

            if (context instanceof Activity) {
                // Only an Activity can show the Play services prompt. Any other context just gets
                // 1501.
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable((Activity) context);
            }

            PreferenceHelper.getInstance().putString2(context, "token", "");
            RegStatusManager.getInstance().setRegStatus(context, false);
        }
        return responseCode;
    }

    private static void onTaskCompleted(Task<String> task) {
        LogHelper.verbose(TAG, LogHelper.getPrefix() + ", task completed...");
    }

    private static void onTokenCanceled(IpnsAppRegistrationResultListener listener, Context context) {
        // Cancel reports code "1501", the same code register returns when Play services are
        // unavailable.
        GeneralResponse generalResponse = GeneralResponse.builder()
                .setResultMessage("FCM Registration is canceled")
                .setResultCode("1501")
                .build();

        // do callback...
        if (listener != null) {
            listener.onResult(generalResponse);
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", fcm reg canceled but listener is null.");
        }

        // With the token empty, the next register fetches a new token instead of reusing the saved
        // one.
        PreferenceHelper.getInstance().putString2(context, "token", "");
        RegStatusManager.getInstance().setRegStatus(context, false);
    }

    private static void onTokenError(IpnsAppRegistrationResultListener listener, Context context, Exception e) {
        LogHelper.error(TAG, LogHelper.getPrefix() + ", got error : " + e.getMessage());

        // Reports code "1599" with the exception's message, which may be null.
        GeneralResponse generalResponse = GeneralResponse.builder()
                .setResultMessage(e.getMessage())
                .setResultCode("1599")
                .build();

        // do callback...
        if (listener != null) {
            listener.onResult(generalResponse);
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", fcm reg failed but listener is null.");
        }

        // With the token empty, the next register fetches a new token.
        PreferenceHelper.getInstance().putString2(context, "token", "");
        RegStatusManager.getInstance().setRegStatus(context, false);
    }

    private static void onTokenReceived(Context context, IpnsAppRegistrationResultListener listener, String pushToken) {
        // Registration is requested only after the token is stored, because the request call does
        // not receive the token itself.
        if (!TextUtils.isEmpty(pushToken)) {
            LogHelper.info(TAG, LogHelper.getPrefix() + ", retrieve token successful");
            PreferenceHelper.getInstance().putString2(context, "token", pushToken);

            // 4.3 after token storage, registration step
            IpnsRequestManager.getInstance().requestAppRegistration(context, listener);
        } else {
            // A null or empty token is still written, and no registration request or listener
            // callback follows.
            PreferenceHelper.getInstance().putString2(context, "token", pushToken);
            LogHelper.error(TAG, LogHelper.getPrefix() + ", token should not be null...");
        }
    }
}
