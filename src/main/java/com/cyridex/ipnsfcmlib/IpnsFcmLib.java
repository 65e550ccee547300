/*
 * Public entry point of the push library: a single shared instance whose request methods check
 * their inputs, store them under preference keys and hand the network work to IpnsRequestManager.
 * Each returns an int code at once, while the real outcome arrives later through the caller's
 * listener. Registration must come first, because each of the other request methods checks the
 * stored "regStatus" flag and returns 1413 when it is false. requestRegistration gets an FCM token
 * from Firebase, or reuses the cached one, and then asks the request manager to register. The
 * Firebase callbacks and onNewToken share the static registration listener and the volatile
 * tokenRequestPending flag, so a token pushed by FCM does not start a second registration while a
 * requested one is still being fetched.
 */
package com.cyridex.ipnsfcmlib;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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
import com.cyridex.ipnsfcmlib.manager.IpnsRequestManager;
import com.cyridex.ipnsfcmlib.manager.PreferenceHelper;
import com.cyridex.ipnsfcmlib.manager.RegStatusManager;
import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;
import com.cyridex.ipnsfcmlib.util.LogHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * FCM 라이브러리 엔트리 클래스
 * All resource calls on this library should be done by this class.
 */
public class IpnsFcmLib {

    private static final String TAG = IpnsFcmLib.class.getSimpleName();

    /**
     * Listener of the latest requestRegistration call; it is replaced as soon as a non-null
     * listener passes the context check, even if that call then fails URL or AppId validation, and
     * onNewToken reports through it.
     */
    private static IpnsAppRegistrationResultListener registrationListener;

    /**
     * True from just before getToken is called until the task's complete handler runs, or until
     * the call throws; while it is set, onNewToken ignores incoming tokens. It is volatile so a
     * write made on one thread is seen by the threads that read it.
     */
    private static volatile boolean tokenRequestPending;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns this same
     * object on every call.
     */
    private static final IpnsFcmLib instance = new IpnsFcmLib();

    private IpnsFcmLib() {
        // 외부에서 생성하지 못하도록 함.
    }

    public static IpnsFcmLib getInstance() {
        return instance;
    }

    /**
     * Device ID 조회 메소드
     *
     * @param context - Current Context
     * @return String value
     */
    public String getDeviceId(@NonNull Context context) {
        // Reads the platform's ANDROID_ID on each call, with no caching, and returns it as the
        // platform gives it.
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceId;
    }


    /**
     * 앱 등록 수행 메소드
     *
     * @param aContext        - 현재 화면 Context
     * @param aResultListener - 결과 처리를 받기 위한 인터페이스 리스너
     * @param aServerUrl      - 등록 서버 주소
     * @param aAppId          - APP ID, ClientId
     * @param aUserId         - 사용자 ID, optional - put null or empty string when not available
     * @param aPushYn         - 푸쉬 발송 여부, optional - put null or empty string when not available
     * @param aE2eParams      - optional, a single value is stored as the e2e service id
     * @return 응답 코드
     */
    public int requestRegistration(@NonNull final Context aContext,
                                   @NonNull IpnsAppRegistrationResultListener aResultListener, @NonNull String aServerUrl,
                                   @NonNull String aAppId, String aUserId, String aPushYn, String... aE2eParams) {

        // 1400 is returned once the request was started or handed off; the registration outcome
        // itself reaches the listener later, and each early return below has its own code.
        int resultCode = 1400;

        // Checked even though the parameter is annotated NonNull, since the annotation is not
        // enforced at runtime; nothing is stored when this check fails.
        if (aContext == null) {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            return 1401;
        }

        // listener 를 클래스 전역 변수에 등록
        if (aResultListener != null) {
            registrationListener = aResultListener;
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
            return 1411;
        }

        if (TextUtils.isEmpty(aServerUrl) || !aServerUrl.startsWith("http")) {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", server address is not valid.");
            return 1402;
        }

