/*
 * Sends the library's push-service requests and turns each reply into a GeneralResponse for a
 * caller's listener. Most public methods build a GeneralRequest from values saved through
 * PreferenceHelper, with buildRequest choosing fields by an integer type code. resolveE2eSettings
 * then picks the transport: sendRequest POSTs through Retrofit with Gson to the stored serverUrl,
 * and sendE2eRequest runs an E2eRequestTask with a per-operation API code. Callbacks turn HTTP
 * codes, parsed RT/RT_MSG fields or exceptions into a result code and pass it to the listener.
 * Some also update RegStatusManager or the userId and tempUserId preferences, and every preference
 * a request reads must be stored before it is called.
 */
package com.cyridex.ipnsfcmlib.manager;

import android.content.Context;
import android.text.TextUtils;

import app.push.PushRegistrar;
import app.push2.PushConstants;
import app.push2.PushScope;

import com.cyridex.ipnsfcmlib.http.OkHttpProvider;
import com.cyridex.ipnsfcmlib.http.PisApi;
import com.cyridex.ipnsfcmlib.http.e2e.E2eCallback;
import com.cyridex.ipnsfcmlib.http.e2e.E2eRequestTask;
import com.cyridex.ipnsfcmlib.model.http.GeneralRequest;
import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;
import com.cyridex.ipnsfcmlib.util.LogHelper;
import com.google.gson.GsonBuilder;

