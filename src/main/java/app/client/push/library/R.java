package app.client.push.library;

public final class R {

    public static final class string {
        public static int mcore_push_cancel = 2131820912;
        public static int mcore_push_confirm = 2131820913;
        public static int mcore_push_notice_button = 2131820914;
        public static int mcore_push_notice_contents = 2131820915;
        public static int mcore_push_notice_title = 2131820916;
        public static int mcore_push_permission_close = 2131820917;
        public static int mcore_push_permission_confirm = 2131820918;
        public static int mcore_push_permission_setting = 2131820919;

        private string() {}
    }

    public static final class style {
        public static int Theme_Transparent_Permission = 2131886773;

        private style() {}
    }

    private R() {}
}
