package com.cybezo.decoder;

/**
 * Each field holds a color resource ID, not an ARGB color. Passing one straight to a method that
 * expects a color int paints whatever color the ID number happens to encode, so resolve it first
 * with Resources.getColor or ContextCompat.getColor. Because these are static final int constants,
 * Java copies each value into every class that reads it when that class is compiled. A changed
 * value here only takes effect after those readers are compiled again.
 */
public final class R$color {
    /**
     * Worked example: 2131099665 is 0x7F060011. The top byte 0x7F is the package byte, 0x06 is the
     * type byte that every field in this class shares, and the low 16 bits 0x0011 give entry 17.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099665;
    public static final int abc_background_cache_hint_selector_material_light = 2131099666;
    public static final int abc_btn_colored_borderless_text_material = 2131099667;
    public static final int abc_btn_colored_text_material = 2131099668;
    public static final int abc_color_highlight_material = 2131099669;
    public static final int abc_hint_foreground_material_dark = 2131099670;
    public static final int abc_hint_foreground_material_light = 2131099671;
    public static final int abc_input_method_navigation_guard = 2131099672;
    public static final int abc_primary_text_disable_only_material_dark = 2131099673;
    public static final int abc_primary_text_disable_only_material_light = 2131099674;
    public static final int abc_primary_text_material_dark = 2131099675;
    /**
     * Names are sorted alphabetically and the IDs rise with them, so each _dark field sits one
     * below its _light partner. Code must still not pair them by adding 1.
     */
    public static final int abc_primary_text_material_light = 2131099676;
    public static final int abc_search_url_text = 2131099677;
    public static final int abc_search_url_text_normal = 2131099678;
    public static final int abc_search_url_text_pressed = 2131099679;
    public static final int abc_search_url_text_selected = 2131099680;
    public static final int abc_secondary_text_material_dark = 2131099681;
    public static final int abc_secondary_text_material_light = 2131099682;
    public static final int abc_tint_btn_checkable = 2131099683;
    public static final int abc_tint_default = 2131099684;
    public static final int abc_tint_edittext = 2131099685;
    public static final int abc_tint_seek_thumb = 2131099686;
    public static final int abc_tint_spinner = 2131099687;
    public static final int abc_tint_switch_track = 2131099688;
    public static final int accent_material_dark = 2131099689;
    public static final int accent_material_light = 2131099690;
    /**
     * The IDs jump from 2131099690 to 2131099703 here, skipping 12 values. The IDs are not
     * consecutive, so never compute one ID from another by an offset.
     */
    public static final int background_floating_material_dark = 2131099703;
    public static final int background_floating_material_light = 2131099704;
    public static final int background_material_dark = 2131099705;
    public static final int background_material_light = 2131099706;
    public static final int bg_btn_viewer = 2131099708;
    public static final int bright_foreground_disabled_material_dark = 2131099715;
    public static final int bright_foreground_disabled_material_light = 2131099716;
    public static final int bright_foreground_inverse_material_dark = 2131099717;
    public static final int bright_foreground_inverse_material_light = 2131099718;
    public static final int bright_foreground_material_dark = 2131099719;
    public static final int bright_foreground_material_light = 2131099720;
    public static final int brown_preview_bg = 2131099721;
    public static final int busy_indicator = 2131099724;
    public static final int button_material_dark = 2131099728;
    public static final int button_material_light = 2131099729;
    public static final int decoder_pager_number_bar = 2131099785;
    public static final int default_blue = 2131099786;
    public static final int dim_foreground_disabled_material_dark = 2131099805;
    public static final int dim_foreground_disabled_material_light = 2131099806;
    public static final int dim_foreground_material_dark = 2131099807;
    public static final int dim_foreground_material_light = 2131099808;
    public static final int error_color_material = 2131099817;
    public static final int foreground_material_dark = 2131099819;
    public static final int foreground_material_light = 2131099820;
    public static final int highlighted_text_material_dark = 2131099823;
    public static final int highlighted_text_material_light = 2131099824;
    public static final int material_blue_grey_800 = 2131099854;
    public static final int material_blue_grey_900 = 2131099855;
    public static final int material_blue_grey_950 = 2131099856;
    public static final int material_deep_teal_200 = 2131099857;
    public static final int material_deep_teal_500 = 2131099858;
    public static final int material_grey_100 = 2131099859;
    public static final int material_grey_300 = 2131099860;
    public static final int material_grey_50 = 2131099861;
    public static final int material_grey_600 = 2131099862;
    public static final int material_grey_800 = 2131099863;
    public static final int material_grey_850 = 2131099864;
    public static final int material_grey_900 = 2131099865;
    public static final int notification_action_color_filter = 2131099872;
    public static final int notification_icon_bg_color = 2131099873;
    public static final int page_background_default = 2131099886;
    public static final int preview_action_bar_bg = 2131099898;
    public static final int preview_action_bar_divider = 2131099899;
    public static final int preview_bottom_bg = 2131099901;
    public static final int preview_tip_text_color = 2131099903;
    public static final int primary_dark_material_dark = 2131099904;
    public static final int primary_dark_material_light = 2131099905;
    public static final int primary_material_dark = 2131099906;
    public static final int primary_material_light = 2131099907;
    public static final int primary_text_default_material_dark = 2131099908;
    public static final int primary_text_default_material_light = 2131099909;
    public static final int primary_text_disabled_material_dark = 2131099910;
    public static final int primary_text_disabled_material_light = 2131099911;
    public static final int ripple_material_dark = 2131099920;
    public static final int ripple_material_light = 2131099921;
    public static final int secondary_text_default_material_dark = 2131099924;
    public static final int secondary_text_default_material_light = 2131099925;
    public static final int secondary_text_disabled_material_dark = 2131099926;
    public static final int secondary_text_disabled_material_light = 2131099927;
    public static final int switch_thumb_disabled_material_dark = 2131099943;
    public static final int switch_thumb_disabled_material_light = 2131099944;
    public static final int switch_thumb_material_dark = 2131099945;
    public static final int switch_thumb_material_light = 2131099946;
    public static final int switch_thumb_normal_material_dark = 2131099947;
    public static final int switch_thumb_normal_material_light = 2131099948;
    public static final int tooltip_background_dark = 2131099958;
    public static final int tooltip_background_light = 2131099959;
    /**
     * This holds a resource ID, not the value 0 or any color. Resolve it before use, as with every
     * other field here.
     */
    public static final int transparent = 2131099960;
    /**
     * 2131099968 minus the type base 2131099648 gives 320, or 0x140, the highest entry in this
     * class.
     */
    public static final int white = 2131099968;
}
