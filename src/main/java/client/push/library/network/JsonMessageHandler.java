/*
 * Abstract callback; subclasses implement handleJson to process a JSONObject.
 */
package client.push.library.network;

import org.json.JSONObject;

public abstract class JsonMessageHandler {
    public abstract void handleJson(JSONObject json);
}
