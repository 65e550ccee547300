/*
 * Callback interface; its single onResult is handed a GeneralResponse.
 */
package com.cyridex.ipnsfcmlib.listener;

import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;

public interface IpnsReadReportResultListener {

    void onResult(GeneralResponse response);
}
