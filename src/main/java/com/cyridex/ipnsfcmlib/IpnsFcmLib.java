package com.cyridex.ipnsfcmlib;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyridex.ipnsfcmlib.constant.IpnsConstants;
import com.cyridex.ipnsfcmlib.constant.IpnsPushIdType;
import com.cyridex.ipnsfcmlib.constant.IpnsPushRequestType;
import com.cyridex.ipnsfcmlib.constant.IpnsRequestType;
import com.cyridex.ipnsfcmlib.listener.external.IpnsAppRegistrationResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsGetConfigResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsMessageHistoryListResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsReadReportResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsRequestPushResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsSetConfigResultListener;
import com.cyridex.ipnsfcmlib.manager.IpnsControllerManager;
import com.cyridex.ipnsfcmlib.manager.PreferenceManager;
import com.cyridex.ipnsfcmlib.manager.RetrofitSenderManager;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;
import com.cyridex.ipnsfcmlib.util.Log;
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

    private static IpnsAppRegistrationResultListener registrationListener;

    /**
     * The instance is created eagerly and the constructor is private, so getInstance always
     * returns this one object.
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
        // ANDROID_ID is not fixed for the life of the device; a factory reset changes it.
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

        // 1400 means only that the request was accepted and dispatched. The real registration
        // outcome arrives later through the listener, after the token task and the server call
        // finish.
        int resultCode = 1400;

        if (aContext == null) {
            Log.error(TAG, Log.getCallerInfo() + ", context is not valid.");
            return 1401;
        }

        // listener 를 클래스 전역 변수에 등록
        if (aResultListener != null) {
            registrationListener = aResultListener;
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", listener should not be null.");
            return 1411;
        }

        // The address must start with "http", which accepts both http and https. Otherwise 1402 is
        // returned.
        if (TextUtils.isEmpty(aServerUrl) || !aServerUrl.startsWith("http")) {
            Log.error(TAG, Log.getCallerInfo() + ", server address is not valid.");
            return 1402;
        }

        // e2e 서비스 아이디 설정
        if (aE2eParams != null && aE2eParams.length == 1) {
            // The e2e service id is saved only when exactly one extra argument is passed. Zero or
            // several extras leave any earlier value untouched.
            PreferenceManager.getInstance().setStringData(aContext, "e2eServiceId", aE2eParams[0]);
        }

        PreferenceManager.getInstance().setStringData(aContext,
                "serverUrl", aServerUrl);

        if (TextUtils.isEmpty(aAppId)) {
            Log.error(TAG, Log.getCallerInfo() + ", AppId is not valid.");
            return 1403;
        }

        PreferenceManager.getInstance().setStringData(aContext,
                "appId", aAppId);

        // A null user id or push flag is stored as an empty string, so later reads see "" rather
        // than a missing value.
        PreferenceManager.getInstance().setStringData(aContext,
                "userId", TextUtils.isEmpty(aUserId) ? "" : aUserId);
        PreferenceManager.getInstance().setStringData(aContext,
                "pushYn", TextUtils.isEmpty(aPushYn) ? "" : aPushYn);

        // FCM Token 발급
        int googleServiceApk = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(aContext);

        if (googleServiceApk == ConnectionResult.SUCCESS) {

            String cachedToken = PreferenceManager.getInstance().getStringData(aContext, "token");

            // A fresh FCM token is requested when the constant forces it or no token is cached.
            // Otherwise registration goes straight to the server with the saved token. Failure,
            // cancel and missing Play services all clear the cached token, so the next call
            // fetches a new one.
            if (IpnsConstants.bAlwaysRegisterFCM || TextUtils.isEmpty(cachedToken)) {
                try {
                    //Get Firebase token
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> onTokenReceived(aContext, aResultListener, token))
                            .addOnFailureListener(exception -> onRegistrationError(aResultListener, aContext, exception))
                            .addOnCanceledListener(() -> onRegistrationCanceled(aResultListener, aContext))
                            .addOnCompleteListener(task -> onFcmTaskComplete(task));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.debug(TAG, Log.getCallerInfo() + ", registering FCM.... ");
            } else {
                Log.info(TAG, Log.getCallerInfo() + ", token already exists. try to register with saved token.");
                RetrofitSenderManager.getInstance().sendRegistration(aContext, aResultListener);
            }
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", google play service should be available.");
            // makeGooglePlayServicesAvailable needs an Activity. With any other context the caller
            // only gets 1501 and no prompt is shown.
            if (aContext instanceof Activity) {
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable((Activity) aContext);
            }
            // Without Play services no token can be issued. The cached token and the registration
            // state are reset so that config, read-report and push calls are refused with 1413
            // until registration succeeds.
            PreferenceManager.getInstance().setStringData(aContext, "token", "");
            IpnsControllerManager.getInstance().updateRegistrationState(aContext, false);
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
                // Every request below registration is gated on regStatus. When the flag is false,
                // the call returns 1413 before anything is stored or sent.
                if (PreferenceManager.getInstance().getBooleanData(aContext, "regStatus")) {

                    // The user id is written under a separate key here, so the userId saved at
                    // registration is left as it is. The other three values overwrite earlier
                    // settings, and an empty string stands for "not given".
                    PreferenceManager.getInstance().setStringData(aContext, "tempUserId", (TextUtils.isEmpty(aUserId) ? "" : aUserId));
                    PreferenceManager.getInstance().setStringData(aContext, "pushYn", (TextUtils.isEmpty(aPushYn) ? "" : aPushYn));
                    PreferenceManager.getInstance().setStringData(aContext, "pushReceiveStartTime", (TextUtils.isEmpty(aPushStartTime) ? "" : aPushStartTime));
                    PreferenceManager.getInstance().setStringData(aContext, "pushReceiveEndTime", (TextUtils.isEmpty(aPushEndTime) ? "" : aPushEndTime));

                    // The values are saved before this call because the sender receives only the
                    // context and the listener.
                    RetrofitSenderManager.getInstance().sendSetConfig(aContext, aResultListener);

                    result = 1400;
                } else {
                    Log.error(TAG, Log.getCallerInfo() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                Log.error(TAG, Log.getCallerInfo() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", context is not valid.");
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
                if (PreferenceManager.getInstance().getBooleanData(aContext, "regStatus")) {

                    RetrofitSenderManager.getInstance().sendGetConfig(aContext, aResultListener);

                    result = 1400;
                } else {
                    Log.error(TAG, Log.getCallerInfo() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                Log.error(TAG, Log.getCallerInfo() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", context is not valid.");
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
                if (PreferenceManager.getInstance().getBooleanData(aContext, "regStatus")) {

                    if (!TextUtils.isEmpty(aMsgId)) {

                        PreferenceManager.getInstance().setStringData(aContext, "msgId",
                                (TextUtils.isEmpty(aMsgId) ? "" : aMsgId));

                        RetrofitSenderManager.getInstance().sendReadReport(aContext, aResultListener);

                        result = 1400;
                    } else {
                        Log.error(TAG, Log.getCallerInfo() + ", Please revise your parameters...");
                        result = 1412;
                    }
                } else {
                    Log.error(TAG, Log.getCallerInfo() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                Log.error(TAG, Log.getCallerInfo() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", context is not valid.");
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
    public int requestPushMessage(@NonNull Context aContext, @NonNull IpnsRequestPushResultListener aResultListener,
                                  @NonNull String cpId, @NonNull String authKey, @NonNull String appId,
                                  @NonNull String pushIdType, @NonNull String pushId, String alert, String message) {

        int result;

        if (aContext != null) {

            if (aResultListener != null) {
                if (PreferenceManager.getInstance().getBooleanData(aContext, "regStatus")) {

                    // All five identifiers must be non-empty, otherwise 1412 is returned. Alert
                    // and message may be null or empty.
                    if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(authKey) &&
                            !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pushIdType) &&
                            !TextUtils.isEmpty(pushId)) {

                        // 파라미터 구성
                        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Calendar.getInstance().getTime());

                        RetrofitSenderManager.getInstance().sendPushMessage(aContext, aResultListener,
                                RetrofitSenderManager.getInstance().buildPushParam(cpId, authKey, appId, pushId, pushIdType, IpnsPushRequestType.SINGLE, "3", timestamp, "N", alert, message));

                        result = 1400;
                    } else {
                        Log.error(TAG, Log.getCallerInfo() + ", Please revise your parameters...");
                        result = 1412;
                    }
                } else {
                    Log.error(TAG, Log.getCallerInfo() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                Log.error(TAG, Log.getCallerInfo() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", context is not valid.");
            result = 1401;
        }

        return result;
    }

    @Deprecated
    public int requestGetHistoryList(@NonNull Context aContext, @NonNull IpnsMessageHistoryListResultListener aResultListener,
                                     @NonNull IpnsPushIdType aIdType, @NonNull String aIdValue, int aPerPageCount,
                                     String aRequestId, IpnsRequestType aRequestType) {

        int result;

        if (aContext != null) {

            if (aResultListener != null) {
                if (PreferenceManager.getInstance().getBooleanData(aContext, "regStatus")) {

                    if (!TextUtils.isEmpty(aIdType.getType()) && !TextUtils.isEmpty(aIdValue) &&
                            !TextUtils.isEmpty(aRequestId) && !TextUtils.isEmpty(aRequestType.getType()) &&
                            aPerPageCount >= 0) {

                        // These values go to preferences because sendGetHistoryList receives only
                        // the context and the listener.
                        PreferenceManager.getInstance().setStringData(aContext, "pushIdType", aIdType.getType());
                        PreferenceManager.getInstance().setStringData(aContext, "pushId", aIdValue);
                        PreferenceManager.getInstance().setStringData(aContext, "requestId", aRequestId);
                        PreferenceManager.getInstance().setStringData(aContext, "reqType", aRequestType.getType());
                        PreferenceManager.getInstance().setStringData(aContext, "count", String.valueOf(aPerPageCount));

                        RetrofitSenderManager.getInstance().sendGetHistoryList(aContext, aResultListener);

                        result = 1400;
                    } else {
                        Log.error(TAG, Log.getCallerInfo() + ", Please revise your parameters...");
                        result = 1412;
                    }
                } else {
                    Log.error(TAG, Log.getCallerInfo() + ", app registration required to do this.");
                    result = 1413;
                }
            } else {
                Log.error(TAG, Log.getCallerInfo() + ", listener should not be null.");
                result = 1411;
            }
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", context is not valid.");
            result = 1401;
        }

        return result;
    }

    /*
     * ====================================================================================================
     * ====================================================================================================
     * ====================================================================================================
     * Listener handler methods
     */

    private static void onTokenReceived(Context aContext, IpnsAppRegistrationResultListener resultListener, String fcmToken) {
        // Only a non-empty token is cached and sent to the server for registration.
        if (!TextUtils.isEmpty(fcmToken)) {
            Log.info(TAG, Log.getCallerInfo() + ", retrieve token successful : " + fcmToken);
            PreferenceManager.getInstance().setStringData(aContext, "token", fcmToken);

            RetrofitSenderManager.getInstance().sendRegistration(aContext, resultListener);
        } else {
            PreferenceManager.getInstance().setStringData(aContext, "token", fcmToken);
            Log.error(TAG, Log.getCallerInfo() + ", token should not be null...");
        }
    }

    private static void onRegistrationError(IpnsAppRegistrationResultListener resultListener, Context aContext, Exception exception) {
        Log.error(TAG, Log.getCallerInfo() + ", got error : " + exception.getMessage());

        // FCM failures are reported with RT 1599 and the exception message. A cancel uses 1501,
        // the same code returned when Play services are missing.
        IpnsGeneralResponse errorResponse = IpnsGeneralResponse.builder().RT_MSG(exception.getMessage()).RT("1599").build();

        if (resultListener != null) {
            resultListener.onRegistrationResult(errorResponse);
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", fcm reg failed but listener is null.");
        }

        // reset various preference values
        PreferenceManager.getInstance().setStringData(aContext, "token", "");
        // Clearing the token and the registration state here mirrors the cancel path. Either way,
        // the next requestRegistration asks FCM for a new token.
        IpnsControllerManager.getInstance().updateRegistrationState(aContext, false);

    }

    private static void onRegistrationCanceled(IpnsAppRegistrationResultListener resultListener, Context aContext) {
        IpnsGeneralResponse errorResponse = IpnsGeneralResponse.builder().RT_MSG("FCM Registration is canceled").RT("1501").build();

        if (resultListener != null) {
            resultListener.onRegistrationResult(errorResponse);
        } else {
            Log.error(TAG, Log.getCallerInfo() + ", fcm reg canceled but listener is null.");
        }

        // reset various preference values
        PreferenceManager.getInstance().setStringData(aContext, "token", "");
        IpnsControllerManager.getInstance().updateRegistrationState(aContext, false);
    }

    /**
     * This runs after the success, failure or cancel handler and only logs; it does not change any
     * state.
     */
    private static void onFcmTaskComplete(Task task) {
        Log.verbose(TAG, Log.getCallerInfo() + ", task completed...");
    }
}
