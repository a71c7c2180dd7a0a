package io.branch.referral;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 2130968721;
        public static final int circleCrop = 2130968780;
        public static final int colorScheme = 2130968816;
        public static final int font = 2130968952;
        public static final int fontProviderAuthority = 2130968954;
        public static final int fontProviderCerts = 2130968955;
        public static final int fontProviderFetchStrategy = 2130968956;
        public static final int fontProviderFetchTimeout = 2130968957;
        public static final int fontProviderPackage = 2130968958;
        public static final int fontProviderQuery = 2130968959;
        public static final int fontStyle = 2130968960;
        public static final int fontWeight = 2130968962;
        public static final int imageAspectRatio = 2130968999;
        public static final int imageAspectRatioAdjust = 2130969000;
        public static final int scopeUris = 2130969285;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 2131099914;
        public static final int common_google_signin_btn_text_dark_default = 2131099915;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099916;
        public static final int common_google_signin_btn_text_dark_focused = 2131099917;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099918;
        public static final int common_google_signin_btn_text_light = 2131099919;
        public static final int common_google_signin_btn_text_light_default = 2131099920;
        public static final int common_google_signin_btn_text_light_disabled = 2131099921;
        public static final int common_google_signin_btn_text_light_focused = 2131099922;
        public static final int common_google_signin_btn_text_light_pressed = 2131099923;
        public static final int common_google_signin_btn_tint = 2131099924;
        public static final int notification_action_color_filter = 2131100042;
        public static final int notification_icon_bg_color = 2131100043;
        public static final int notification_material_background_media_default_color = 2131100044;
        public static final int primary_text_default_material_dark = 2131100060;
        public static final int ripple_material_light = 2131100066;
        public static final int secondary_text_default_material_dark = 2131100069;
        public static final int secondary_text_default_material_light = 2131100070;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165292;
        public static final int compat_button_inset_vertical_material = 2131165293;
        public static final int compat_button_padding_horizontal_material = 2131165294;
        public static final int compat_button_padding_vertical_material = 2131165295;
        public static final int compat_control_corner_material = 2131165296;
        public static final int notification_action_icon_size = 2131166172;
        public static final int notification_action_text_size = 2131166173;
        public static final int notification_big_circle_margin = 2131166174;
        public static final int notification_content_margin_start = 2131166175;
        public static final int notification_large_icon_height = 2131166176;
        public static final int notification_large_icon_width = 2131166177;
        public static final int notification_main_column_padding_top = 2131166178;
        public static final int notification_media_narrow_margin = 2131166179;
        public static final int notification_right_icon_size = 2131166180;
        public static final int notification_right_side_padding_top = 2131166181;
        public static final int notification_small_icon_background_padding = 2131166183;
        public static final int notification_small_icon_size_as_large = 2131166184;
        public static final int notification_subtext_size = 2131166185;
        public static final int notification_top_pad = 2131166186;
        public static final int notification_top_pad_large_text = 2131166187;
    }

    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 2131231045;
        public static final int common_google_signin_btn_icon_dark = 2131231046;
        public static final int common_google_signin_btn_icon_dark_focused = 2131231047;
        public static final int common_google_signin_btn_icon_dark_normal = 2131231048;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131231049;
        public static final int common_google_signin_btn_icon_disabled = 2131231050;
        public static final int common_google_signin_btn_icon_light = 2131231051;
        public static final int common_google_signin_btn_icon_light_focused = 2131231052;
        public static final int common_google_signin_btn_icon_light_normal = 2131231053;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131231054;
        public static final int common_google_signin_btn_text_dark = 2131231055;
        public static final int common_google_signin_btn_text_dark_focused = 2131231056;
        public static final int common_google_signin_btn_text_dark_normal = 2131231057;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131231058;
        public static final int common_google_signin_btn_text_disabled = 2131231059;
        public static final int common_google_signin_btn_text_light = 2131231060;
        public static final int common_google_signin_btn_text_light_focused = 2131231061;
        public static final int common_google_signin_btn_text_light_normal = 2131231062;
        public static final int common_google_signin_btn_text_light_normal_background = 2131231063;
        public static final int googleg_disabled_color_18 = 2131231711;
        public static final int googleg_standard_color_18 = 2131231712;
        public static final int notification_action_background = 2131232036;
        public static final int notification_bg = 2131232037;
        public static final int notification_bg_low = 2131232038;
        public static final int notification_bg_low_normal = 2131232039;
        public static final int notification_bg_low_pressed = 2131232040;
        public static final int notification_bg_normal = 2131232041;
        public static final int notification_bg_normal_pressed = 2131232042;
        public static final int notification_icon_background = 2131232043;
        public static final int notification_template_icon_bg = 2131232044;
        public static final int notification_template_icon_low_bg = 2131232045;
        public static final int notification_tile_bg = 2131232046;
        public static final int notify_panel_notification_icon_bg = 2131232047;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131296284;
        public static final int action_container = 2131296292;
        public static final int action_divider = 2131296294;
        public static final int action_image = 2131296295;
        public static final int action_text = 2131296301;
        public static final int actions = 2131296302;
        public static final int adjust_height = 2131296309;
        public static final int adjust_width = 2131296310;
        public static final int async = 2131296323;
        public static final int auto = 2131296331;
        public static final int blocking = 2131296358;
        public static final int cancel_action = 2131296422;
        public static final int chronometer = 2131296503;
        public static final int dark = 2131296571;
        public static final int end_padder = 2131296648;
        public static final int forever = 2131296723;
        public static final int icon = 2131296832;
        public static final int icon_group = 2131296835;
        public static final int icon_only = 2131296836;
        public static final int info = 2131296877;
        public static final int italic = 2131296887;
        public static final int light = 2131296975;
        public static final int line1 = 2131296976;
        public static final int line3 = 2131296977;
        public static final int media_actions = 2131297043;
        public static final int none = 2131297130;
        public static final int normal = 2131297131;
        public static final int notification_background = 2131297133;
        public static final int notification_main_column = 2131297134;
        public static final int notification_main_column_container = 2131297135;
        public static final int right_icon = 2131297243;
        public static final int right_side = 2131297244;
        public static final int standard = 2131297374;
        public static final int status_bar_latest_event_content = 2131297379;
        public static final int text = 2131297424;
        public static final int text2 = 2131297425;
        public static final int time = 2131297452;
        public static final int title = 2131297455;
        public static final int url = 2131297565;
        public static final int wide = 2131297621;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361798;
        public static final int google_play_services_version = 2131361803;
        public static final int status_bar_notification_info_maxnum = 2131361810;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131493139;
        public static final int notification_action_tombstone = 2131493140;
        public static final int notification_media_action = 2131493141;
        public static final int notification_media_cancel_action = 2131493142;
        public static final int notification_template_big_media = 2131493143;
        public static final int notification_template_big_media_custom = 2131493144;
        public static final int notification_template_big_media_narrow = 2131493145;
        public static final int notification_template_big_media_narrow_custom = 2131493146;
        public static final int notification_template_custom_big = 2131493147;
        public static final int notification_template_icon_group = 2131493148;
        public static final int notification_template_lines_media = 2131493149;
        public static final int notification_template_media = 2131493150;
        public static final int notification_template_media_custom = 2131493151;
        public static final int notification_template_part_chronometer = 2131493152;
        public static final int notification_template_part_time = 2131493153;
    }

    public static final class string {
        private string() {}

        public static final int common_google_play_services_enable_button = 2131755180;
        public static final int common_google_play_services_enable_text = 2131755181;
        public static final int common_google_play_services_enable_title = 2131755182;
        public static final int common_google_play_services_install_button = 2131755183;
        public static final int common_google_play_services_install_text = 2131755184;
        public static final int common_google_play_services_install_title = 2131755185;
        public static final int common_google_play_services_notification_channel_name = 2131755186;
        public static final int common_google_play_services_notification_ticker = 2131755187;
        public static final int common_google_play_services_unknown_issue = 2131755188;
        public static final int common_google_play_services_unsupported_text = 2131755189;
        public static final int common_google_play_services_update_button = 2131755190;
        public static final int common_google_play_services_update_text = 2131755191;
        public static final int common_google_play_services_update_title = 2131755192;
        public static final int common_google_play_services_updating_text = 2131755193;
        public static final int common_google_play_services_wear_update_text = 2131755194;
        public static final int common_open_on_phone = 2131755195;
        public static final int common_signin_button_text = 2131755196;
        public static final int common_signin_button_text_long = 2131755197;
        public static final int status_bar_notification_info_overflow = 2131755726;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131820882;
        public static final int TextAppearance_Compat_Notification_Info = 2131820883;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820884;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820885;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820886;
        public static final int TextAppearance_Compat_Notification_Media = 2131820887;
        public static final int TextAppearance_Compat_Notification_Time = 2131820888;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820889;
        public static final int TextAppearance_Compat_Notification_Title = 2131820890;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820891;
        public static final int Widget_Compat_NotificationActionContainer = 2131821065;
        public static final int Widget_Compat_NotificationActionText = 2131821066;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968952, 2130968960, 2130968961, 2130968962, 2130969553};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] LoadingImageView = {2130968780, 2130968999, 2130969000};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130968721, 2130968816, 2130969285};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
