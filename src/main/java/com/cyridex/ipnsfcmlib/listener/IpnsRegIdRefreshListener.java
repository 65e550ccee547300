/*
 * Callback interface; its single onResult is handed a GeneralResponse.
 */
package com.cyridex.ipnsfcmlib.listener;

import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;

public interface IpnsRegIdRefreshListener {

    void onResult(GeneralResponse response);
}
