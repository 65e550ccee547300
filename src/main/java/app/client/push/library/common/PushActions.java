/*
 * Holds the string and integer constants that name push actions, grouped into three nested
 * interfaces of parallel names plus a few top-level values. Nothing here runs; other code reads
 * these fields. They are static final and set from literals, so the compiler copies their values
 * into every class that uses them, and changing a value means rebuilding those classes too. Inside
 * the three interfaces, each value is its field name without _ACTION, with a leading dot. All
 * values across the groups are distinct, so an equality test can tell any two apart.
 */
package app.client.push.library.common;

public class PushActions {
    /**
     * Unlike every other string in this class, this value has no leading dot.
     */
    public static final String BUNDLE_KEY = "BUNDLE";

    /**
     * An int rather than a string, and the only numeric value in the class.
     */
    public static final int COMPLETED_CODE = 0;
    /**
     * These end in _NAME and sit outside the groups; each value is the name without that suffix
     * plus a leading dot, e.g. ACTION_COMPLETED_NAME holds ".ACTION_COMPLETED".
     */
    public static final String ACTION_COMPLETED_NAME = ".ACTION_COMPLETED";
    public static final String ACTION_UPNS_NAME = ".ACTION_UPNS";
    public static final String ACTION_GCM_NAME = ".ACTION_GCM";
    /**
     * Named as a key, yet it keeps the same leading-dot form as the action names above.
     */
    public static final String DOZE_DUMMY_STRING_KEY = ".DOZE_DUMMY_STRING";

    /**
     * Nested interfaces are implicitly static and their fields implicitly public static final, so
     * the modifiers written here add nothing. This group has 16 names with no transport prefix;
     * the next two groups repeat most of the same words behind GCM_ or UPNS_.
     */
    public interface ServiceActions {

        public static final String REG_USER_ACTION = ".REG_USER";
        public static final String UNREG_USER_ACTION = ".UNREG_USER";
        public static final String UPDATE_PUSHSERVICE_DATE_ACTION = ".UPDATE_PUSHSERVICE_DATE";
        public static final String REG_PUSHSERVICE_ACTION = ".REG_PUSHSERVICE";
        public static final String REG_SERVICE_AND_USER_ACTION = ".REG_SERVICE_AND_USER";
        public static final String REG_SERVICE_AND_USER_FOR_CHANGE_ACTION = ".REG_SERVICE_AND_USER_FOR_CHANGE";
        public static final String UNREG_PUSHSERVICE_ACTION = ".UNREG_PUSHSERVICE";
        public static final String SEND_MESSAGE_ACTION = ".SEND_MESSAGE";
        public static final String READ_CONFIRM_ACTION = ".READ_CONFIRM";
        public static final String RECEIVE_CONFIRM_ACTION = ".RECEIVE_CONFIRM";

        public static final String IS_REGISTERED_SERVICE_ACTION = ".IS_REGISTERED_SERVICE";

        public static final String INITBADGENO_ACTION = ".INITBADGENO";
        public static final String REG_GROUP_ACTION = ".REG_GROUP";
        public static final String UNREG_GROUP_ACTION = ".UNREG_GROUP";
        public static final String NETWORK_CHECK_ACTION = ".NETWORK_CHECK";
        public static final String GET_REGISTERED_ACTION = ".GET_REGISTERED";
    }

    /**
     * 16 names: compared with ServiceActions it adds APPALIVE and lacks NETWORK_CHECK, and the
     * other 15 match one for one with a GCM_ prefix.
     */
    public interface GcmActions {
        public static final String GCM_REG_USER_ACTION = ".GCM_REG_USER";
        public static final String GCM_UNREG_USER_ACTION = ".GCM_UNREG_USER";
        public static final String GCM_UPDATE_PUSHSERVICE_DATE_ACTION = ".GCM_UPDATE_PUSHSERVICE_DATE";
        public static final String GCM_REG_PUSHSERVICE_ACTION = ".GCM_REG_PUSHSERVICE";
        public static final String GCM_UNREG_PUSHSERVICE_ACTION = ".GCM_UNREG_PUSHSERVICE";
        public static final String GCM_SEND_MESSAGE_ACTION = ".GCM_SEND_MESSAGE";
        public static final String GCM_READ_CONFIRM_ACTION = ".GCM_READ_CONFIRM";
        public static final String GCM_RECEIVE_CONFIRM_ACTION = ".GCM_RECEIVE_CONFIRM";

