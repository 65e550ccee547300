package com.landerex.fm;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int slide_in_bottom = 2130772012;

        private anim() {
        }
    }

    public static final class color {
        public static int app_color = 2131099677;
        public static int app_primary_color = 2131099678;
        public static int app_primary_vari_color = 2131099679;
        public static int app_status_color = 2131099680;
        public static int black = 2131099686;
        public static int color_00b6b6 = 2131099705;
        public static int color_00caca = 2131099706;
        public static int color_bfebeb = 2131099707;
        public static int color_dadcde = 2131099708;
        public static int color_f2f4f6 = 2131099709;
        public static int cyan_blue = 2131099740;
        public static int dlg_btn_color = 2131099783;
        public static int dlg_cancel_btn_color = 2131099784;
        public static int dlg_msg_color = 2131099785;
        public static int dlg_ok_btn_color = 2131099786;
        public static int dlg_sub_msg_color = 2131099787;
        public static int dlg_title_color = 2131099788;
        public static int purple_500 = 2131100438;
        public static int purple_700 = 2131100439;
        public static int red = 2131100440;
        public static int teal_200 = 2131100453;
        public static int teal_700 = 2131100454;
        public static int white = 2131100483;

        private color() {
        }
    }

    public static final class drawable {
        public static int auth_info = 2131230839;
        public static int btn_00b6b6_bg_shape = 2131230842;
        public static int btn_00caca_bg_shape = 2131230843;
        public static int btn_back = 2131230844;
        public static int btn_bfebeb_bg_shape = 2131230845;
        public static int btn_close_popup = 2131230850;
        public static int btn_dadcde_bg_shape = 2131230851;
        public static int btn_f2f4f6_bg_shape = 2131230852;
        public static int btn_image_selector_01 = 2131230853;
        public static int btn_image_selector_02 = 2131230854;
        public static int btn_image_selector_03 = 2131230855;
        public static int btn_image_selector_04 = 2131230856;
        public static int btn_image_selector_05 = 2131230857;
        public static int btn_negative_selector = 2131230858;
        public static int btn_positive_selector = 2131230859;
        public static int btn_tohome_0 = 2131230864;
        public static int btn_tohome_1 = 2131230865;
        public static int btn_tohome_2 = 2131230866;
        public static int btn_tohome_animate = 2131230867;
        public static int dlg_bg_rectangle_ffffff = 2131230915;
        public static int dlg_img_clip_shape = 2131230916;
        public static int error_icon = 2131230917;
        public static int ic_launcher = 2131231016;
        public static int ic_notification = 2131231025;
        public static int ic_tab_01 = 2131231027;
        public static int ic_tab_01_on = 2131231028;
        public static int ic_tab_02 = 2131231029;
        public static int ic_tab_02_default = 2131231030;
        public static int ic_tab_02_default_on = 2131231031;
        public static int ic_tab_02_on = 2131231032;
        public static int ic_tab_03 = 2131231033;
        public static int ic_tab_04 = 2131231034;
        public static int ic_tab_04_on = 2131231035;
        public static int ic_tab_05 = 2131231036;
        public static int ic_tab_05_on = 2131231037;
        public static int img_cover = 2131231040;
        public static int msg_img_border_shape = 2131231073;
        public static int msg_link_btn_shape = 2131231074;
        public static int msg_noti_setting_bg_shape = 2131231075;
        public static int msg_noti_setting_btn_shape = 2131231076;
        public static int network_error = 2131231115;
        public static int network_error_btn_shape = 2131231116;
        public static int pip_player_shade = 2131231158;
        public static int product_detail_btn = 2131231159;
        public static int product_detail_close_btn = 2131231160;
        public static int progress_loading = 2131231161;
        public static int splash = 2131231163;

        private drawable() {
        }
    }

    public static final class id {
        public static int back = 2131362519;
        public static int close = 2131362520;
        public static int recyclerView = 2131362521;
        public static int activity_pip_video = 2131361864;
        public static int alert_text = 2131361869;
        public static int authInformLayout = 2131361881;
        public static int big_message_tv = 2131361893;
        public static int body_barrier = 2131361895;
        public static int btn_auth_info_confirm = 2131361918;
        public static int btn_close = 2131361919;
        public static int btn_delete_7days_data = 2131361920;
        public static int btn_get_7days_data = 2131361921;
        public static int btn_get_data = 2131361922;
        public static int btn_ok = 2131361923;
        public static int btn_save_push_info = 2131361924;
        public static int button_confirm = 2131361928;
        public static int cancel_cl = 2131361933;
        public static int cancle_btn = 2131361934;
        public static int cancle_main_txt = 2131361935;
        public static int cancle_sub_txt = 2131361936;
        public static int closeBtn = 2131361956;
        public static int closeLayout = 2131361957;
        public static int close_btn = 2131361958;
        public static int detail_webview = 2131362003;
        public static int dim_img = 2131362006;
        public static int edit_view_pw = 2131362031;
        public static int fast_forward = 2131362093;
        public static int fast_rewind = 2131362094;
        public static int horizon_line = 2131362134;
        public static int imageAuth = 2131362147;
        public static int imageView = 2131362148;
        public static int imageView2 = 2131362149;
        public static int image_cl = 2131362150;
        public static int image_detail_img = 2131362151;
        public static int img_splash = 2131362156;
        public static int layoutSubContainerMain = 2131362176;
        public static int layout_detail_text = 2131362177;
        public static int layout_detail_tilte = 2131362178;
        public static int layout_list_tilte = 2131362180;
        public static int layout_view_pw = 2131362181;
        public static int linearLayout = 2131362189;
        public static int listView = 2131362191;
        public static int main = 2131362194;
        public static int mainProgressbarHorizontal = 2131362195;
        public static int mainWebView = 2131362196;
        public static int message_tv = 2131362225;
        public static int ok_black_btn = 2131362304;
        public static int ok_btn = 2131362305;
        public static int one_btn = 2131362309;
        public static int pip_player_view = 2131362341;
        public static int player_view = 2131362342;
        public static int popupProgressbarHorizontal = 2131362344;
        public static int popupWebView = 2131362345;
        public static int product_detail_btn = 2131362349;
        public static int root_cl = 2131362362;
        public static int rootview = 2131362363;
        public static int shade = 2131362390;
        public static int splashLayout = 2131362411;
        public static int streaming_progressBar = 2131362430;
        public static int subWebContainer = 2131362433;
        public static int sub_web_title = 2131362434;
        public static int sub_webview = 2131362435;
        public static int surface = 2131362439;
        public static int textView = 2131362462;
        public static int text_detail_extdata = 2131362463;
        public static int text_detail_message = 2131362464;
        public static int text_detail_title = 2131362465;
        public static int text_view_value = 2131362469;
        public static int title_bg = 2131362480;
        public static int title_tv = 2131362482;
        public static int toggle = 2131362484;
        public static int vertical_line = 2131362514;
        public static int videoViewBtn = 2131362516;
        public static int video_view = 2131362518;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_message = 2131558566;
        public static int activity_debug_exit = 2131558428;
        public static int activity_detail = 2131558429;
        public static int activity_list = 2131558430;
        public static int activity_main = 2131558431;
        public static int activity_network_error = 2131558432;
        public static int activity_pip_video = 2131558433;
        public static int activity_popup = 2131558434;
        public static int activity_secret = 2131558435;
        public static int activity_uracle_push = 2131558437;
        public static int auth_check_dialog = 2131558438;
        public static int detail_dialog = 2131558462;
        public static int dialog_common = 2131558464;
        public static int layout_sub_web_pop = 2131558483;
        public static int pip_player_view = 2131558558;
        public static int streaming_videoview = 2131558565;

        private layout() {
        }
    }

    public static final class string {
        public static int push_msg_noti_off_desc_msg_02 = 2131821053;
        public static int access_permission_confirm = 2131820685;
        public static int access_permission_guide = 2131820686;
        public static int app_debugger_msg = 2131820689;
        public static int app_exit_btn = 2131820690;
        public static int app_force_update_msg = 2131820691;
        public static int app_free_update_msg = 2131820692;
        public static int app_name = 2131820693;
        public static int app_rooting_msg = 2131820694;
        public static int app_rooting_title = 2131820695;
        public static int app_secure_msg = 2131820696;
        public static int app_secure_test = 2131820697;
        public static int app_secure_title = 2131820698;
        public static int app_update_later = 2131820699;
        public static int app_update_now = 2131820700;
        public static int app_update_title = 2131820701;
        public static int camera_permit_message1 = 2131820716;
        public static int common_cancel = 2131820744;
        public static int common_confirm = 2131820745;
        public static int common_inform = 2131820762;
        public static int common_later = 2131820763;
        public static int common_no = 2131820764;
        public static int common_yes = 2131820768;
        public static int confirm_exit_app = 2131820771;
        public static int default_notification_channel_id = 2131820775;
        public static int default_notification_channel_name = 2131820776;
        public static int error_no_app = 2131820786;
        public static int facebook_app_id = 2131820844;
        public static int facebook_client_token = 2131820845;
        public static int fb_login_protocol_scheme = 2131820849;
        public static int ga_trackingId = 2131820858;
        public static int gcm_defaultSenderId = 2131820859;
        public static int google_api_key = 2131820863;
        public static int google_app_id = 2131820864;
        public static int google_crash_reporting_api_key = 2131820865;
        public static int install_alert_msg = 2131820868;
        public static int install_kakao_alert_msg = 2131820869;
        public static int install_naver_alert_msg = 2131820870;
        public static int invalid_cert_msg = 2131820871;
        public static int invalid_request_msg = 2131820872;
        public static int message_fail_internet_connection = 2131820920;
        public static int noti_permit_message = 2131820984;
        public static int ok = 2131820985;
        public static int permission_camera_photo = 2131820991;
        public static int permission_camera_video = 2131820992;
        public static int permission_contacts = 2131820993;
        public static int permission_noti = 2131820995;
        public static int permission_storage = 2131820998;
        public static int permission_ubpay = 2131820999;
        public static int permit_cancel = 2131821000;
        public static int permit_confirm = 2131821001;
        public static int permit_setting = 2131821002;
        public static int permit_title = 2131821003;
        public static int pip_authority_msg = 2131821004;
        public static int pip_error_msg = 2131821005;
        public static int pip_support_msg = 2131821006;
        public static int project_id = 2131821007;
        public static int push_app_noti_setting_off_state = 2131821008;
        public static int push_confirm = 2131821009;
        public static int push_guide = 2131821010;
        public static int push_later = 2131821011;
        public static int push_later_main = 2131821012;
        public static int push_later_sub = 2131821013;
        public static int push_message = 2131821014;
        public static int push_permit = 2131821015;
        public static int push_permit_set = 2131821016;
        public static int push_refuse = 2131821017;
        public static int push_refuse_set = 2131821018;
        public static int push_setting_title = 2131821019;
        public static int push_title = 2131821020;
        public static int server_construct1 = 2131821027;
        public static int server_construct2 = 2131821028;
        public static int title_category = 2131821040;
        public static int title_cs_center = 2131821041;
        public static int title_home = 2131821042;
        public static int title_my_page = 2131821043;
        public static int title_recent_product = 2131821044;
        public static int title_tohome = 2131821045;
        public static int upay_permit_message = 2131821052;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131886091;
        public static int AppTheme = 2131886092;
        public static int Theme_AppBase = 2131886668;
        public static int Theme_AppBase_DimTransparent = 2131886669;
        public static int Theme_AppBase_Translucent = 2131886670;
        public static int Widget_PictureInPicture_MovieView = 2131887264;

        private style() {
        }
    }

    public static final class styleable {
        public static int MovieView_android_adjustViewBounds = 1;
        public static int MovieView_android_src = 0;
        public static int MovieView_android_title = 2;
        public static int[] MovieView = {16843033, 16843038, 16843233};

        private styleable() {
        }
    }

    public static final class xml {
        public static int app_tracker = 2132017153;
        public static int global_tracker = 2132017154;
        public static int network_security_config = 2132017157;
        public static int provider_paths = 2132017158;

        private xml() {
        }
    }
}
