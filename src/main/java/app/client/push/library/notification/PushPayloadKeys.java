/*
 * Constant string keys naming push payload fields, declared as interface constants with no
 * methods.
 */
package app.client.push.library.notification;

public interface PushPayloadKeys {
    String extKey = "ext";
    String titleKey = "title";
    String bodyKey = "body";
    String messageKey = "message";
    String seqnoKey = "seqno";
    String apsKey = "aps";
    String mpsKey = "mps";
    String alertKey = "alert";

    /**
     * Type values are strings, not numbers, so compare them with equals.
     */
    String typeValue2 = "2";
    String typeValue3 = "3";
    String typeValue4 = "4";

    /**
     * message타입 키.
     **/
    String typeKey = "type";
}
