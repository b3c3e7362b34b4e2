package com.htc.lib1.upm;

public final class R
{
    public static final class attr
    {
        public static final int circleCrop=0x7f0100ba;
        public static final int imageAspectRatio=0x7f0100b9;
        public static final int imageAspectRatioAdjust=0x7f0100b8;
    }
    public static final class color
    {
        public static final int common_action_bar_splitter=0x7f0f00a2;
    }
    public static final class drawable
    {
        public static final int common_full_open_on_phone=0x7f02007d;
        public static final int common_ic_googleplayservices=0x7f020094;
    }
    public static final class id
    {
        public static final int adjust_height=0x7f110075;
        public static final int adjust_width=0x7f110076;
        public static final int none=0x7f110025;
    }
    public static final class integer
    {
        public static final int google_play_services_version=0x7f0d004b;
    }
    public static final class raw
    {
    }
    public static final class string
    {
        public static final int common_google_play_services_enable_button=0x7f0b0012;
        public static final int common_google_play_services_enable_text=0x7f0b0013;
        public static final int common_google_play_services_enable_title=0x7f0b0014;
        public static final int common_google_play_services_install_button=0x7f0b0015;
        public static final int common_google_play_services_install_text_phone=0x7f0b0016;
        public static final int common_google_play_services_install_text_tablet=0x7f0b0017;
        public static final int common_google_play_services_install_title=0x7f0b0018;
        public static final int common_google_play_services_invalid_account_text=0x7f0b0019;
        public static final int common_google_play_services_invalid_account_title=0x7f0b001a;
        public static final int common_google_play_services_network_error_text=0x7f0b001b;
        public static final int common_google_play_services_network_error_title=0x7f0b001c;
        public static final int common_google_play_services_notification_ticker=0x7f0b001d;
        public static final int common_google_play_services_unknown_issue=0x7f0b0022;
        public static final int common_google_play_services_unsupported_text=0x7f0b0023;
        public static final int common_google_play_services_unsupported_title=0x7f0b0024;
        public static final int common_google_play_services_update_button=0x7f0b0025;
        public static final int common_google_play_services_update_text=0x7f0b0026;
        public static final int common_google_play_services_update_title=0x7f0b0027;
        public static final int common_open_on_phone=0x7f0b002b;
        public static final int common_signin_button_text=0x7f0b002c;
        public static final int common_signin_button_text_long=0x7f0b002d;
    }
    public static final class styleable
    {
        public static final int[] LoadingImageView={0x7f0100b8,0x7f0100b9,0x7f0100ba};
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
    }
}
