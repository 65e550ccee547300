/*
 * Receives the outcome of an E2eRequestTask: a success string or an error message.
 */
package com.cyridex.ipnsfcmlib.http.e2e;

public interface E2eCallback {

    void onSuccess(String response);

    void onError(String msg);
}
