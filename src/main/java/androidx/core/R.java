package androidx.core;

public final class R {
    public static final class styleable {
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, R.attr.alpha};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, R.attr.fontStyle, R.attr.font, R.attr.fontWeight, R.attr.fontVariationSettings, R.attr.ttcIndex};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 6;
        public static final int FontFamilyFont_fontStyle = 5;
        public static final int FontFamilyFont_fontVariationSettings = 8;
        public static final int FontFamilyFont_fontWeight = 7;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};

        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f090000;
        public static final int notification_icon_bg_color = 0x7f090044;
        public static final int ripple_material_light = 0x7f09004f;
        public static final int secondary_text_default_material_light = 0x7f090051;
    }

    public static final class layout {
        public static final int notification_action = 0x7f030021;
        public static final int notification_action_tombstone = 0x7f030022;
        public static final int notification_template_custom_big = 0x7f030029;
        public static final int notification_template_icon_group = 0x7f03002a;
        public static final int notification_template_part_chronometer = 0x7f03002e;
        public static final int notification_template_part_time = 0x7f03002f;
    }

    public static final class attr {
        public static final int alpha = 0x7f0100b9;
        public static final int font = 0x7f0100d3;
        public static final int fontProviderAuthority = 0x7f0100cc;
        public static final int fontProviderCerts = 0x7f0100cf;
        public static final int fontProviderFetchStrategy = 0x7f0100d0;
        public static final int fontProviderFetchTimeout = 0x7f0100d1;
        public static final int fontProviderPackage = 0x7f0100cd;
        public static final int fontProviderQuery = 0x7f0100ce;
        public static final int fontStyle = 0x7f0100d2;
        public static final int fontVariationSettings = 0x7f0100d5;
        public static final int fontWeight = 0x7f0100d4;
        public static final int ttcIndex = 0x7f0100d6;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060061;
        public static final int compat_button_inset_vertical_material = 0x7f060062;
        public static final int compat_button_padding_horizontal_material = 0x7f060063;
        public static final int compat_button_padding_vertical_material = 0x7f060064;
        public static final int compat_control_corner_material = 0x7f060065;
        public static final int compat_notification_large_icon_max_height = 0x7f060066;
        public static final int compat_notification_large_icon_max_width = 0x7f060067;

        public static final int notification_big_circle_margin = 0x7f060073;
        public static final int notification_content_margin_start = 0x7f060012;
        public static final int notification_large_icon_height = 0x7f060074;
        public static final int notification_large_icon_width = 0x7f060075;
        public static final int notification_main_column_padding_top = 0x7f060013;
        public static final int notification_media_narrow_margin = 0x7f060014;
        public static final int notification_right_icon_size = 0x7f060076;
        public static final int notification_right_side_padding_top = 0x7f060010;
        public static final int notification_small_icon_background_padding = 0x7f060077;
        public static final int notification_small_icon_size_as_large = 0x7f060078;
        public static final int notification_subtext_size = 0x7f060079;
        public static final int notification_top_pad = 0x7f06007a;
        public static final int notification_top_pad_large_text = 0x7f06007b;
        public static final int notification_action_icon_size = 0x7f060071;
        public static final int notification_action_text_size = 0x7f060072;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f020088;
        public static final int notification_bg = 0x7f020089;
        public static final int notification_bg_low = 0x7f02008a;
        public static final int notification_bg_low_normal = 0x7f02008b;
        public static final int notification_bg_low_pressed = 0x7f02008c;
        public static final int notification_bg_normal = 0x7f02008d;
        public static final int notification_bg_normal_pressed = 0x7f02008e;
        public static final int notification_icon_background = 0x7f02008f;
        public static final int notification_template_icon_bg = 0x7f020094;
        public static final int notification_template_icon_low_bg = 0x7f020095;
        public static final int notification_tile_bg = 0x7f020090;
        public static final int notify_panel_notification_icon_bg = 0x7f020091;
    }

    public static final class id {
        public static final int action_container = 0x7f0a009b;
        public static final int action_divider = 0x7f0a00a2;
        public static final int action_image = 0x7f0a009c;
        public static final int action_text = 0x7f0a009d;
        public static final int actions = 0x7f0a00aa;

        public static final int async = 0x7f0a0032;
        public static final int blocking = 0x7f0a0033;
        public static final int chronometer = 0x7f0a00a7;
        public static final int forever = 0x7f0a0034;
        public static final int icon = 0x7f0a005e;
        public static final int icon_group = 0x7f0a00ab;
        public static final int info = 0x7f0a00a8;
        public static final int italic = 0x7f0a0035;
        public static final int line1 = 0x7f0a0005;
        public static final int line3 = 0x7f0a0006;
        public static final int normal = 0x7f0a0012;
        public static final int notification_background = 0x7f0a00a9;
        public static final int notification_main_column = 0x7f0a00a4;
        public static final int notification_main_column_container = 0x7f0a00a3;
        public static final int right_icon = 0x7f0a00ac;
        public static final int right_side = 0x7f0a00a5;
        public static final int tag_transition_group = 0x7f0a000a;
        public static final int tag_unhandled_key_event_manager = 0x7f0a000b;
        public static final int tag_unhandled_key_listeners = 0x7f0a000c;
        public static final int text = 0x7f0a000d;
        public static final int text2 = 0x7f0a000e;
        public static final int time = 0x7f0a00a6;
        public static final int title = 0x7f0a000f;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0b0005;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f050044;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f070084;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f070085;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f070105;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f070088;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f07008a;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f07008c;
        public static final int Widget_Compat_NotificationActionText = 0x7f07008d;
    }
}
