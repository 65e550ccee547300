package callback;

/** Receives the FCM token fetched by PushUtils.fetchFcmToken ("" when none could be had). */
public interface TokenCallback {
    void onToken(String token);
}
