/*
 * Maps push lifecycle callbacks onto executeRequest calls, and each event callback forwards its
 * argument with a request code of its own. Registration compares the stored GCM_PSID with the
 * token in ClientInfo to choose between a register request and an update request. The update and
 * validation checks gate their requests on numeric day stamps stored in PUSH_UPDATE_DATE and
 * PUSH_VALIDATE_DATE. Those stamps are compared against DateHelper.getOffsetDate for the
 * configured period. onStop and onReconnect send nothing.
 */
package client.push.library.service;

import android.content.Context;

import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.PushConfig2;
import app.client.push.library.common.PushSettings;
import app.client.push.library.common.UpnsLogger;
import app.client.push.library.utils.DateHelper;
import app.client.push.library.utils.PushUtils;

import org.json.JSONObject;

abstract public class PushRegistrar extends PushServiceProvider {
    private static final String TAG = "a";

    @Override
    public void registService(Context context, ClientInfo cInfo) {

        // The stored token decides the branch. If none is stored, a first registration is sent
        // (code 1). If the stored value differs from the new token, an update is sent (code 2)
        // with the old value placed in imei. If the two are equal, the device re-registers with
        // code 1.
        String Psid = PushUtils.getStringValue("GCM_PSID", context);

        if (Psid.equals("")) {
            executeRequest(context, cInfo, 1);
            UpnsLogger.debug(TAG, "[registService] REGISTER_PUSHSERVICE 1");
        } else if (!Psid.equals(cInfo.getDeviceToken())) { // 이전에 존재했던 결과와 새롭게 획득한 키가 다름
            cInfo.setImei(Psid);
            cInfo.setDeviceToken(cInfo.getDeviceToken());
            executeRequest(context, cInfo, 2);
            UpnsLogger.debug(TAG, "[registService] UPDATE_PUSHSERVICE 2");
        } else {
            DateHelper dateHelper = new DateHelper();
            int CHK_DAYS = PushUtils.getIntConfig("PUSH_UPDATE_PERIOD", context, 1); //* 업데이트 검증시 default값 1 (하루)
            String checkLocalUpdateDate = PushUtils.getStringConfig("PUSH_UPDATE_DATE", context, "0"); //하루 1번 업데이트 시 최근업데이트 날짜 검증
            int localUpdateDays = Integer.parseInt(checkLocalUpdateDate);
            int compareDays = Integer.parseInt(dateHelper.getOffsetDate(CHK_DAYS * -1, ""));
            UpnsLogger.debug(TAG, "[registService] localUpdateDate:" + checkLocalUpdateDate + ", chkDate:" + compareDays);

            cInfo.setImei(Psid);
            cInfo.setDeviceToken(cInfo.getDeviceToken());
            executeRequest(context, cInfo, 1);
            UpnsLogger.debug(TAG, "[registService] REGISTER_PUSHSERVICE 6");

        }
    }


    @Override
    public void upPushServiceDate(Context context, ClientInfo ClientInfo) {

        UpnsLogger.debug(TAG, "##### upPushServiceDate call");
        DateHelper dateHelper = new DateHelper();
        int CHK_DAYS = PushUtils.getIntConfig("PUSH_UPDATE_PERIOD", context, 1); //업데이트 검증시 default값 1 (하루)
        String checkLocalUpdateDate = PushUtils.getStringConfig("PUSH_UPDATE_DATE", context, "0"); //하루 1번 업데이트 시 최근업데이트 날짜 검증
        // Both values go through Integer.parseInt, so the stored stamp and the getOffsetDate
        // output must be plain integer strings; anything else throws NumberFormatException here.
        int localUpdateDays = Integer.parseInt(checkLocalUpdateDate);
        int compareDays = Integer.parseInt(dateHelper.getOffsetDate(CHK_DAYS * -1, ""));

        UpnsLogger.debug(TAG, "######### checkLocalUpdateDate:" + checkLocalUpdateDate + " ::: checkDate:" + compareDays);

        // The update is due when no stamp was ever recorded ("0") or the stamp is older than the
        // cutoff. With a stored stamp of 5 and a cutoff of 7, 5 < 7, so code 0 is sent; a stamp
        // equal to or after the cutoff sends code 1 instead.
        boolean isContinue = false;
        if ("0".equals(checkLocalUpdateDate)) {
            isContinue = true;
        } else if (localUpdateDays < compareDays) {
            isContinue = true;
        }

        if (isContinue) {
            executeRequest(context, ClientInfo, 0);
        } else {

            executeRequest(context, ClientInfo, 1);
        }
    }