        // e2e 서비스 아이디 설정
        if (aE2eParams != null && aE2eParams.length == 1) {
            PreferenceHelper.getInstance().putString2(aContext, "e2eServiceId", aE2eParams[0]);
        }

        // Stored before the AppId check, so a call that then returns 1403 has already overwritten
        // serverUrl and possibly e2eServiceId.
        PreferenceHelper.getInstance().putString2(aContext,
                "serverUrl", aServerUrl);

        // Only emptiness is checked; any non-empty AppId is accepted and stored.
        if (TextUtils.isEmpty(aAppId)) {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", AppId is not valid.");
            return 1403;
        }

        PreferenceHelper.getInstance().putString2(aContext,
                "appId", aAppId);

        // Optional values are normalised to the empty string, so null and "" are stored alike and
        // any earlier user id or push flag is overwritten.
        PreferenceHelper.getInstance().putString2(aContext,
                "userId", TextUtils.isEmpty(aUserId) ? "" : aUserId);
        PreferenceHelper.getInstance().putString2(aContext,
                "pushYn", TextUtils.isEmpty(aPushYn) ? "" : aPushYn);

        // FCM Token 발급
        int googleServiceApk = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(aContext);

        // Token work proceeds only when Play Services reports SUCCESS; any other status takes the
        // else branch, which returns 1501 without calling the listener.
        if (googleServiceApk == ConnectionResult.SUCCESS) {

            // Token saved by an earlier fetch; an empty value here forces a fresh fetch.
            String cachedToken = PreferenceHelper.getInstance().getString2(aContext, "token");

            // When ENABLE_FLAG_B is set, a token is fetched on every call even if one is cached;
            // otherwise a cached token is reused and registration starts at once.
            if (PushConstants.ENABLE_FLAG_B || TextUtils.isEmpty(cachedToken)) {
                try {
                    // Raised before the Firebase call so that an onNewToken arriving during the
                    // fetch is ignored; onFcmTaskComplete clears it, or the catch below does if
                    // the call throws synchronously.
                    tokenRequestPending = true;
                    //Get Firebase token
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> onTokenReceived(aContext, aResultListener, token))
                            .addOnFailureListener(exception -> onRegistrationError(aResultListener, aContext, exception))
                            .addOnCanceledListener(() -> onRegistrationCanceled(aResultListener, aContext))
                            .addOnCompleteListener(task -> onFcmTaskComplete(task));
                } catch (Exception e) {
                    // If getToken or adding a listener throws, no callback will clear the flag, so
                    // it is reset here; the listener receives nothing in this case and the method
                    // still returns 1400.
                    tokenRequestPending = false;
                    e.printStackTrace();
                }
                LogHelper.debug(TAG, LogHelper.getPrefix() + ", registering FCM.... ");
            } else {
                LogHelper.info(TAG, LogHelper.getPrefix() + ", token already exists. try to register with saved token.");
                // Registers with the saved token without contacting Firebase; the result goes to
                // the listener.
                IpnsRequestManager.getInstance().requestAppRegistration(aContext, aResultListener);
            }
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", google play service should be available.");
            // Play Services can show its resolution dialog only from an Activity, so other
            // contexts just get the error code.
            if (aContext instanceof Activity) {
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable((Activity) aContext);
            }
            // An empty cached token forces a fetch on the next registration.
            PreferenceHelper.getInstance().putString2(aContext, "token", "");
            RegStatusManager.getInstance().setRegStatus(aContext, false);
            resultCode = 1501;
        }

        return resultCode;
    }


    /**
     * 앱 푸쉬 환경설정 요청 API
     *
     * @param aContext        - 현재 화면 Context
     * @param aResultListener - 결과 처리를 받기 위한 인터페이스 리스너
     * @param aUserId         - userId, 사용자 정의값 (optional)
     * @param aPushYn         - 푸쉬 수신 여부 (optional)
     * @param aPushStartTime  - 푸쉬 수신 시작 시간 (optional)
     * @param aPushEndTime    - 푸쉬 수신 종료 시간 (optional)
     * @return 응답 코드
     */
    public int requestSetConfig(@NonNull Context aContext, @NonNull IpnsSetConfigResultListener aResultListener,
                                String aUserId, String aPushYn, String aPushStartTime, String aPushEndTime) {

        int result;

        if (aContext != null) {

            if (aResultListener != null) {
                // Requires a completed registration; without it nothing is stored and 1413 is
                // returned.
                if (PreferenceHelper.getInstance().getBoolean2(aContext, "regStatus")) {

                    // The user id goes under "tempUserId", not "userId", so the id stored by
                    // requestRegistration stays as it was; the request call below takes no config
                    // values as arguments, and they are left in these preference entries.
                    PreferenceHelper.getInstance().putString2(aContext, "tempUserId", (TextUtils.isEmpty(aUserId) ? "" : aUserId));
                    PreferenceHelper.getInstance().putString2(aContext, "pushYn", (TextUtils.isEmpty(aPushYn) ? "" : aPushYn));
                    // Missing start or end times are stored as the empty string rather than
                    // removed, which overwrites any earlier time window.
                    PreferenceHelper.getInstance().putString2(aContext, "pushReceiveStartTime", (TextUtils.isEmpty(aPushStartTime) ? "" : aPushStartTime));
                    PreferenceHelper.getInstance().putString2(aContext, "pushReceiveEndTime", (TextUtils.isEmpty(aPushEndTime) ? "" : aPushEndTime));

                    IpnsRequestManager.getInstance().requestSetConfig(aContext, aResultListener);

                    // 1400 only means the request was handed to the request manager; the server's
                    // answer comes through the listener.
                    result = 1400;
                } else {
                    LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            result = 1401;
        }

        return result;
    }

    /**
     * 앱 푸쉬 환경설정 조회 요청 API
     *
     * @param aContext        - 현재 화면 Context
     * @param aResultListener - 결과 처리를 받기 위한 인터페이스 리스너
     * @return 응답 코드
     */
    public int requestGetConfig(@NonNull Context aContext, @NonNull IpnsGetConfigResultListener aResultListener) {

        int result;

        if (aContext != null) {

            if (aResultListener != null) {
                // Same gate as the other post-registration calls: context, then listener, then
                // regStatus, and the first check that fails decides the returned code.
                if (PreferenceHelper.getInstance().getBoolean2(aContext, "regStatus")) {

                    IpnsRequestManager.getInstance().requestGetConfig(aContext, aResultListener);

                    result = 1400;
                } else {
                    LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            result = 1401;
        }

        return result;
    }

    /**
     * 읽음처리 요청 API
     *
     * @param aContext        - 현재 화면 Context
     * @param aResultListener - 결과 처리를 받기 위한 인터페이스 리스너
     * @param aMsgId          - 전송 메시지 ID (필수)
     * @return 응답 코드
     */
    public int requestReadReport(@NonNull Context aContext, @NonNull IpnsReadReportResultListener aResultListener,
                                 @NonNull String aMsgId) {

        int result;

        if (aContext != null) {

            if (aResultListener != null) {
                if (PreferenceHelper.getInstance().getBoolean2(aContext, "regStatus")) {

                    // An empty or null message id returns 1412 before anything is stored.
                    if (!TextUtils.isEmpty(aMsgId)) {

                        // The id is left in the "msgId" preference entry, replacing the id of any
                        // earlier read report.
                        PreferenceHelper.getInstance().putString2(aContext, "msgId",
                                (TextUtils.isEmpty(aMsgId) ? "" : aMsgId));

                        IpnsRequestManager.getInstance().requestReadReport(aContext, aResultListener);

                        result = 1400;
                    } else {
                        LogHelper.error(TAG, LogHelper.getPrefix() + ", Please revise your parameters...");
                        result = 1412;
                    }
                } else {
                    LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            result = 1401;
        }

        return result;
    }


    /**
     * 푸쉬 전송 요청 API
     *
     * @param aContext        - 현재 화면 Context
     * @param aResultListener - 결과 처리를 받기 위한 인터페이스 리스너
     * @param cpId            - CP ID (필수)
     * @param authKey         - 인증 키 (필수)
     * @param appId           - 앱 아이디 (필수)
     * @param pushIdType      - 푸쉬 ID 구분자 (필수)
     * @param pushId          - 푸쉬 ID (필수)
     * @param alert           - 알림 내용
     * @param message         - 메시지 내용
     * @return 응답 코드
     */
    public int requestPushMessage(@NonNull Context aContext, @NonNull IpnsSendPushResultListener aResultListener,
                                  @NonNull String cpId, @NonNull String authKey, @NonNull String appId,
                                  @NonNull String pushIdType, @NonNull String pushId, String alert, String message) {

        int result;

        if (aContext != null) {

            if (aResultListener != null) {
                if (PreferenceHelper.getInstance().getBoolean2(aContext, "regStatus")) {

                    // All five identifiers must be non-empty; alert and message may be null or
                    // empty and go to the request builder unchanged.
                    if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(authKey) &&
                            !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pushIdType) &&
                            !TextUtils.isEmpty(pushId)) {

                        // 파라미터 구성
                        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Calendar.getInstance().getTime());

                        // buildPushRequest takes pushId before pushIdType, the reverse of this
                        // method's parameter order; unlike the other calls, the request object is
                        // passed directly rather than left in preferences.
                        IpnsRequestManager.getInstance().sendPush(aContext, aResultListener,
                                IpnsRequestManager.getInstance().buildPushRequest(cpId, authKey, appId, pushId, pushIdType, PushScope.SINGLE, "3", timestamp, "N", alert, message));

                        result = 1400;
                    } else {
                        LogHelper.error(TAG, LogHelper.getPrefix() + ", Please revise your parameters...");
                        result = 1412;
                    }
                } else {
                    LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            result = 1401;
        }

        return result;
    }

    /**
     * Checks the paging inputs, stores them under preference keys and starts a history request; a
     * page count of zero is accepted, while a negative count, an empty request id or a null
     * request type returns 1412.
     */
    @Deprecated
    public int requestGetHistoryList(@NonNull Context aContext, @NonNull IpnsMessageHistoryListResultListener aResultListener,
                                     @NonNull IdType aIdType, @NonNull String aIdValue, int aPerPageCount,
                                     String aRequestId, TokenState aRequestType) {

        int result;

        if (aContext != null) {

            if (aResultListener != null) {
                if (PreferenceHelper.getInstance().getBoolean2(aContext, "regStatus")) {

                    if (!TextUtils.isEmpty(aIdType.getCode()) && !TextUtils.isEmpty(aIdValue) &&
                            !TextUtils.isEmpty(aRequestId) && aRequestType != null && !TextUtils.isEmpty(aRequestType.getCode()) &&
                            aPerPageCount >= 0) {

                        // These entries overwrite the values of any earlier history request.
                        PreferenceHelper.getInstance().putString2(aContext, "pushIdType", aIdType.getCode());
                        PreferenceHelper.getInstance().putString2(aContext, "pushId", aIdValue);
                        PreferenceHelper.getInstance().putString2(aContext, "requestId", aRequestId);
                        PreferenceHelper.getInstance().putString2(aContext, "reqType", aRequestType.getCode());
                        // The page count is stored as text, so 20 becomes "20".
                        PreferenceHelper.getInstance().putString2(aContext, "count", String.valueOf(aPerPageCount));

                        IpnsRequestManager.getInstance().requestPushHistoryList(aContext, aResultListener);

                        result = 1400;
                    } else {
                        LogHelper.error(TAG, LogHelper.getPrefix() + ", Please revise your parameters...");
                        result = 1412;
                    }
                } else {
                    LogHelper.error(TAG, LogHelper.getPrefix() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                LogHelper.error(TAG, LogHelper.getPrefix() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", context is not valid.");
            result = 1401;
        }

        return result;
    }

    /**
     * A token that FCM hands to the library's messaging service. A registration that is still
     * waiting for its token goes on with it, unless its own token request is still under way, and
     * its result reaches the listener of that call.
     */
    public void onNewToken(@NonNull Context aContext, String aToken) {
        // Acts only when no requested fetch is under way, an earlier requestRegistration has left
        // a listener and regStatus is false; in every other case the token is not saved here
        // either.
        if (!tokenRequestPending && registrationListener != null && !PreferenceHelper.getInstance().getBoolean2(aContext, "regStatus")) {
            onTokenReceived(aContext, registrationListener, aToken);
        }
    }

    /*
     * ====================================================================================================
     * ====================================================================================================
     * ====================================================================================================
     * Listener handler methods
     */

    private static void onTokenReceived(Context aContext, IpnsAppRegistrationResultListener resultListener, String fcmToken) {
        // A non-empty token is saved first, so a later requestRegistration finds it cached and
        // skips the fetch unless ENABLE_FLAG_B is set.
        if (!TextUtils.isEmpty(fcmToken)) {
            LogHelper.info(TAG, LogHelper.getPrefix() + ", retrieve token successful : " + fcmToken);
            PreferenceHelper.getInstance().putString2(aContext, "token", fcmToken);

            IpnsRequestManager.getInstance().requestAppRegistration(aContext, resultListener);
        } else {
            // An empty or null token is still written, which clears any cached one; no
            // registration is attempted and the listener gets no result.
            PreferenceHelper.getInstance().putString2(aContext, "token", fcmToken);
            LogHelper.error(TAG, LogHelper.getPrefix() + ", token should not be null...");
        }
    }

    /**
     * The listener gets a response with code "1599" and the exception's message; then the token
     * and registration status are reset, so the next registration fetches a new token.
     */
    private static void onRegistrationError(IpnsAppRegistrationResultListener resultListener, Context aContext, Exception exception) {
        LogHelper.error(TAG, LogHelper.getPrefix() + ", got error : " + exception.getMessage());

        GeneralResponse errorResponse = GeneralResponse.builder().setResultMessage(exception.getMessage()).setResultCode("1599").build();

        if (resultListener != null) {
            resultListener.onResult(errorResponse);
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", fcm reg failed but listener is null.");
        }

        // reset various preference values
        PreferenceHelper.getInstance().putString2(aContext, "token", "");
        RegStatusManager.getInstance().setRegStatus(aContext, false);

    }

    private static void onRegistrationCanceled(IpnsAppRegistrationResultListener resultListener, Context aContext) {
        // Reports code "1501", the same number requestRegistration returns when Play Services is
        // unavailable, then clears the token and status as the error path does.
        GeneralResponse errorResponse = GeneralResponse.builder().setResultMessage("FCM Registration is canceled").setResultCode("1501").build();

        if (resultListener != null) {
            resultListener.onResult(errorResponse);
        } else {
            LogHelper.error(TAG, LogHelper.getPrefix() + ", fcm reg canceled but listener is null.");
        }

        // reset various preference values
        PreferenceHelper.getInstance().putString2(aContext, "token", "");
        RegStatusManager.getInstance().setRegStatus(aContext, false);
    }

    /**
     * This runs after the success, failure or cancel handler; it clears the pending token request
     * flag and logs.
     */
    private static void onFcmTaskComplete(Task task) {
        // Clearing the flag here rather than in each handler covers success, failure and cancel
        // alike; after that, onNewToken may act on pushed tokens again while regStatus is false.
        tokenRequestPending = false;
        LogHelper.verbose(TAG, LogHelper.getPrefix() + ", task completed...");
    }
}
