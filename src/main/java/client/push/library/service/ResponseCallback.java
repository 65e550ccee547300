/*
 * Two-part result hook: onResult gets success, onMessage gets text.
 */
package client.push.library.service;

public abstract class ResponseCallback {
    public abstract void onResult(boolean bResult);

    public abstract void onMessage(String message);
}