    @Override
    public void checkPushService(final Context context, final ClientInfo cInfo) {

        // Uses its own period key and date key, with a default period of 2 rather than 1.
        int CHK_DAYS = PushUtils.getIntConfig("PUSH_VALIDATE_PERIOD", context, 2); //* 업데이트 검증시 default값 2
        String checkLocalUpdateDate = PushUtils.getStringConfig("PUSH_VALIDATE_DATE", context, "0"); //하루 1번 업데이트 시 최근업데이트 날짜 검증

        DateHelper dateHelper = new DateHelper();
        int localUpdateDays = Integer.parseInt(checkLocalUpdateDate);
        int compareDays = Integer.parseInt(dateHelper.getOffsetDate(CHK_DAYS * -1, ""));


        // Unlike upPushServiceDate, a check that is not yet due sends nothing at all.
        if ("0".equals(checkLocalUpdateDate)) { //최초 설치 또는 일정기간 이상 앱을 실행하지 않았을 경우
            executeRequest(context, cInfo, 0);
            UpnsLogger.debug(TAG, "#### registService ~~! CHECK_ON_PUSHSERVICE");
        } else if (localUpdateDays < compareDays) { //최초 설치 또는 일정기간 이상 앱을 실행하지 않았을 경우
            executeRequest(context, cInfo, 0);
            UpnsLogger.debug(TAG, "#### registService ~~! CHECK_ON_PUSHSERVICE");
        }
    }

    @Override
    public void onAppAlive(Context context, JSONObject jsonObj) {
        executeRequest(context, jsonObj, 15);
    }

    @Override
    public void onBadgeSync(Context context, JSONObject jsonObj) {
        executeRequest(context, jsonObj, 14);
    }

    @Override
    public void onGroupUserChanged(Context context, String jsonObj) {
        executeRequest(context, jsonObj, 10);

    }

    @Override
    public void onGroupUserDeleted(Context context, String jsonObj) {
        executeRequest(context, jsonObj, 11);

    }

    @Override
    public void onPushInfoUpdate(Context context, ClientInfo cInfo){
        executeRequest(context, cInfo, 4);

    }
    @Override
    public void onPushInfoReceived(Context context, ClientInfo cInfo) {
        executeRequest(context, cInfo, 5);

    }

    @Override
    public void onPushInfo(Context context, ClientInfo cInfo) {
        executeRequest(context, cInfo, 13);

    }

    @Override
    public void onPushInfoCheck(Context context, ClientInfo cInfo) {
        executeRequest(context, cInfo, 17);
    }

    @Override
    public void onConfigReceived(Context context) {

        // Builds a fresh ClientInfo from stored settings instead of taking one from the caller. It
        // uses the package name as user id, DEVICE_ID as password, the CUID or "GUEST" as login
        // type, and GCM_PSID as token.
        ClientInfo cInfo = new ClientInfo();
        cInfo.setUserId(PushUtils.getPackageNameSetting(context));
        cInfo.setPassword(PushUtils.getStringValue("DEVICE_ID", context));
        cInfo.setPushType("GCM");
        cInfo.setLoginType(PushUtils.getCuidOrGuest(context, "GUEST", "GCM"));
        cInfo.setDeviceToken(PushUtils.getStringValue("GCM_PSID", context));
        executeRequest(context, cInfo, 3);

    }

    @Override
    public void onPushRead(Context context, PushSettings obj) {
        executeRequest(context, obj, 7);
    }

    @Override
    public void onPushEvent(Context context, PushConfig2 obj) {
        executeRequest(context, obj, 8);
    }

    /**
     * No request is sent on stop or on reconnect.
     */
    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onReconnect(Context context) {
    }

    @Override
    public void onMessageStatus(Context context, PushSettings obj) {
        executeRequest(context, obj, 6);
    }

}
