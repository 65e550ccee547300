/*
 * Publishes the string keys used in push notification data as interface constants. Each constant
 * is copied from the matching field of the nested PushKeyValues holder. Callers can read a key
 * directly from the interface or through KEYS, the single PushKeyValues instance.
 */
package com.melvirex.democlient.notification;

import api.Exported;

public interface PushKeys {
    @Exported String EXT = PushKeyValues.EXT;
    @Exported String TITLE = PushKeyValues.TITLE;
    @Exported String BODY = PushKeyValues.BODY;
    @Exported String PAYLOAD = PushKeyValues.PAYLOAD;
    @Exported String SEQNO = PushKeyValues.SEQNO;
    @Exported String APS = PushKeyValues.APS;
    @Exported String MPS = PushKeyValues.MPS;
    @Exported String ALERT = PushKeyValues.ALERT;
    @Exported String IMAGE_URL = PushKeyValues.IMAGE_URL;
    @Exported String VIDEO_URL = PushKeyValues.VIDEO_URL;
    @Exported String HTML_URL = PushKeyValues.HTML_URL;
    @Exported String TARGET_URL = PushKeyValues.TARGET_URL;
    @Exported String REJECT_TEXT = PushKeyValues.REJECT_TEXT;

    /**
     * Gives instance-style access to the same keys; Java allows static constants to be read
     * through this reference.
     */
    @Exported PushKeyValues KEYS = PushKeyValues.INSTANCE;

    /**
     * Holds the literal key strings; as compile-time constants they are inlined into the interface
     * fields above.
     */
    final class PushKeyValues {
        @Exported public static final String EXT = "ext";
        @Exported public static final String TITLE = "title";
        @Exported public static final String BODY = "body";
        @Exported public static final String PAYLOAD = "payload";
        @Exported public static final String SEQNO = "seqno";
        @Exported public static final String APS = "aps";
        @Exported public static final String MPS = "mps";
        @Exported public static final String ALERT = "alert";
        @Exported public static final String IMAGE_URL = "imageUrl";
        @Exported public static final String VIDEO_URL = "videoUrl";
        @Exported public static final String HTML_URL = "htmlUrl";
        @Exported public static final String TARGET_URL = "targetUrl";
        @Exported public static final String REJECT_TEXT = "rejectText";
        static final PushKeyValues INSTANCE = new PushKeyValues();

        /**
         * Private, so INSTANCE stays the only instance.
         */
        private PushKeyValues() {
        }
    }
}
