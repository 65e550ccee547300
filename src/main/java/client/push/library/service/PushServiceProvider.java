/*
 * Maps each of PushRegistrar2's request methods one for one onto a second set of abstract methods.
 * Each override only forwards its context and info argument to its counterpart, so a concrete
 * subclass supplies only the abstract methods declared first. The numbers after those declarations
 * give the request codes each one serves.
 */
package client.push.library.service;

import android.content.Context;

import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.PushConfig2;
import app.client.push.library.common.PushSettings;

/**
 * The FCM ("GCM") side of the receiver-server client: PushRegistrar implements these requests
 * under its own names, and the base class's requests are routed to them by request code.
 */
public abstract class PushServiceProvider extends PushRegistrar2 {

    public abstract void registService(Context context, ClientInfo info);          // 1, 2

    public abstract void upPushServiceDate(Context context, ClientInfo info);      // 0 or 1

    public abstract void checkPushService(Context context, ClientInfo info);       // 0

    public abstract void onPushInfoUpdate(Context context, ClientInfo info);       // 4

    public abstract void onPushInfoReceived(Context context, ClientInfo info);     // 5

    public abstract void onPushInfo(Context context, ClientInfo info);             // 13

    public abstract void onPushInfoCheck(Context context, ClientInfo info);        // 17

    public abstract void onPushRead(Context context, PushSettings info);           // 7

    public abstract void onPushEvent(Context context, PushConfig2 info);           // 8

    public abstract void onMessageStatus(Context context, PushSettings info);      // 6

    @Override
    public void registerService(Context context, ClientInfo info) { registService(context, info); }

    @Override
    public void updatePushServiceDate(Context context, ClientInfo info) { upPushServiceDate(context, info); }

    @Override
    public void checkOnService(Context context, ClientInfo info) { checkPushService(context, info); }

    /**
     * registerUser is served by onPushInfoUpdate; the pairs follow no naming pattern, so this
     * table decides which method runs.
     */
    @Override
    public void registerUser(Context context, ClientInfo info) { onPushInfoUpdate(context, info); }

    @Override
    public void updateService(Context context, ClientInfo info) { onPushInfoReceived(context, info); }

    /**
     * reregisterService goes to onPushInfo, while registerService goes to registService.
     */
    @Override
    public void reregisterService(Context context, ClientInfo info) { onPushInfo(context, info); }

    @Override
    public void updateUserInfo(Context context, ClientInfo info) { onPushInfoCheck(context, info); }

    /**
     * The two PushSettings requests differ only in their target: updateSettings goes to
     * onPushRead, and changeSettings goes to onMessageStatus.
     */
    @Override
    public void updateSettings(Context context, PushSettings info) { onPushRead(context, info); }

    @Override
    public void updateConfig(Context context, PushConfig2 info) { onPushEvent(context, info); }

    @Override
    public void changeSettings(Context context, PushSettings info) { onMessageStatus(context, info); }
}
