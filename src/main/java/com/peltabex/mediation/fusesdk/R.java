package com.peltabex.mediation.fusesdk;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130903111;
        public static final int cameraBearing = 2130903116;
        public static final int cameraTargetLat = 2130903117;
        public static final int cameraTargetLng = 2130903118;
        public static final int cameraTilt = 2130903119;
        public static final int cameraZoom = 2130903120;
        public static final int circleCrop = 2130903129;
        public static final int colorScheme = 2130903146;
        public static final int imageAspectRatio = 2130903292;
        public static final int imageAspectRatioAdjust = 2130903293;
        public static final int mapType = 2130903330;
        public static final int scopeUris = 2130903368;
        public static final int uiCompass = 2130903463;
        public static final int uiRotateGestures = 2130903464;
        public static final int uiScrollGestures = 2130903465;
        public static final int uiTiltGestures = 2130903466;
        public static final int uiZoomControls = 2130903467;
        public static final int uiZoomGestures = 2130903468;
        public static final int useViewLifecycle = 2130903470;
        public static final int zOrderOnTop = 2130903482;
    }
    
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034176;
        public static final int common_google_signin_btn_text_dark_default = 2131034177;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034178;
        public static final int common_google_signin_btn_text_dark_focused = 2131034179;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034180;
        public static final int common_google_signin_btn_text_light = 2131034181;
        public static final int common_google_signin_btn_text_light_default = 2131034182;
        public static final int common_google_signin_btn_text_light_disabled = 2131034183;
        public static final int common_google_signin_btn_text_light_focused = 2131034184;
        public static final int common_google_signin_btn_text_light_pressed = 2131034185;
        public static final int common_google_signin_btn_tint = 2131034186;
    }
    
    public static final class dimen {
        public static final int fab_margin = 2131099795;
    }
    
    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165308;
        public static final int common_google_signin_btn_icon_dark = 2131165309;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165310;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165311;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165312;
        public static final int common_google_signin_btn_icon_disabled = 2131165313;
        public static final int common_google_signin_btn_icon_light = 2131165314;
        public static final int common_google_signin_btn_icon_light_focused = 2131165315;
        public static final int common_google_signin_btn_icon_light_normal = 2131165316;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165317;
        public static final int common_google_signin_btn_text_dark = 2131165318;
        public static final int common_google_signin_btn_text_dark_focused = 2131165319;
        public static final int common_google_signin_btn_text_dark_normal = 2131165320;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165321;
        public static final int common_google_signin_btn_text_disabled = 2131165322;
        public static final int common_google_signin_btn_text_light = 2131165323;
        public static final int common_google_signin_btn_text_light_focused = 2131165324;
        public static final int common_google_signin_btn_text_light_normal = 2131165325;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165326;
        public static final int googleg_disabled_color_18 = 2131165334;
        public static final int googleg_standard_color_18 = 2131165335;
        public static final int ic_arrow_back_white_24dp = 2131165396;
        public static final int ic_arrow_forward_white_24dp = 2131165397;
        public static final int ic_close_white_24dp = 2131165398;
        public static final int ic_open_in_browser_white_24dp = 2131165400;
        public static final int ic_plusone_medium_off_client = 2131165401;
        public static final int ic_plusone_small_off_client = 2131165402;
        public static final int ic_plusone_standard_off_client = 2131165403;
        public static final int ic_plusone_tall_off_client = 2131165404;
        public static final int ic_refresh_white_24dp = 2131165405;
        public static final int ic_share_white_24dp = 2131165406;
    }
    
    public static final class id {
        public static final int adjust_height = 2131230753;
        public static final int adjust_width = 2131230754;
        public static final int auto = 2131230784;
        public static final int back_button = 2131230786;
        public static final int button = 2131230791;
        public static final int center = 2131230815;
        public static final int dark = 2131230851;
        public static final int date = 2131230852;
        public static final int forward_button = 2131230894;
        public static final int hybrid = 2131230926;
        public static final int icon_only = 2131230930;
        public static final int light = 2131230957;
        public static final int none = 2131230987;
        public static final int normal = 2131230988;
        public static final int progressBar = 2131231009;
        public static final int radio = 2131231021;
        public static final int refressh_button = 2131231023;
        public static final int satellite = 2131231040;
        public static final int standard = 2131231098;
        public static final int terrain = 2131231109;
        public static final int text = 2131231110;
        public static final int text2 = 2131231111;
        public static final int toolbar = 2131231128;
        public static final int webview = 2131231165;
        public static final int webview_controls = 2131231166;
        public static final int wide = 2131231167;
        public static final int wrap_content = 2131231170;
    }
    
    public static final class integer {
        public static final int google_play_services_version = 2131296263;
    }
    
    public static final class layout {
        public static final int activity_in_app_browser = 2131361819;
    }

    public static final class string {
        public static final int app_name = 2131623968;
        public static final int common_google_play_services_enable_button = 2131623998;
        public static final int common_google_play_services_enable_text = 2131623999;
        public static final int common_google_play_services_enable_title = 2131624000;
        public static final int common_google_play_services_install_button = 2131624001;
        public static final int common_google_play_services_install_text = 2131624002;
        public static final int common_google_play_services_install_title = 2131624005;
        public static final int common_google_play_services_notification_ticker = 2131624006;
        public static final int common_google_play_services_unknown_issue = 2131624007;
        public static final int common_google_play_services_unsupported_text = 2131624008;
        public static final int common_google_play_services_update_button = 2131624010;
        public static final int common_google_play_services_update_text = 2131624011;
        public static final int common_google_play_services_update_title = 2131624012;
        public static final int common_google_play_services_updating_text = 2131624013;
        public static final int common_google_play_services_wear_update_text = 2131624014;
        public static final int common_open_on_phone = 2131624015;
        public static final int common_signin_button_text = 2131624016;
        public static final int common_signin_button_text_long = 2131624017;
        public static final int title_activity_in_app_browser = 2131624309;
    }

    public static final class style {
        public static final int InAppBrowserTheme = 2131689682;
        public static final int com_peltabex_mediation_Theme_Translucent = 2131689932;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130903129, 2130903292, 2130903293};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] MapAttrs = new int[]{2130903116, 2130903117, 2130903118, 2130903119, 2130903120, 2130903330, 2130903463, 2130903464, 2130903465, 2130903466, 2130903467, 2130903468, 2130903470, 2130903482};
        public static final int MapAttrs_cameraBearing = 0;
        public static final int MapAttrs_cameraTargetLat = 1;
        public static final int MapAttrs_cameraTargetLng = 2;
        public static final int MapAttrs_cameraTilt = 3;
        public static final int MapAttrs_cameraZoom = 4;
        public static final int MapAttrs_mapType = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int[] SignInButton = new int[]{2130903111, 2130903146, 2130903368};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