import com.cyridex.ipnsfcmlib.listener.IpnsAppRegistrationResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsGetConfigResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsMessageHistoryListResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsReadReportResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsRegIdRefreshListener;
import com.cyridex.ipnsfcmlib.listener.IpnsSendPushResultListener;
import com.cyridex.ipnsfcmlib.listener.IpnsSetConfigResultListener;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IpnsRequestManager {
	private static final String TAG = "c";

	/**
	 * Created eagerly when the class loads, so getInstance returns this one object on every call.
	 * The class has no per-request fields: request state lives in preferences and in the listener
	 * each anonymous callback captures.
	 */
	private static final IpnsRequestManager INSTANCE = new IpnsRequestManager();

	private IpnsRequestManager()
	{

	}

	/**
	 * return client instance
	 * @return instance
	 */
	public static IpnsRequestManager getInstance() {
		return INSTANCE;
	}

	/**
	 * resolve e2e settings.
	 * @param context context
	 * @return  Pair<useE2e, e2eServiceId>
	 */
	private Pair<Boolean, String> resolveE2eSettings(
			final Context context) {
		// E2E is chosen only when PushConstants.ENABLE_FLAG_C is set and a non-empty e2eServiceId
		// is stored. With the flag off the result is (false, null), and no preference is read and
		// nothing is logged.
		boolean useE2e = false;
		String e2eServiceId = null;
		if (PushConstants.ENABLE_FLAG_C) {
			e2eServiceId = PreferenceHelper.getInstance().getString2(
					context, "e2eServiceId");
			// TextUtils.isEmpty is true for both null and "", so a missing preference and an empty
			// one both leave the request on plain HTTP.
			if (!TextUtils.isEmpty(e2eServiceId)) {
				useE2e = true;
			}

			LogHelper.logDebug(
					TAG,
					LogHelper.getPrefix()
							+ ", useE2E : "
							+ useE2e
							+ ", e2eServiceId : "
							+ (e2eServiceId != null ? e2eServiceId
									: "null"));
		}

		return new Pair<>(useE2e, e2eServiceId);
	}

	/**
	 * build general request for http//s
	 * 
	 * @param context
	 * @param type
	 *            request type
	 * @return generated request
	 */
	private GeneralRequest buildRequest(final Context context,
			final int type) {
		// Every request built here gets serviceId "lib" and the stored appId. The switch below
		// picks the service bean and turns on flags, and the blocks after it copy the flagged
		// fields from preferences.
		GeneralRequest.GeneralRequestBuilder builder = GeneralRequest.builder();
		builder.setServiceId("lib").setAppId(
				PreferenceHelper.getInstance().getString2(
						context, "appId"));

		boolean useAppId = false;
		boolean usePushToken = false;
		// Device id defaults to on. Only the history list, history detail, send-message and
		// unknown types turn it off, so every other type sends the Android id from PushRegistrar.
		boolean useDeviceId = true;
		boolean useCpUserId = false;
		boolean useTempUserId = false;
		boolean usePushYn = false;
		boolean useMsgId = false;
		boolean usePushResult = false;
		boolean useRequestId = false;
		boolean useRequestType = false;
		boolean usePushId = false;
		boolean usePushIdType = false;
		boolean usePushTime = false;
		boolean useCount = false;
		// Type codes used by the methods below: 0 registration, 1 get config, 2 set config, 3
		// receive report, 4 read report, 5 history list, 8 reg-id refresh. For example, type 4
		// yields bean SetPushReadResult with deviceId, msgId and pushResult "0000". Type 3 sends
		// exactly the same fields under bean SetPushResult.
		switch (type) {
		// app registration
		case 0:
			// Registration sets push type "2" and copies the stored token without checking it.
			// Type 8 instead goes through the usePushToken block further down, which logs a
			// warning when the token is empty and leaves the field unset.
			builder.setServiceBean("AppRegist").setPushType(
					"2").setPushToken(
					PreferenceHelper.getInstance().getString2(context, "token"));
			useDeviceId = true;
			useCpUserId = true;
			usePushYn = true;
			break;
		// set config
		case 2:
			// Set config sends the pending tempUserId as cpUserId, not the saved userId.
			// requestSetConfig copies it into userId only after a "0000" reply.
			builder.setServiceBean("SetPushConfig");
			useDeviceId = true;
			useTempUserId = true;
			usePushYn = true;
			usePushTime = true;
			break;
		// get config
		case 1:
			builder.setServiceBean("GetPushConfig");
			useDeviceId = true;
			break;
		// push receive report
		case 3:
			builder.setServiceBean("SetPushResult");
			useDeviceId = true;
			useMsgId = true;
			usePushResult = true;
			break;
		// push read report
		case 4:
			builder.setServiceBean("SetPushReadResult");
			useDeviceId = true;
			useMsgId = true;
			usePushResult = true;
			break;
		// get push history list
		case 5:
			builder.setServiceBean("GetPushHistoryList");
			useDeviceId = false;
			useRequestId = true;
			useRequestType = true;
			usePushId = true;
			usePushIdType = true;
			useCount = true;
			break;
		// Types 6 and 7 log a warning but still return a request that has only serviceId, appId
		// and the bean set.
		case 6:
			builder.setServiceBean("GetPushHistoryDetail");
			useDeviceId = false;
			LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
					+ ", GetPushHistoryDetail is deprecated...");
			break;
		case 7:
			builder.setServiceBean("SendMessage");
			useDeviceId = false;
			LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
					+ ", SendMessage is not supported...");
			break;
		case 8:
			builder.setServiceBean("RegIdRefresh");
			useAppId = true;
			usePushToken = true;
			useDeviceId = true;
			break;
		// An unknown type still returns a built request carrying only serviceId and appId. The
		// caller gets no exception or error value here, only a log line.
		default:
			useDeviceId = false;
			LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
					+ ", wrong type. unable to build request...");
			break;
		}

		// These blocks run after the switch, so each case only has to flip flags. Their order
		// matters only where two blocks write the same builder field.
		if (useDeviceId) {
			builder.setDeviceId(PushRegistrar.getInstance().getAndroidId(
					context));
		}

		// useCpUserId and useTempUserId both write cpUserId. No type sets both flags, but if one
		// did, the tempUserId block would win because it runs later.
		if (useCpUserId) {
			String cpUserId = PreferenceHelper.getInstance().getString2(
					context, "userId");
			// An empty value is skipped rather than sent, so the request simply leaves cpUserId
			// unset.
			if (!TextUtils.isEmpty(cpUserId)) {
				builder.setCpUserId(cpUserId);
			}
		}

		if (useTempUserId) {
			String cpUserId = PreferenceHelper.getInstance().getString2(
					context, "tempUserId");
			if (!TextUtils.isEmpty(cpUserId)) {
				builder.setCpUserId(cpUserId);
			}
		}

		if (usePushYn) {
			String pushYn = PreferenceHelper.getInstance().getString2(context,
					"pushYn");
			if (!TextUtils.isEmpty(pushYn)) {
				builder.setPushYn(pushYn);
			}
		}

		// For msgId, requestId, requestType, pushId, pushIdType and count, a missing value is only
		// logged. The request is still built and sent without that field, so a report with no
		// stored msgId reaches the server without a message id.
		if (useMsgId) {
			String msgId = PreferenceHelper.getInstance().getString2(context,
					"msgId");
			if (!TextUtils.isEmpty(msgId)) {
				builder.setMessageId(msgId);
			} else {
				LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
						+ ", msgId should not be null...");
			}
		}

		if (usePushResult) {
			// Both report types always send the fixed result code "0000", whatever happened on the
			// device.
			builder.setPushResult("0000");
		}

		if (useRequestId) {
			String requestId = PreferenceHelper.getInstance().getString2(
					context, "requestId");
			if (!TextUtils.isEmpty(requestId)) {
				builder.setRequestId(requestId);
			} else {
				LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
						+ ", requestId should not be null...");
			}
		}

		if (useRequestType) {
			String requestType = PreferenceHelper.getInstance().getString2(
					context, "reqType");
			if (!TextUtils.isEmpty(requestType)) {
				builder.setRequestType(requestType);
			} else {
				LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
						+ ", requestType should not be null...");
			}
		}

		if (usePushId) {
			String pushId = PreferenceHelper.getInstance().getString2(context,
					"pushId");
			if (!TextUtils.isEmpty(pushId)) {
				builder.setPushId(pushId);
			} else {
				LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
						+ ", pushId should not be null...");
			}
		}

		if (usePushIdType) {
			String pushIdType = PreferenceHelper.getInstance().getString2(
					context, "pushIdType");
			if (!TextUtils.isEmpty(pushIdType)) {
				builder.setPushIdType(pushIdType);
			} else {
				LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
						+ ", pushIdType should not be null...");
			}
		}

		// Start and end receive times are optional and checked separately, so either one can be
		// sent without the other.
		if (usePushTime) {
			String pushStime = PreferenceHelper.getInstance().getString2(
					context, "pushReceiveStartTime");
			if (!TextUtils.isEmpty(pushStime)) {
				builder.setPushStime(pushStime);
			}

			String pushEtime = PreferenceHelper.getInstance().getString2(
					context, "pushReceiveEndTime");
			if (!TextUtils.isEmpty(pushEtime)) {
				builder.setPushEtime(pushEtime);
			}
		}

		if (useCount) {
			String count = PreferenceHelper.getInstance().getString2(context,
					"count");
			if (!TextUtils.isEmpty(count)) {
				builder.setCount(count);
			} else {
				LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
						+ ", count should not be null...");
			}
		}

		// appId is already set at the top for every type. This block, used only by type 8, reads
		// it again only to log a warning when it is empty.
		if (useAppId) {
			String appId = PreferenceHelper.getInstance().getString2(context,
					"appId");
			if (!TextUtils.isEmpty(appId)) {
				builder.setAppId(appId);
			} else {
				LogHelper.logWarning(TAG, LogHelper.getPrefix()
						+ ", appId should exist!!!");
			}
		}

		if (usePushToken) {
			String pushToken = PreferenceHelper.getInstance().getString2(
					context, "token");
			if (!TextUtils.isEmpty(pushToken)) {
				builder.setPushToken(pushToken);
			} else {
				LogHelper.logWarning(TAG, LogHelper.getPrefix()
						+ ", pushToken should exist!!!");
			}
		}

		return builder.build();
	}

	/**
	 * send request
	 * 
	 * @param context
	 * @param callback
	 * @param request
	 */
	private void sendRequest(final Context context,
			Callback<GeneralResponse> callback, GeneralRequest request) {
		try {
			// The server URL is read and a new Retrofit instance is built on every call, so a
			// changed serverUrl preference takes effect on the next request.
			String serverUrl = PreferenceHelper.getInstance().getString2(
					context, "serverUrl");

			// With no URL the method returns before enqueueing and never calls the callback, so
			// the listener gets no result at all on this path.
			if (TextUtils.isEmpty(serverUrl)) {
				LogHelper.logWarning(TAG, LogHelper.getPrefix()
						+ ", server url is empty.");
				return;
			}

			// Retrofit rejects a base URL whose path does not end in "/". That is why the slash is
			// appended here, turning a stored base such as .../api into .../api/.
			if (!serverUrl.endsWith("/")) {
				serverUrl = serverUrl + "/";

			}

			Retrofit.Builder tmp = new Retrofit.Builder();
			tmp.client(OkHttpProvider.getInstance().createClient()).addConverterFactory(
					GsonConverterFactory.create(new GsonBuilder().create())).baseUrl(
					serverUrl);

			PisApi tw = tmp
					.build().create(PisApi.class);

			LogHelper.logVerbose(TAG,
					LogHelper.getPrefix() + ", body : " + request.toString());
			// enqueue runs the POST asynchronously. onResponse or onFailure on the callback is
			// called later, after this method has returned.
			tw.postInterface(request).enqueue(
					callback);
		} catch (Exception e) {
			// An exception while setting up the call is logged and reported to the callback as a
			// failure.
			LogHelper.logException(e);
			// The Call argument is null on this path. None of the callbacks in this class read
			// their call parameter, so they handle this case the same as a network failure.
			callback.onFailure(null, e);
		}
	}
	/**
	 * send request using e2e
	 * 
	 * @param context
	 * @param callback
	 * @param request
	 * @param e2eServiceId
	 * @param apiCode
	 */
	private void sendE2eRequest(Context context, E2eCallback callback, GeneralRequest request, String e2eServiceId, String apiCode) {
		try {
			// The task gets the request, the service id from resolveE2eSettings and the apiCode
			// naming the operation, such as SPG_REGISTER. The callers' E2eCallback handlers parse
			// the string they receive as JSON.
			E2eRequestTask task = new E2eRequestTask(context, callback, request, "e2e-gateway.example", 8449, "POST", e2eServiceId, apiCode);

			task.execute();
		}
		catch (Exception e) {
			// Unlike sendRequest, a setup exception here is only logged and the callback is never
			// called.
			LogHelper.logException(e);
		}
	}

	public GeneralRequest buildPushRequest(String cpId,
			String authKey, String appId,
			String pushId, String pushIdType,
			PushScope type, String priority,
			String resvDate, String testYn,
			String alert, String message) {
		// Unlike buildRequest, this reads nothing from preferences: every field comes from the
		// arguments, and serviceId is "req". The PushScope's code becomes requestType, so type
		// must not be null.
		GeneralRequest.GeneralRequestBuilder builder = GeneralRequest.builder();
		builder.setServiceId("req").setServiceBean("PushRequest").setCpId(cpId)
				.setAuthKey(authKey).setAppId(appId).setPushId(pushId)
				.setPushIdType(pushIdType).setPriority(priority)
				.setRequestType(type.getCode()).setResvDate(resvDate)
				.setTestYn(testYn).setAlert(alert).setMessage(message);
		return builder.build();
	}

	/**
	 * request app registration
	 */
	public void requestAppRegistration(final Context context,
			final IpnsAppRegistrationResultListener listener) {
		// Type 0 includes the stored token, userId and pushYn, plus the device id.
		GeneralRequest appRegRequest = buildRequest(context,
				0);
		LogHelper.logDebug(
				TAG,
				LogHelper.getPrefix() + ", appRegRequest : "
						+ appRegRequest.toString());

		// The transport is chosen again on every call, so changing the flag or e2eServiceId
		// affects the next request without any re-initialisation.
		Pair<Boolean, String> e2eSettings = resolveE2eSettings(context);
		boolean useE2e = e2eSettings.first;
		String e2eServiceId = e2eSettings.second;

		if (useE2e) {
			IpnsRequestManager.getInstance().sendE2eRequest(context, new E2eCallback() {
				@Override
				public void onSuccess(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						// RT becomes the result code and RT_MSG the message. If the string is not
						// JSON or lacks RT, getString throws, the exception is logged and the code
						// stays null. If RT was read but RT_MSG is missing, the code is kept and
						// the message is null.
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					GeneralResponse generalResponse = null;
					// A missing listener only produces a warning; the registration status below is
					// still updated.
					if (listener != null) {
						generalResponse = GeneralResponse.builder()
								.setResultCode(returnCode)
								.setResultMessage(returnMessage)
								.build();
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", error response : "
								+ string.toString());
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsAppRegistrationResultListener should not be null!!!");
					}

					// Registration counts as done only when RT is exactly "0000". A null code from
					// a failed parse therefore stores false. This runs whether or not a listener
					// was given.
					RegStatusManager.getInstance().setRegStatus(context, "0000".equals(returnCode));
				}

				@Override
				public void onError(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					// onError builds the same kind of GeneralResponse as onSuccess, so a listener
					// can tell the two apart only by the result code.
					GeneralResponse generalResponse = GeneralResponse.builder()
							.setResultCode(
									returnCode)
							.setResultMessage(returnMessage)
							.build();
					if (listener != null) {
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(TAG, LogHelper.getPrefix() + ", IpnsAppRegistrationResultListener should not be null!!!");
					}

					// Any E2E error clears the registration status, whatever RT the error body
					// carried.
					RegStatusManager.getInstance().setRegStatus(context, false);
				}
			}, appRegRequest, e2eServiceId, "SPG_REGISTER");
		}
		else {
			IpnsRequestManager.getInstance().sendRequest(context, new Callback<GeneralResponse>() {
				@Override
				public void onResponse(Call<GeneralResponse> call,
						Response<GeneralResponse> response) {
					LogHelper.logInfo(TAG, response.toString());

					int code = response.code();
					if (code == 200) {
						LogHelper.logInfo(TAG, "" + LogHelper.getPrefix()
								+ ", 200 returned");
					}
					else {
						LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
								+ ", code is not 200.");
					}

					// Retrofit gives a null body for non-2xx replies and for 204/205. The check
					// below therefore relies on the body, not only on the code.
					GeneralResponse generalResponse = response.body();
					if (listener != null) {
						// Only a 2xx status with a parsed body passes the server's own response
						// through. Anything else is replaced by a substitute carrying the HTTP
						// status as the code. For example, a 204 has no body, so the listener sees
						// "204"; a 500 gives "500". Neither equals "0000".
						if ((code >= 200 && code < 300) && generalResponse != null) {
							// success
						}
						else {
							// response.message() is the HTTP status message, not a server result
							// message.
							generalResponse = GeneralResponse.builder()
									.setResultCode(String.valueOf(code))
									.setResultMessage(response.message()).build();
							LogHelper.logWarning(
									TAG, LogHelper.getPrefix()
									+ ", error response : "
									+ response.toString());
						}

						listener.onResult(generalResponse);

					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsAppRegistrationResultListener should not be null!!!");
					}

					// The status is true only for result code "0000". With no listener the
					// substitute is never built, so a non-2xx reply leaves generalResponse as the
					// null body and the status becomes false.
					RegStatusManager.getInstance().setRegStatus(context, generalResponse != null && "0000".equals(generalResponse.getResultCode()));
				}

				@Override
				public void onFailure(Call<GeneralResponse> call,
						Throwable t) {
					LogHelper.logError(TAG, t.getMessage());
					// Transport failures use the fixed code "9000" with the exception's message.
					// That keeps them apart from the HTTP status codes used for error replies.
					GeneralResponse generalResponse = GeneralResponse.builder()
							.setResultCode(
									"9000")
							.setResultMessage(t.getMessage()).build();
					if (listener != null) {
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsAppRegistrationResultListener should not be null!!!");
					}

					// A failed call always clears the registration status.
					RegStatusManager.getInstance().setRegStatus(context,
							false);
				}
			}, appRegRequest);
		}
	}

	/**
	 * request push config
	 */
	public void requestGetConfig(final Context context,
			final IpnsGetConfigResultListener listener) {
		// Type 1 sends only the common fields and the device id.
		GeneralRequest getConfigRequest = buildRequest(context,
				1);
		LogHelper.logDebug(
				TAG,
				LogHelper.getPrefix() + ", getConfigReq : "
						+ getConfigRequest.toString());

		Pair<Boolean, String> e2eSettings = resolveE2eSettings(context);
		boolean useE2e = e2eSettings.first;
		String e2eServiceId = e2eSettings.second;

		if (useE2e) {
			IpnsRequestManager.getInstance().sendE2eRequest(context, new E2eCallback() {
				@Override
				public void onSuccess(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}

					// The listener gets the parsed RT and RT_MSG. A successful get config changes
					// no stored state.
					if (listener != null) {
						GeneralResponse generalResponse = GeneralResponse.builder()
								.setResultCode(
										returnCode)
								.setResultMessage(returnMessage).build();
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", error response : "
								+ string.toString());
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsGetConfigResultListener should not be null!!!");
					}
				}

				@Override
				public void onError(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					GeneralResponse generalResponse = GeneralResponse.builder()
							.setResultCode(
									returnCode)
							.setResultMessage(returnMessage).build();
					if (listener != null) {
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsGetConfigResultListener should not be null!!!");
					}

					// On an E2E error this also clears the registration status, which the
					// plain-HTTP path of get config does not do in either of its callbacks.
					RegStatusManager.getInstance().setRegStatus(context, false);
				}
			}, getConfigRequest, e2eServiceId, "SPG_REQSETINFO");
		}
		else {
			IpnsRequestManager.getInstance().sendRequest(context,
					new Callback<GeneralResponse>() {
						@Override
						public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
							LogHelper.logInfo(TAG, response.toString());
							int code = response.code();
							if (code == 200) {
								LogHelper.logInfo(TAG, "" + LogHelper.getPrefix() + ", 200 returned");
							}
							else {
								LogHelper.logWarning(TAG, "" + LogHelper.getPrefix() + ", code is not 200.");
							}

							// The body is logged only when Retrofit parsed one, which for Retrofit
							// means a 2xx reply with content.
							GeneralResponse generalResponse = response.body();
							if (generalResponse != null) {
								LogHelper.logInfo(TAG, LogHelper.getPrefix() + ", body : " + generalResponse.toString());
							}

							if (listener != null) {
								// Same rule as registration: a 2xx reply with a body is passed
								// through, and any other reply becomes a substitute whose code is
								// the HTTP status.
								if ((code >= 200 && code < 300) && generalResponse != null) {
									// success
								}
								else {
									generalResponse = GeneralResponse.builder()
											.setResultCode(String.valueOf(code))
											.setResultMessage(response.message()).build();
									LogHelper.logWarning(TAG, LogHelper.getPrefix() + ", error response : " + response.toString());
								}

								listener.onResult(generalResponse);
							}
							else {
								LogHelper.logWarning(TAG, LogHelper.getPrefix() + ", IpnsGetConfigResultListener should not be null!!!");
							}
						}

						@Override
						public void onFailure(Call<GeneralResponse> call, Throwable t) {
							LogHelper.logError(TAG, t.getMessage());
							GeneralResponse generalResponse = GeneralResponse.builder()
									.setResultCode("9000")
									.setResultMessage(t.getMessage()).build();
							if (listener != null) {
								listener.onResult(generalResponse);
							}
							else {
								LogHelper.logWarning(
										TAG, LogHelper.getPrefix()
										+ ", IpnsGetConfigResultListener should not be null!!!");
							}
						}
					}, getConfigRequest
			);
		}

	}

	/**
	 * request push history list
	 */
	public void requestPushHistoryList(final Context context,
			final IpnsMessageHistoryListResultListener listener) {
		// Type 5 sends requestId, reqType, pushId, pushIdType and count from preferences, with no
		// device id. These must be stored first; any missing one is logged and omitted, and the
		// request is sent anyway.
		GeneralRequest getHistoryListReq = buildRequest(context,
				5);
		LogHelper.logDebug(
				TAG,
				LogHelper.getPrefix() + ", getHistoryListReq : "
						+ getHistoryListReq.toString());

		Pair<Boolean, String> e2eSettings = resolveE2eSettings(context);
		boolean useE2e = e2eSettings.first;
		String e2eServiceId = e2eSettings.second;

		if (useE2e) {
			IpnsRequestManager.getInstance().sendE2eRequest(context, new E2eCallback() {
				@Override
				public void onSuccess(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					// No state is kept from the history reply. Whatever the server returns reaches
					// the caller only through the listener.
					if (listener != null) {
						GeneralResponse generalResponse = GeneralResponse.builder()
								.setResultCode(
										returnCode)
								.setResultMessage(returnMessage).build();
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", error response : "
								+ string.toString());
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsMessageHistoryListResultListener should not be null!!!");
					}
				}

				@Override
				public void onError(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					GeneralResponse generalResponse = GeneralResponse.builder()
							.setResultCode(
									returnCode)
							.setResultMessage(returnMessage).build();
					if (listener != null) {
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsMessageHistoryListResultListener should not be null!!!");
					}
				}
			}, getHistoryListReq, e2eServiceId, "SPG_REQSENDHISTORY");
		}
		else {
			IpnsRequestManager.getInstance().sendRequest(context,
					new Callback<GeneralResponse>() {
						@Override
						public void onResponse(Call<GeneralResponse> call,
								Response<GeneralResponse> response) {
							LogHelper.logInfo(TAG, response.toString());

							int code = response.code();
							if (code == 200) {
								LogHelper.logInfo(TAG, "" + LogHelper.getPrefix()
										+ ", 200 returned");
							}
							else {
								LogHelper.logWarning(TAG, "" + LogHelper.getPrefix()
										+ ", code is not 200.");
							}

							GeneralResponse generalResponse = response.body();

							if (listener != null) {
								// A 2xx reply with a body is passed through unchanged, so list
								// contents come from the server's GeneralResponse. Any other reply
								// is replaced by an HTTP-code substitute.
								if ((code >= 200 && code < 300) && generalResponse != null) {
									// success
								}
								else {
									generalResponse = GeneralResponse.builder()
											.setResultCode(String.valueOf(code))
											.setResultMessage(response.message()).build();
									LogHelper.logWarning(
											TAG, LogHelper.getPrefix()
											+ ", error response : "
											+ response.toString());
								}

								listener.onResult(generalResponse);
							}
							else {
								LogHelper.logWarning(
										TAG, LogHelper.getPrefix()
										+ ", IpnsMessageHistoryListResultListener should not be null!!!");
							}
						}

						@Override
						public void onFailure(Call<GeneralResponse> call,
								Throwable t) {
							LogHelper.logError(TAG, t.getMessage());
							// Uses the same "9000" failure code as the other operations, so one
							// listener-side check covers every request type.
							GeneralResponse generalResponse = GeneralResponse.builder()
									.setResultCode(
											"9000")
									.setResultMessage(t.getMessage()).build();
							if (listener != null) {
								listener.onResult(generalResponse);
							}
							else {
								LogHelper.logWarning(
										TAG, LogHelper.getPrefix()
										+ ", IpnsMessageHistoryListResultListener should not be null!!!");
							}
						}
					}, getHistoryListReq);
		}
	}

	/**
	 * Sends a prebuilt request, such as one from buildPushRequest, without calling buildRequest.
	 * The request must not be null because toString is called on it before anything else.
	 */
	public void sendPush(final Context context,
			final IpnsSendPushResultListener listener, GeneralRequest readReportRequest) {

		LogHelper.logDebug(
				TAG,
				LogHelper.getPrefix() + ", sendPushReq : "
						+ readReportRequest.toString());

		Pair<Boolean, String> e2eSettings = resolveE2eSettings(context);
		boolean useE2e = e2eSettings.first;
		String e2eServiceId = e2eSettings.second;

		// The E2E path uses API code SPG_REPORTRESULT, the same code as the read and receive
		// reports. Only the request body tells the operations apart there.
		if (useE2e) {
			IpnsRequestManager.getInstance().sendE2eRequest(context, new E2eCallback() {
				@Override
				public void onSuccess(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					// The listener is told the parsed code; sending a push changes no stored state
					// on any path.
					if (listener != null) {
						GeneralResponse generalResponse = GeneralResponse.builder()
								.setResultCode(
										returnCode)
								.setResultMessage(returnMessage).build();
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", error response : "
								+ string);
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsReadReportResultListener should not be null!!!");
					}
					LogHelper.logVerbose(
							TAG,
							LogHelper.getPrefix()
									+ ". response : "
									+ string);
				}

				@Override
				public void onError(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					GeneralResponse generalResponse = GeneralResponse.builder()
							.setResultCode(
									returnCode)
							.setResultMessage(returnMessage).build();
					if (listener != null) {
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsReadReportResultListener should not be null!!!");
					}
					// generalResponse is always built on this path, so this log line never sees a
					// null.
					LogHelper.logWarning(
							TAG,
							LogHelper.getPrefix()
									+ ". response : "
									+ generalResponse.toString());
				}
			}, readReportRequest, e2eServiceId, "SPG_REPORTRESULT");
		}
		else {
			IpnsRequestManager.getInstance().sendRequest(context,
					new Callback<GeneralResponse>() {

						@Override
						public void onResponse(Call<GeneralResponse> call,
								Response<GeneralResponse> response) {
							LogHelper.logInfo(TAG, response.toString());

							int code = response.code();
							if (code == 200) {
								LogHelper
										.logInfo(
												TAG,
												""
														+ LogHelper
														.getPrefix()
														+ ", 200 returned");
							}
							else {
								LogHelper
										.logWarning(
												TAG,
												""
														+ LogHelper
														.getPrefix()
														+ ", code is not 200.");
							}

							GeneralResponse generalResponse = response.body();

							if (listener != null) {
								// A 2xx reply with a parsed body is passed through unchanged. Any
								// other status becomes a substitute, for example code "404" with
								// the HTTP status message.
								if ((code >= 200 && code < 300)
										&& generalResponse != null) {
									// success
								}
								else {
									generalResponse = GeneralResponse
											.builder()
											.setResultCode(
													String.valueOf(code))
											.setResultMessage(
													response
															.message())
											.build();
									LogHelper
											.logWarning(
													TAG,
													LogHelper
															.getPrefix()
															+ ", error response : "
															+ response.toString());
								}

								listener.onResult(generalResponse);
							}
							else {
								LogHelper
										.logWarning(
												TAG,
												LogHelper
														.getPrefix()
														+ ", IpnsReadReportResultListener should not be null!!!");
							}

							LogHelper.logVerbose(
									TAG,
									LogHelper.getPrefix()
											+ ". response : " + response
											.toString());
						}

						@Override
						public void onFailure(Call<GeneralResponse> call,
								Throwable t) {
							LogHelper.logError(TAG, t.getMessage());
							GeneralResponse generalResponse = GeneralResponse
									.builder()
									.setResultCode(
											"9000")
									.setResultMessage(
											t.getMessage())
									.build();
							// The failure result is built before the listener check, so it is
							// logged below even when no listener was given.
							if (listener != null) {
								listener.onResult(generalResponse);
							}
							else {
								LogHelper
										.logWarning(
												TAG,
												LogHelper
														.getPrefix()
														+ ", IpnsReadReportResultListener should not be null!!!");
							}
							LogHelper.logWarning(
									TAG,
									LogHelper.getPrefix()
											+ ". response : "
											+ generalResponse
											.toString());
						}
					}, readReportRequest);
		}
	}

	/**
	 * request push read report
	 */
	public void requestReadReport(final Context context,
			final IpnsReadReportResultListener listener) {
		// Type 4 needs msgId stored beforehand. Without it, a read report goes out with only the
		// device id and result "0000".
		GeneralRequest readReportReq = buildRequest(context,
				4);

		LogHelper.logDebug(
				TAG,
				LogHelper.getPrefix() + ", readReportReq : "
						+ readReportReq.toString());

		Pair<Boolean, String> e2eSettings = resolveE2eSettings(context);
		boolean useE2e = e2eSettings.first;
		String e2eServiceId = e2eSettings.second;

		if (useE2e) {
			IpnsRequestManager.getInstance().sendE2eRequest(context, new E2eCallback() {
				@Override
				public void onSuccess(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					// The read report result is only passed on and logged; no stored state depends
					// on it.
					if (listener != null) {
						GeneralResponse generalResponse = GeneralResponse.builder()
								.setResultCode(
										returnCode)
								.setResultMessage(returnMessage).build();
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", error response : "
								+ string);
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsReadReportResultListener should not be null!!!");
					}
					LogHelper.logVerbose(
							TAG,
							LogHelper.getPrefix()
									+ ". response : "
									+ string);
				}

				@Override
				public void onError(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					GeneralResponse generalResponse = GeneralResponse.builder()
							.setResultCode(
									returnCode)
							.setResultMessage(returnMessage).build();
					if (listener != null) {
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsReadReportResultListener should not be null!!!");
					}
					LogHelper.logWarning(
							TAG,
							LogHelper.getPrefix()
									+ ". response : "
									+ generalResponse.toString());
				}
			}, readReportReq, e2eServiceId, "SPG_REPORTRESULT");
		}
		else {
			IpnsRequestManager.getInstance().sendRequest(context,
					new Callback<GeneralResponse>() {

						@Override
						public void onResponse(Call<GeneralResponse> call,
								Response<GeneralResponse> response) {
							LogHelper.logInfo(TAG, response.toString());

							int code = response.code();
							if (code == 200) {
								LogHelper
										.logInfo(
												TAG,
												""
														+ LogHelper
														.getPrefix()
														+ ", 200 returned");
							}
							else {
								LogHelper
										.logWarning(
												TAG,
												""
														+ LogHelper
														.getPrefix()
														+ ", code is not 200.");
							}

							GeneralResponse generalResponse = response.body();

							if (listener != null) {
								// Same pass-through rule as the other plain-HTTP callbacks: a 2xx
								// reply with a body is kept, and anything else becomes an
								// HTTP-code substitute.
								if ((code >= 200 && code < 300)
										&& generalResponse != null) {
									// success
								}
								else {
									generalResponse = GeneralResponse
											.builder()
											.setResultCode(
													String.valueOf(code))
											.setResultMessage(
													response
															.message())
											.build();
									LogHelper
											.logWarning(
													TAG,
													LogHelper
															.getPrefix()
															+ ", error response : "
															+ response.toString());
								}

								listener.onResult(generalResponse);
							}
							else {
								LogHelper
										.logWarning(
												TAG,
												LogHelper
														.getPrefix()
														+ ", IpnsReadReportResultListener should not be null!!!");
							}
							LogHelper.logVerbose(
									TAG,
									LogHelper.getPrefix()
											+ ". response : " + response
											.toString());
						}

						@Override
						public void onFailure(Call<GeneralResponse> call,
								Throwable t) {
							LogHelper.logError(TAG, t.getMessage());
							// A transport failure is reported with "9000" and is also logged in
							// full after the listener runs.
							GeneralResponse generalResponse = GeneralResponse
									.builder()
									.setResultCode(
											"9000")
									.setResultMessage(
											t.getMessage())
									.build();
							if (listener != null) {
								listener.onResult(generalResponse);
							}
							else {
								LogHelper
										.logWarning(
												TAG,
												LogHelper
														.getPrefix()
														+ ", IpnsReadReportResultListener should not be null!!!");
							}
							LogHelper.logWarning(
									TAG,
									LogHelper.getPrefix()
											+ ". response : "
											+ generalResponse
											.toString());
						}
					}, readReportReq);
		}
	}

	/**
	 * request push receive report
	 */
	public void requestReceiveReport(final Context context) {
		// Nothing is reported back to a caller: there is no listener, and neither path changes
		// stored state. Results on both transports are only logged.
		GeneralRequest receiveReportReq = buildRequest(context,
				3);
		LogHelper.logDebug(
				TAG,
				LogHelper.getPrefix() + ", receiveReportReq : "
						+ receiveReportReq.toString());

		Pair<Boolean, String> e2eSettings = resolveE2eSettings(context);
		boolean useE2e = e2eSettings.first;
		String e2eServiceId = e2eSettings.second;

		if (useE2e) {
			IpnsRequestManager.getInstance().sendE2eRequest(context, new E2eCallback() {
				@Override
				public void onSuccess(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						// RT and RT_MSG are parsed into locals only; a malformed string just adds
						// a logged JSONException.
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
				}

				@Override
				public void onError(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
				}
			}, receiveReportReq, e2eServiceId, "SPG_REPORTRESULT");
		}
		else {
			IpnsRequestManager.getInstance().sendRequest(context,
					new Callback<GeneralResponse>() {
						@Override
						public void onResponse(Call<GeneralResponse> call,
								Response<GeneralResponse> response) {
							LogHelper.logInfo(TAG, response.toString());

							int code = response.code();
							if (code == 200) {
								LogHelper
										.logInfo(
												TAG,
												""
														+ LogHelper
														.getPrefix()
														+ ", 200 returned");
							}
							else {
								LogHelper
										.logWarning(
												TAG,
												""
														+ LogHelper
														.getPrefix()
														+ ", code is not 200.");
							}

							// The body is read but only the raw Retrofit response is logged, so
							// the server's result code is visible in logs only through that
							// response.
							GeneralResponse generalResponse = response.body();

							LogHelper.logVerbose(
									TAG,
									LogHelper.getPrefix()
											+ ". response : " + response
											.toString());
						}

						@Override
						public void onFailure(Call<GeneralResponse> call,
								Throwable t) {
							LogHelper.logError(TAG, t.getMessage());
							// The "9000" response is built only to be logged; no one else receives
							// it.
							GeneralResponse generalResponse = GeneralResponse
									.builder()
									.setResultCode(
											"9000")
									.setResultMessage(
											t.getMessage())
									.build();

							LogHelper.logWarning(
									TAG,
									LogHelper.getPrefix()
											+ ". response : "
											+ generalResponse
											.toString());
						}
					}, receiveReportReq);
		}
	}

	/**
	 * request reg id refresh
	 */
	public void requestRegIdRefresh(final Context context,
			final IpnsRegIdRefreshListener listener) {
		// Type 8 sends the stored appId, token and device id. An empty appId or token is logged
		// and left out of the request.
		GeneralRequest regIdRefreshRequest = buildRequest(context,
				8);
		LogHelper.logDebug(
				TAG,
				LogHelper.getPrefix() + ", RegIdRefresh : "
						+ regIdRefreshRequest.toString());

		Pair<Boolean, String> e2eSettings = resolveE2eSettings(context);
		boolean useE2e = e2eSettings.first;
		String e2eServiceId = e2eSettings.second;

		if (useE2e) {
			IpnsRequestManager.getInstance().sendE2eRequest(context, new E2eCallback() {
				@Override
				public void onSuccess(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					if (listener != null) {
						GeneralResponse generalResponse = GeneralResponse.builder()
								.setResultCode(
										returnCode)
								.setResultMessage(returnMessage).build();
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", error response : "
								+ string.toString());
						listener.onResult(generalResponse);

						// A "0000" result only adds an info log. Refreshing the id changes no
						// stored state in this class.
						if (generalResponse != null && "0000".equals(generalResponse.getResultCode())) {
							LogHelper.logInfo(
									TAG, LogHelper.getPrefix() + ", RT : "
											+ generalResponse
											.getResultCode());
						}
					}
					else {
						// A missing listener is logged at debug level here, not as a warning as in
						// the other operations.
						LogHelper
								.logDebug(
										TAG,
										LogHelper
												.getPrefix()
												+ ", IpnsRegIdRefreshListener is null!!!");
					}
				}

				@Override
				public void onError(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					// The error result reaches the listener like a success would; no registration
					// status is touched on any reg-id refresh path.
					GeneralResponse generalResponse = GeneralResponse.builder()
							.setResultCode(
									returnCode)
							.setResultMessage(returnMessage).build();
					if (listener != null) {
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logDebug(TAG, LogHelper.getPrefix() + ", IpnsRegIdRefreshListener is null!!!");
					}
				}
			}, regIdRefreshRequest, e2eServiceId, "SPG_REGIDREFRESH");
		}
		else {
			IpnsRequestManager.getInstance().sendRequest(context,
					new Callback<GeneralResponse>() {
						@Override
						public void onResponse(Call<GeneralResponse> call,
								Response<GeneralResponse> response) {
							LogHelper.logInfo(TAG, response.toString());

							int code = response.code();
							if (code == 200) {
								LogHelper.logInfo(TAG, "" + LogHelper.getPrefix() + ", 200 returned");
							}
							else {
								LogHelper.logWarning(TAG, "" + LogHelper.getPrefix() + ", code is not 200.");
							}

							GeneralResponse generalResponse = response.body();
							if (listener != null) {
								// Same pass-through rule: a 2xx reply with a body is kept as is,
								// and any other reply becomes an HTTP-code substitute.
								if ((code >= 200 && code < 300) && generalResponse != null) {
									// success
								}
								else {
									generalResponse = GeneralResponse.builder()
											.setResultCode(String.valueOf(code))
											.setResultMessage(response.message()).build();
									LogHelper.logWarning(TAG, LogHelper.getPrefix() + ", error response : " + response.toString());
								}

								listener.onResult(generalResponse);

								// Only logs. This check sits inside the listener branch, so
								// without a listener a successful refresh leaves no trace but the
								// raw response log.
								if (generalResponse != null && "0000".equals(generalResponse.getResultCode())) {
									LogHelper.logInfo(TAG, LogHelper.getPrefix() + ", RT : " + generalResponse.getResultCode());
								}
							}
							else {
								LogHelper.logDebug(TAG, LogHelper.getPrefix() + ", IpnsAppRegistrationResultListener is null!!!");
							}
						}

						@Override
						public void onFailure(Call<GeneralResponse> call, Throwable t) {
							LogHelper.logError(TAG, t.getMessage());
							// Transport failures are reported with "9000"; nothing is cleared or
							// retried.
							GeneralResponse generalResponse = GeneralResponse.builder()
									.setResultCode("9000")
									.setResultMessage(t.getMessage())
									.build();
							if (listener != null) {
								listener.onResult(generalResponse);
							}
							else {
								LogHelper.logDebug(TAG, LogHelper.getPrefix() + ", IpnsAppRegistrationResultListener is null!!!");
							}
						}
					}, regIdRefreshRequest);
		}
	}

	/**
	 * request set config
	 */
	public void requestSetConfig(final Context context,
			final IpnsSetConfigResultListener listener) {
		// Type 2 sends the device id, pushYn, the optional receive start and end times, and the
		// pending tempUserId as cpUserId.
		GeneralRequest setConfigRequest = buildRequest(context,
				2);

		LogHelper.logDebug(
				TAG,
				LogHelper.getPrefix() + ", setConfigReq : "
						+ setConfigRequest.toString());

		Pair<Boolean, String> e2eSettings = resolveE2eSettings(context);
		boolean useE2e = e2eSettings.first;
		String e2eServiceId = e2eSettings.second;

		if (useE2e) {
			IpnsRequestManager.getInstance().sendE2eRequest(context, new E2eCallback() {
				@Override
				public void onSuccess(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					// At the end of this callback tempUserId is set to "" whatever the outcome. A
					// failed change is dropped, not kept, so the caller must store tempUserId
					// again before the next set config.
					if (listener != null) {
						GeneralResponse generalResponse = GeneralResponse.builder()
								.setResultCode(
										returnCode)
								.setResultMessage(returnMessage).build();
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", error response : "
								+ string.toString());

						// The listener is called before userId is updated, so code inside onResult
						// still reads the old userId.
						listener.onResult(generalResponse);

						// The copy sits inside the listener check, so without a listener a "0000"
						// reply still clears tempUserId but never copies it into userId.
						if (generalResponse != null
								&& "0000".equals(generalResponse.getResultCode())) {
							// succeeded to set config, so update id.
							String tempUserId = PreferenceHelper.getInstance().getString2(
									context, "tempUserId");
							// An empty tempUserId means nothing was pending, and userId is left as
							// is. Example: userId "a", tempUserId "b", RT "0000" → userId becomes
							// "b", then tempUserId becomes "".
							if (!TextUtils.isEmpty(tempUserId)) {
								String currentId = PreferenceHelper.getInstance().getString2(
										context, "userId");
								LogHelper.logDebug(TAG, LogHelper.getPrefix() + ", change id from : " + currentId + " to : " + tempUserId);

								PreferenceHelper.getInstance().putString2(
										context, "userId",
										tempUserId);
							}
						}
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsSetConfigResultListener should not be null!!!");
					}

					// set temp id to ""
					PreferenceHelper.getInstance().putString2(
							context, "tempUserId", "");
				}

				@Override
				public void onError(String string) {
					LogHelper.logInfo(TAG, string);
					String returnCode = null;
					String returnMessage = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						returnCode = jsonObject.getString("RT");
						returnMessage = jsonObject.getString("RT_MSG");
					}
					catch (JSONException e) {
						LogHelper.logException(e);
					}
					GeneralResponse generalResponse = GeneralResponse.builder()
							.setResultCode(
									returnCode)
							.setResultMessage(returnMessage).build();
					// Errors never change userId; only the clearing of tempUserId after this check
					// still happens.
					if (listener != null) {
						listener.onResult(generalResponse);
					}
					else {
						LogHelper.logWarning(
								TAG, LogHelper.getPrefix()
								+ ", IpnsSetConfigResultListener should not be null!!!");
					}

					// set temp id to ""
					PreferenceHelper.getInstance().putString2(
							context, "tempUserId", "");
				}
			}, setConfigRequest, e2eServiceId, "SPG_REGISTERSETINFO");
		}
		else {
			IpnsRequestManager.getInstance().sendRequest(context,
					new Callback<GeneralResponse>() {
						@Override
						public void onResponse(Call<GeneralResponse> call,
								Response<GeneralResponse> response) {
							LogHelper.logInfo(TAG, response.toString());

							int code = response.code();
							if (code == 200) {
								LogHelper.logInfo(TAG, "" + LogHelper.getPrefix() + ", 200 returned");
							}
							else {
								LogHelper.logWarning(TAG, "" + LogHelper.getPrefix() + ", code is not 200.");
							}

							GeneralResponse generalResponse = response.body();

							if (listener != null) {
								// A 2xx reply with a body is passed through. Any other reply gets
								// the HTTP status as its code, which can never equal "0000", so
								// userId is not changed.
								if ((code >= 200 && code < 300) && generalResponse != null) {
									// success
								}
								else {
									generalResponse = GeneralResponse.builder()
											.setResultCode(String.valueOf(code))
											.setResultMessage(response.message()).build();
									LogHelper.logWarning(TAG, LogHelper.getPrefix() + ", error response : " + response.toString());
								}

								listener.onResult(generalResponse);

								// Same rule as the E2E path: only an exact "0000" with a non-empty
								// tempUserId copies it into userId, and only when a listener was
								// given.
								if (generalResponse != null && "0000".equals(generalResponse.getResultCode())) {
									// succeeded to set config, so update id.
									String tempUserId = PreferenceHelper.getInstance().getString2(context, "tempUserId");
									if (!TextUtils.isEmpty(tempUserId)) {
										String currentId = PreferenceHelper.getInstance().getString2(context, "userId");
										LogHelper.logDebug(TAG, LogHelper.getPrefix() + ", change id from : " + currentId + " to : " + tempUserId);

										PreferenceHelper.getInstance().putString2(context, "userId", tempUserId);
									}
								}
							}
							else {
								// The missing-listener warning names the registration listener.
								// Either way, tempUserId is still cleared after this branch.
								LogHelper.logWarning(TAG, LogHelper.getPrefix() + ", IpnsAppRegistrationResultListener should not be null!!!");
							}

							// set temp id to ""
							PreferenceHelper.getInstance().putString2(
									context, "tempUserId", "");
						}

						@Override
						public void onFailure(Call<GeneralResponse> call,
								Throwable t) {
							LogHelper.logError(TAG, t.getMessage());
							// A transport failure leaves userId unchanged but still clears
							// tempUserId after notifying the listener, so the pending id is lost
							// here as well.
							GeneralResponse generalResponse = GeneralResponse.builder()
									.setResultCode("9000")
									.setResultMessage(t.getMessage())
									.build();
							if (listener != null) {
								listener.onResult(generalResponse);
							}
							else {
								LogHelper.logWarning(
										TAG, LogHelper.getPrefix()
										+ ", IpnsAppRegistrationResultListener should not be null!!!");
							}

							// set temp id to ""
							PreferenceHelper.getInstance().putString2(
									context, "tempUserId", "");
						}
					}, setConfigRequest);
		}

	}
}