        public static final String GCM_REG_SERVICE_AND_USER_ACTION = ".GCM_REG_SERVICE_AND_USER";
        public static final String GCM_REG_SERVICE_AND_USER_FOR_CHANGE_ACTION = ".GCM_REG_SERVICE_AND_USER_FOR_CHANGE";
        public static final String GCM_IS_REGISTERED_SERVICE_ACTION = ".GCM_IS_REGISTERED_SERVICE";

        public static final String GCM_INITBADGENO_ACTION = ".GCM_INITBADGENO";
        public static final String GCM_APPALIVE_ACTION = ".GCM_APPALIVE";
        public static final String GCM_REG_GROUP_ACTION = ".GCM_REG_GROUP";
        public static final String GCM_UNREG_GROUP_ACTION = ".GCM_UNREG_GROUP";
        public static final String GCM_GET_REGISTERED_ACTION = ".GCM_GET_REGISTERED";
    }

    /**
     * The largest group, 19 names: beyond the 15 shared with the other groups it adds
     * UNREG_PUSHSERVICE_FOR_CHANGE, SUBSCRIBE, APPALIVE and ALARM_ON, and it lacks NETWORK_CHECK.
     */
    public interface UpnsActions {

        public static final String UPNS_REG_USER_ACTION = ".UPNS_REG_USER";
        public static final String UPNS_UNREG_USER_ACTION = ".UPNS_UNREG_USER";
        public static final String UPNS_UPDATE_PUSHSERVICE_DATE_ACTION = ".UPNS_UPDATE_PUSHSERVICE_DATE";
        public static final String UPNS_REG_PUSHSERVICE_ACTION = ".UPNS_REG_PUSHSERVICE";
        public static final String UPNS_UNREG_PUSHSERVICE_ACTION = ".UPNS_UNREG_PUSHSERVICE";
        public static final String UPNS_UNREG_PUSHSERVICE_FOR_CHANGE_ACTION = ".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE";
        public static final String UPNS_SEND_MESSAGE_ACTION = ".UPNS_SEND_MESSAGE";
        public static final String UPNS_READ_CONFIRM_ACTION = ".UPNS_READ_CONFIRM";
        public static final String UPNS_RECEIVE_CONFIRM_ACTION = ".UPNS_RECEIVE_CONFIRM";
        public static final String UPNS_REG_GROUP_ACTION = ".UPNS_REG_GROUP";
        public static final String UPNS_UNREG_GROUP_ACTION = ".UPNS_UNREG_GROUP";

        public static final String UPNS_REG_SERVICE_AND_USER_ACTION = ".UPNS_REG_SERVICE_AND_USER";
        public static final String UPNS_REG_SERVICE_AND_USER_FOR_CHANGE_ACTION = ".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE";
        public static final String UPNS_SUBSCRIBE_ACTION = ".UPNS_SUBSCRIBE";

        public static final String UPNS_IS_REGISTERED_SERVICE_ACTION = ".UPNS_IS_REGISTERED_SERVICE";

        public static final String UPNS_INITBADGENO_ACTION = ".UPNS_INITBADGENO";
        public static final String UPNS_APPALIVE_ACTION = ".UPNS_APPALIVE";

        /**
         * The only name in this group whose field name and value both lack the UPNS_ prefix.
         */
        public static final String ALARM_ON_ACTION = ".ALARM_ON";
        public static final String UPNS_GET_REGISTERED_ACTION = ".UPNS_GET_REGISTERED";
    }
}
