package com.htc.lib1.cs.auth;

public final class R
{
    public static final class id
    {
        public static final int dark = 0x7f110040;
        public static final int light = 0x7f110042;
        public static final int auto = 0x7f11007f;
        public static final int icon_only = 0x7f11007c;
        public static final int layout_fragment_container = 0x7f110159;
        public static final int none = 0x7f110025;
        public static final int standard = 0x7f11007d;
        public static final int webview;
        public static final int wide = 0x7f11007e;
        public static final int adjust_height = 0x7f110075;
        public static final int adjust_width = 0x7f110076;
        static
        {
            webview = 0x7f11015a;
        }
    }

    public static final class drawable
    {
        public static final int common_full_open_on_phone = 0x7f02007d;
        public static final int common_google_signin_btn_icon_dark = 0x7f02007e;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f02007f;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020080;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020081;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020082;
        public static final int common_google_signin_btn_icon_light = 0x7f020083;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020084;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020085;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020086;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f020087;
        public static final int common_google_signin_btn_text_dark = 0x7f020088;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020089;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02008a;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02008b;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f02008c;
        public static final int common_google_signin_btn_text_light = 0x7f02008d;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f02008e;
        public static final int common_google_signin_btn_text_light_focused = 0x7f02008f;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020090;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020091;
        public static final int common_ic_googleplayservices = 0x7f020094;
        public static final int common_plus_signin_btn_icon_dark = 0x7f0200a3;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f0200a4;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f0200a5;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f0200a6;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f0200a7;
        public static final int common_plus_signin_btn_icon_light = 0x7f0200a8;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f0200a9;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f0200aa;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f0200ab;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0200ac;
        public static final int common_plus_signin_btn_text_dark = 0x7f0200ad;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0200ae;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0200af;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f0200b0;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0200b1;
        public static final int common_plus_signin_btn_text_light = 0x7f0200b2;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0200b3;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0200b4;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f0200b5;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0200b6;
    }

    public static final class styleable
    {
        public static final int[] LoadingImageView;
        public static final int[] SignInButton;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int SignInButton_scopeUris = 2;
        static
        {
            final int[] loadingImageView = { 2130772152, 2130772153, 2130772154 };
            LoadingImageView = loadingImageView;
            final int[] signInButton = { 2130772179, 2130772180, 2130772181 };
            SignInButton = signInButton;
        }
    }

    public static final class style
    {
        public static final int HTCAccountTheme = 0x7f030137;
        public static final int HTCAccountTranslucentTheme = 0x7f030138;
        public static final int AppTranslucentThemeStyle = 0x7f0300ef;
    }

    public static final class string
    {
        public static final int label_htc_account = 0x7f0b0146;
        public static final int common_google_play_services_api_unavailable_text = 0x7f0b0011;
        public static final int common_google_play_services_enable_button = 0x7f0b0012;
        public static final int common_google_play_services_enable_text = 0x7f0b0013;
        public static final int common_google_play_services_enable_title = 0x7f0b0014;
        public static final int common_google_play_services_install_button = 0x7f0b0015;
        public static final int common_google_play_services_install_text_phone = 0x7f0b0016;
        public static final int common_google_play_services_install_text_tablet = 0x7f0b0017;
        public static final int common_google_play_services_install_title = 0x7f0b0018;
        public static final int common_google_play_services_invalid_account_text = 0x7f0b0019;
        public static final int common_google_play_services_invalid_account_title = 0x7f0b001a;
        public static final int common_google_play_services_network_error_text = 0x7f0b001b;
        public static final int common_google_play_services_network_error_title = 0x7f0b001c;
        public static final int common_google_play_services_notification_ticker = 0x7f0b001d;
        public static final int common_google_play_services_restricted_profile_text = 0x7f0b001e;
        public static final int common_google_play_services_restricted_profile_title = 0x7f0b001f;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f0b0020;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f0b0021;
        public static final int common_google_play_services_unknown_issue = 0x7f0b0022;
        public static final int common_google_play_services_unsupported_text = 0x7f0b0023;
        public static final int common_google_play_services_unsupported_title = 0x7f0b0024;
        public static final int common_google_play_services_update_button = 0x7f0b0025;
        public static final int common_google_play_services_update_text = 0x7f0b0026;
        public static final int common_google_play_services_update_title = 0x7f0b0027;
        public static final int common_google_play_services_updating_text = 0x7f0b0028;
        public static final int common_google_play_services_updating_title = 0x7f0b0029;
        public static final int common_google_play_services_wear_update_text = 0x7f0b002a;
        public static final int common_open_on_phone = 0x7f0b002b;
        public static final int common_signin_button_text = 0x7f0b002c;
        public static final int common_signin_button_text_long = 0x7f0b002d;
        public static final int va_back = 0x7f0b02d5;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0b0328;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0b0327;
        public static final int dialog_msg_network_unavailable;
        public static final int dialog_msg_please_wait;
        public static final int dialog_title_network_unavailable;
        public static final int nn_settings;
        public static final int toast_txt_error_general_failure;
        public static final int va_cancel;
        static
        {
            dialog_msg_network_unavailable = 0x7f0b00d7;
            dialog_msg_please_wait = 0x7f0b00da;
            dialog_title_network_unavailable = 0x7f0b00e0;
            va_cancel = 0x7f0b02d7;
            toast_txt_error_general_failure = 0x7f0b0254;
            nn_settings = 0x7f0b01ad;
        }
    }

    public static final class layout
    {
        public static final int specific_activity_add_account;
        static
        {
            specific_activity_add_account = 0x7f040081;
        }
    }

    public static final class attr
    {
        public static final int colorScheme = 0x7f0100d4;
        public static final int circleCrop = 0x7f0100ba;
        public static final int buttonSize = 0x7f0100d3;
        public static final int imageAspectRatioAdjust = 0x7f0100b8;
        public static final int scopeUris = 0x7f0100d5;
        public static final int imageAspectRatio = 0x7f0100b9;
    }

    public static final class integer
    {
        public static final int google_play_services_version = 0x7f0d004b;
    }

    public static final class color
    {
        public static final int common_google_signin_btn_text_light_default = 0x7f0f00a7;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0f00aa;
        public static final int common_google_signin_btn_text_light = 0x7f0f012b;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0f00ac;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0f00ad;
        public static final int common_plus_signin_btn_text_dark = 0x7f0f012c;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0f00af;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0f00b0;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0f00b1;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0f00b2;
        public static final int common_plus_signin_btn_text_light = 0x7f0f012d;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0f00a3;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0f00a4;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0f00a5;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0f00a6;
        public static final int common_google_signin_btn_text_dark = 0x7f0f012a;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0f00ab;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0f00ae;
        public static final int common_action_bar_splitter = 0x7f0f00a2;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0f00a8;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0f00a9;
    }
}
