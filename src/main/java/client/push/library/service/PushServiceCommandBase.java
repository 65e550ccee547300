/*
 * Turns each push-service callback into a call to the inherited executeRequest, with a fixed
 * integer request code and a payload that may be null. registerService and checkOnService add
 * gating: they send their request only when the stored PSID or a stored date shows it is needed.
 * Both compare a stored date with DateHelper.shiftDate after parsing each one as an int, so the
 * stored values must be numeric strings.
 */
package client.push.library.service;

import android.content.Context;

import app.client.push.library.PushManager;
import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.PushConfig2;
import app.client.push.library.common.PushSettings;
import app.client.push.library.common.UpnsLogger;
import app.client.push.library.utils.DateHelper;
import app.client.push.library.utils.PushUtils;


import org.json.JSONObject;

public abstract class PushServiceCommandBase extends PushRegistrar2 {
    
    private static final String TAG = "k";
   

    @Override
    public void onBadgeSync(Context context, JSONObject receiveData)
    {
        executeRequest(context, receiveData, 14);   
    }
    
    @Override
    public void onGroupUserChanged(Context context, String userSearchUrl)
    {
        executeRequest(context, userSearchUrl, 10);
    }


    @Override
    public void registerUser(Context context, ClientInfo clientInfo)
    {
        executeRequest(context, clientInfo, 4);
    }
    
    @Override
    public void registerService(Context context, ClientInfo clientInfo)
    {
        // The stored PSID decides the path: if none is stored, request 1 is sent; if it differs
        // from the device token, request 2 is sent; if it matches, the update date is checked.
        String imei = PushUtils.getStringValue("UPNS_PSID", context);

        if (imei.equals("")) {
     
        	executeRequest(context, clientInfo, 1);
        	UpnsLogger.debug(TAG, "[registService] REGISTER_PUSHSERVICE 1");
        } else  {
        	//Device Token만 변경될 경우에는 갱신정보만 업데이트하게 처리
	        if (!imei.equals(clientInfo.getDeviceToken())) {
	        	clientInfo.setImei(imei);
				clientInfo.setDeviceToken(clientInfo.getDeviceToken());

				executeRequest(context, clientInfo, 2);
				UpnsLogger.debug(TAG, "[registService] UPDATE_PUSHSERVICE 2");
	        } else {
		        // The period defaults to 1 and the stored date to "0", and "0" always forces a new
		        // request 1.
		        int period = PushUtils.getIntConfig("PUSH_UPDATE_PERIOD", context, 1);
		        
		        String localUpdateDate =
				        PushUtils.getStringConfig("PUSH_UPDATE_DATE",
						        context, "0");
	
		        DateHelper dateHelper = new DateHelper();
		        int localDate = Integer.parseInt(localUpdateDate);
		        int chkDate = Integer.parseInt(dateHelper.shiftDate(-1 * period, ""));
		        
		        UpnsLogger.debug(TAG, "[registService] localUpdateDate:" + localUpdateDate + ", chkDate:" +
				        chkDate);
		        
		        // The request is re-sent when the stored date is older than the shifted date, so
		        // with a matching PSID and a recent date nothing is sent.
		        if ("0".equals(localUpdateDate) || localDate < chkDate) {
		            clientInfo.setImei(imei);
					clientInfo.setDeviceToken(clientInfo.getDeviceToken());
		            executeRequest(context, clientInfo, 1);
		            UpnsLogger.debug(TAG, "[registService] REGISTER_PUSHSERVICE 6");
		        }
	        }
        }

    }

	@Override
	public void reregisterService(Context context, ClientInfo clientInfo) {

		executeRequest(context, clientInfo, 13);
	}



	@Override
    public void onAppAlive(Context context, JSONObject receiveData)
    {
        executeRequest(context, receiveData, 15);
    }

	@Override
	public void updateConfig(Context context, PushConfig2 config)
	{
		executeRequest(context, config, 8);
	}

    @Override
    public void updateSettings(Context context, PushSettings settings)
    {
        executeRequest(context, settings, 7);
    }

    @Override
    public void changeSettings(Context context, PushSettings settings)
    {
        executeRequest(context, settings, 6);
    }

    @Override
    public void onConfigReceived(Context context)
    {
        // The ClientInfo is built only from stored settings and config: package name, DEVICE_ID,
        // language, CUID (which falls back to GUEST) and the stored PSID.
        ClientInfo clientInfo = new ClientInfo();

        clientInfo.setUserId(PushUtils.getPackageNameSetting(context));
        clientInfo.setPassword(PushUtils.getStringValue("DEVICE_ID", context));
        clientInfo.setPushMode(PushManager.getInstance().getPushConfig(context).getLang());
        clientInfo.setLoginType(PushUtils.getStringConfig("CUID", context, "GUEST"));
        clientInfo.setDeviceToken(PushUtils.getStringValue("UPNS_PSID", context));
        executeRequest(context, clientInfo, 3);
		UpnsLogger.debug(TAG, "[unRegistService]");
		// The connection is dropped after request 3 is handed to executeRequest.
		PushConnectionManager.getInstance().disconnect();
    }
    
    @Override
    public void onGroupUserDeleted(Context context, String userSearchUrl)
    {
        executeRequest(context, userSearchUrl, 11);
    }

	@Override
	public void updateService(Context context, ClientInfo clientInfo)
	{
		executeRequest(context, clientInfo, 5);
	}
	
	/**
	 * 
	 * 기능 삭제. UPNS로 전환
	 * 
	 */
	@Override
	public void updatePushServiceDate(Context appContext, ClientInfo clientInfo) {
		UpnsLogger.debug(TAG, "[updatePushServiceDate] Not supported UPNS.");
	}

	
	
	@Override
	public void checkOnService(Context appContext, ClientInfo clientInfo) {
	    
        // 다음서비스 업데이트 날짜를 계산한다.
        int period = PushUtils.getIntConfig(
        		"PUSH_VALIDATE_PERIOD", appContext, 2);
        String localValidateDate = PushUtils.getStringConfig(
        		"PUSH_VALIDATE_DATE", appContext,
        		"0");
        DateHelper dateHelper = new DateHelper();
        int localDate = Integer.parseInt(localValidateDate);
        int chkDate = Integer.parseInt(dateHelper.shiftDate(-1*period, ""));
        
        if ("0".equals(localValidateDate) || localDate < chkDate) {
            executeRequest(appContext, clientInfo, 0);
            UpnsLogger.debug(TAG, "[checkOnService] CHECK_ON_PUSHSERVICE 79");
        }
	}

	@Override
	public void onReconnect(Context appContext){
		
		// No payload is attached, so executeRequest gets null for codes 16 and 9.
		executeRequest(appContext, null, 16);
	 
	}
    @Override
    public void onStop(Context appContext) 
    {
        executeRequest(appContext, null, 9);
    }

    @Override
    public void updateUserInfo(Context context, ClientInfo contactInfo) {
        executeRequest(context, contactInfo, 17);
    }
}
