/*
 * Makes sure the LogManager holds a user id and a network id, filling in whichever is empty. The
 * user id is the Google advertising id when the config allows asking for it, with a generated id
 * as fallback. The network id is always generated locally. When the advertising id is looked up,
 * it is stored from a background thread, possibly after collectIdentity has returned.
 */
package com.zenrerix.nlogger.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenrerix.nlogger.manager.LogManager;

import util.IdGenerator;

public class AdvertisingIdCollector extends BaseStorage {

    private LogManager identityStore;

    public AdvertisingIdCollector(Context context, LogManager store) {
        super(context, LogCategory.DEVICE);
        this.identityStore = store;
    }

    private void fetchAdId () {
        if(!identityStore.getConfig().isAllowInquireAdid()){
            // When asking is not allowed, a generated id is stored synchronously.
            identityStore.setUserIdValue(IdGenerator.generate());
            return;
        }

        // getAdvertisingIdInfo must not run on the main thread, so the lookup is handed to
        // AsyncTask's executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AdvertisingIdCollector.this.context);
                    adid = adInfo.getId();
                } catch(NoClassDefFoundError e){
                    logging.Logger.debug("구글 광고 ID를 가져오지 못했습니다. 앱모듈에 다음 디펜던시를 추가하시기 바랍니다.\nimplementation 'com.google.android.gms:play-services-ads:16.0.0'");
                    adid = "";
                } catch(Exception e){
                    logging.Logger.debug("구글 광고 ID를 가져오지 못했습니다.\n이유: " + (e.getMessage() != null ? e.getMessage() : "정보 없음"));
                    adid = "";
                }

                // A failed lookup leaves adid empty, so a generated id is stored in its place.
                identityStore.setUserIdValue(adid.isEmpty() ? IdGenerator.generate() : adid);
            }
        });
    }

    public void collectIdentity(){
        // Only empty values are replaced, so ids already set are kept on later calls.
        if(identityStore.getUserIdValue().isEmpty()) fetchAdId();
        if(identityStore.getNetworkValue().isEmpty()) identityStore.setNetworkValue(IdGenerator.generate());
    }
}
