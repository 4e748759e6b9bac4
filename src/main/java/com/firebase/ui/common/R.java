package com.firebase.ui.common;

public final class R {
    public static final class attr {
        public static final int font = 0x7f0300af;
        public static final int fontProviderAuthority = 0x7f0300b1;
        public static final int fontProviderCerts = 0x7f0300b2;
        public static final int fontProviderFetchStrategy = 0x7f0300b3;
        public static final int fontProviderFetchTimeout = 0x7f0300b4;
        public static final int fontProviderPackage = 0x7f0300b5;
        public static final int fontProviderQuery = 0x7f0300b6;
        public static final int fontStyle = 0x7f0300b7;
        public static final int fontWeight = 0x7f0300b8;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f050067;
        public static final int notification_icon_bg_color = 0x7f050068;
        public static final int ripple_material_light = 0x7f050074;
        public static final int secondary_text_default_material_light = 0x7f050077;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060054;
        public static final int compat_button_inset_vertical_material = 0x7f060055;
        public static final int compat_button_padding_horizontal_material = 0x7f060056;
        public static final int compat_button_padding_vertical_material = 0x7f060057;
        public static final int compat_control_corner_material = 0x7f060058;
        public static final int notification_action_icon_size = 0x7f06009e;
        public static final int notification_action_text_size = 0x7f06009f;
        public static final int notification_big_circle_margin = 0x7f0600a0;
        public static final int notification_content_margin_start = 0x7f0600a1;
        public static final int notification_large_icon_height = 0x7f0600a2;
        public static final int notification_large_icon_width = 0x7f0600a3;
        public static final int notification_main_column_padding_top = 0x7f0600a4;
        public static final int notification_media_narrow_margin = 0x7f0600a5;
        public static final int notification_right_icon_size = 0x7f0600a6;
        public static final int notification_right_side_padding_top = 0x7f0600a7;
        public static final int notification_small_icon_background_padding = 0x7f0600a8;
        public static final int notification_small_icon_size_as_large = 0x7f0600a9;
        public static final int notification_subtext_size = 0x7f0600aa;
        public static final int notification_top_pad = 0x7f0600ab;
        public static final int notification_top_pad_large_text = 0x7f0600ac;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f07067b;
        public static final int notification_bg = 0x7f07067c;
        public static final int notification_bg_low = 0x7f07067d;
        public static final int notification_bg_low_normal = 0x7f07067e;
        public static final int notification_bg_low_pressed = 0x7f07067f;
        public static final int notification_bg_normal = 0x7f070680;
        public static final int notification_bg_normal_pressed = 0x7f070681;
        public static final int notification_icon_background = 0x7f070682;
        public static final int notification_template_icon_bg = 0x7f070683;
        public static final int notification_template_icon_low_bg = 0x7f070684;
        public static final int notification_tile_bg = 0x7f070685;
        public static final int notify_panel_notification_icon_bg = 0x7f070686;
    }
    public static final class id {
        public static final int action_container = 0x7f08001f;
        public static final int action_divider = 0x7f080021;
        public static final int action_image = 0x7f080022;
        public static final int action_text = 0x7f080029;
        public static final int actions = 0x7f08002a;
        public static final int async = 0x7f080037;
        public static final int blocking = 0x7f08005b;
        public static final int chronometer = 0x7f08008b;
        public static final int forever = 0x7f08010b;
        public static final int icon = 0x7f080118;
        public static final int icon_group = 0x7f08011a;
        public static final int info = 0x7f080126;
        public static final int italic = 0x7f08012b;
        public static final int line1 = 0x7f08014c;
        public static final int line3 = 0x7f08014d;
        public static final int normal = 0x7f0801a6;
        public static final int notification_background = 0x7f0801aa;
        public static final int notification_main_column = 0x7f0801ab;
        public static final int notification_main_column_container = 0x7f0801ac;
        public static final int right_icon = 0x7f0801e2;
        public static final int right_side = 0x7f0801e4;
        public static final int text = 0x7f080275;
        public static final int text2 = 0x7f080276;
        public static final int time = 0x7f08027f;
        public static final int title = 0x7f080281;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f09000a;
    }
    public static final class layout {
        public static final int notification_action = 0x7f0a009a;
        public static final int notification_action_tombstone = 0x7f0a009b;
        public static final int notification_template_custom_big = 0x7f0a00a2;
        public static final int notification_template_icon_group = 0x7f0a00a3;
        public static final int notification_template_part_chronometer = 0x7f0a00a7;
        public static final int notification_template_part_time = 0x7f0a00a8;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0f00e6;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f100135;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f100136;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100138;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f10013b;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f10013d;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001b3;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001b4;
    }
    public static final class styleable {
        public static final int[] FontFamily = {
            0x7f0300b1, 0x7f0300b2, 0x7f0300b3, 0x7f0300b4,
            0x7f0300b5, 0x7f0300b6
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f0300af,
            0x7f0300b7, 0x7f0300b8
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
