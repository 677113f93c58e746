package com.cybezo.decoder;

/**
 * Each field is a drawable resource ID, not a Drawable. ImageView.setImageResource and
 * View.setBackgroundResource accept the ID directly. Methods such as setImageDrawable need the
 * object that Resources.getDrawable or ContextCompat.getDrawable returns for it. These static
 * final int constants are copied into reading classes when those classes are compiled, so readers
 * must be compiled again before a changed value reaches them.
 */
public final class R$drawable {
    /**
     * Worked example: 2131230726 is 0x7F080006. The package byte is 0x7F, the type byte is 0x08
     * for every field in this class, and the entry is 6. The type base is 2131230720.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    /**
     * Numeric suffixes in names bear no relation to the IDs. The _000 and _015 variants sit at the
     * consecutive IDs 2131230730 and 2131230731.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_mtrl_alpha = 2131230766;
    public static final int abc_list_focused_holo = 2131230767;
    public static final int abc_list_longpressed_holo = 2131230768;
    public static final int abc_list_pressed_holo_dark = 2131230769;
    public static final int abc_list_pressed_holo_light = 2131230770;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
    public static final int abc_list_selector_background_transition_holo_light = 2131230772;
    public static final int abc_list_selector_disabled_holo_dark = 2131230773;
    public static final int abc_list_selector_disabled_holo_light = 2131230774;
    public static final int abc_list_selector_holo_dark = 2131230775;
    public static final int abc_list_selector_holo_light = 2131230776;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
    public static final int abc_popup_background_mtrl_mult = 2131230778;
    public static final int abc_ratingbar_indicator_material = 2131230779;
    public static final int abc_ratingbar_material = 2131230780;
    public static final int abc_ratingbar_small_material = 2131230781;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
    public static final int abc_seekbar_thumb_material = 2131230787;
    public static final int abc_seekbar_tick_mark_material = 2131230788;
    public static final int abc_seekbar_track_material = 2131230789;
    public static final int abc_spinner_mtrl_am_alpha = 2131230790;
    public static final int abc_spinner_textfield_background_material = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_material = 2131230807;
    public static final int abc_vector_test = 2131230808;
    public static final int back_normal = 2131230814;
    public static final int back_pressed = 2131230815;
    /**
     * The name back_selecter is used as spelled, and references elsewhere depend on that exact
     * name.
     */
    public static final int back_selecter = 2131230816;
    public static final int btn_blue_normal = 2131230840;
    public static final int btn_lightblue_normal = 2131230845;
    public static final int busy = 2131230846;
    public static final int circle_progress_bar = 2131230864;
    public static final int darkdenim3 = 2131230871;
    public static final int decoder_default_image = 2131230873;
    public static final int downloads_detail_progress = 2131230887;
    public static final int loading_icon = 2131230945;
    public static final int notification_action_background = 2131230952;
    public static final int notification_bg = 2131230953;
    public static final int notification_bg_low = 2131230954;
    public static final int notification_bg_low_normal = 2131230955;
    public static final int notification_bg_low_pressed = 2131230956;
    public static final int notification_bg_normal = 2131230957;
    public static final int notification_bg_normal_pressed = 2131230958;
    public static final int notification_icon_background = 2131230959;
    public static final int notification_template_icon_bg = 2131230960;
    public static final int notification_template_icon_low_bg = 2131230961;
    public static final int notification_tile_bg = 2131230962;
    public static final int notify_panel_notification_icon_bg = 2131230963;
    public static final int page_num = 2131231006;
    public static final int progress_seek_bar = 2131231011;
    public static final int spinner_splash = 2131231042;
    public static final int thumb_seek_bar_normal = 2131231051;
    public static final int tooltip_frame_dark = 2131231053;
    public static final int tooltip_frame_light = 2131231054;
    public static final int vector_audio = 2131231088;
    public static final int vector_bg_play_button = 2131231089;
    public static final int vector_document_error = 2131231130;
    public static final int vector_image_error = 2131231136;
    public static final int vector_left_arrow = 2131231145;
    /**
     * The IDs jump from 2131231145 to 2131231237 here, skipping 91 values. The IDs are sorted but
     * not consecutive, so never step from one to the next by arithmetic.
     */
    public static final int vector_video = 2131231237;
    public static final int vector_video_pause = 2131231238;
    public static final int vector_video_triangle = 2131231239;
    /**
     * 2131231247 minus the type base 2131230720 gives 527, or 0x20F, the highest entry in this
     * class.
     */
    public static final int video_circle = 2131231247;
}
