package com.cybezo.decoder;

/**
 * Each field is a dimension resource ID, not a size in pixels or dp. Read the actual value through
 * Resources.getDimension, getDimensionPixelSize or getDimensionPixelOffset. Using the raw int as a
 * size yields a length of over two billion pixels. These static final int constants are copied
 * into every class that reads them when that class is compiled, so any class built against an
 * older value keeps that older value until it is compiled again. The field names must match the
 * resource names exactly, because source code refers to them by those names.
 */
public final class R$dimen {
    /**
     * Worked example: 2131165186 is 0x7F070002. The package byte is 0x7F, the type byte is 0x07
     * for every field in this class, and the entry is 2. The type base is 2131165184.
     */
    public static final int abc_action_bar_content_inset_material = 2131165186;
    public static final int abc_action_bar_content_inset_with_nav = 2131165187;
    public static final int abc_action_bar_default_height_material = 2131165188;
    public static final int abc_action_bar_default_padding_end_material = 2131165189;
    public static final int abc_action_bar_default_padding_start_material = 2131165190;
    public static final int abc_action_bar_elevation_material = 2131165191;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165193;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165194;
    public static final int abc_action_bar_progress_bar_size = 2131165195;
    public static final int abc_action_bar_stacked_max_height = 2131165196;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165197;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165198;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165199;
    public static final int abc_action_button_min_height_material = 2131165200;
    public static final int abc_action_button_min_width_material = 2131165201;
    public static final int abc_action_button_min_width_overflow_material = 2131165202;
    public static final int abc_alert_dialog_button_bar_height = 2131165203;
    public static final int abc_button_inset_horizontal_material = 2131165204;
    public static final int abc_button_inset_vertical_material = 2131165205;
    public static final int abc_button_padding_horizontal_material = 2131165206;
    public static final int abc_button_padding_vertical_material = 2131165207;
    public static final int abc_cascading_menus_min_smallest_width = 2131165208;
    public static final int abc_config_prefDialogWidth = 2131165209;
    public static final int abc_control_corner_material = 2131165210;
    public static final int abc_control_inset_material = 2131165211;
    public static final int abc_control_padding_material = 2131165212;
    public static final int abc_dialog_fixed_height_major = 2131165213;
    public static final int abc_dialog_fixed_height_minor = 2131165214;
    public static final int abc_dialog_fixed_width_major = 2131165215;
    public static final int abc_dialog_fixed_width_minor = 2131165216;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
    public static final int abc_dialog_list_padding_top_no_title = 2131165218;
    public static final int abc_dialog_min_width_major = 2131165219;
    public static final int abc_dialog_min_width_minor = 2131165220;
    public static final int abc_dialog_padding_material = 2131165221;
    public static final int abc_dialog_padding_top_material = 2131165222;
    public static final int abc_dialog_title_divider_material = 2131165223;
    /**
     * Whatever kind of value the resource holds, this field is still only its ID and must be
     * resolved through Resources before use.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165224;
    public static final int abc_disabled_alpha_material_light = 2131165225;
    public static final int abc_dropdownitem_icon_width = 2131165226;
    public static final int abc_dropdownitem_text_padding_left = 2131165227;
    public static final int abc_dropdownitem_text_padding_right = 2131165228;
    public static final int abc_edit_text_inset_bottom_material = 2131165229;
    public static final int abc_edit_text_inset_horizontal_material = 2131165230;
    public static final int abc_edit_text_inset_top_material = 2131165231;
    public static final int abc_floating_window_z = 2131165232;
    public static final int abc_list_item_padding_horizontal_material = 2131165233;
    public static final int abc_panel_menu_list_width = 2131165234;
    public static final int abc_progress_bar_height_material = 2131165235;
    public static final int abc_search_view_preferred_height = 2131165236;
    public static final int abc_search_view_preferred_width = 2131165237;
    public static final int abc_seekbar_track_background_height_material = 2131165238;
    public static final int abc_seekbar_track_progress_height_material = 2131165239;
    public static final int abc_select_dialog_padding_start_material = 2131165240;
    public static final int abc_switch_padding = 2131165241;
    public static final int abc_text_size_body_1_material = 2131165242;
    public static final int abc_text_size_body_2_material = 2131165243;
    public static final int abc_text_size_button_material = 2131165244;
    public static final int abc_text_size_caption_material = 2131165245;
    public static final int abc_text_size_display_1_material = 2131165246;
    public static final int abc_text_size_display_2_material = 2131165247;
    public static final int abc_text_size_display_3_material = 2131165248;
    public static final int abc_text_size_display_4_material = 2131165249;
    public static final int abc_text_size_headline_material = 2131165250;
    public static final int abc_text_size_large_material = 2131165251;
    public static final int abc_text_size_medium_material = 2131165252;
    public static final int abc_text_size_menu_header_material = 2131165253;
    public static final int abc_text_size_menu_material = 2131165254;
    public static final int abc_text_size_small_material = 2131165255;
    public static final int abc_text_size_subhead_material = 2131165256;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165257;
    public static final int abc_text_size_title_material = 2131165258;
    public static final int abc_text_size_title_material_toolbar = 2131165259;
    /**
     * The IDs jump from 2131165259 to 2131165272 here, skipping 12 values. The sequence has gaps,
     * so no ID may be derived from a neighbour by adding an offset.
     */
    public static final int compat_button_inset_horizontal_material = 2131165272;
    public static final int compat_button_inset_vertical_material = 2131165273;
    public static final int compat_button_padding_horizontal_material = 2131165274;
    public static final int compat_button_padding_vertical_material = 2131165275;
    public static final int compat_control_corner_material = 2131165276;
    /**
     * The decoder_ group below is ordered alphabetically like the rest of the class. The IDs run
     * consecutively from 2131165285 to 2131165293, but that is a result of the sorting and not a
     * rule that callers can rely on.
     */
    public static final int decoder_page_number_bottom_margin = 2131165285;
    public static final int decoder_page_number_padding_hor = 2131165286;
    public static final int decoder_page_number_padding_ver = 2131165287;
    public static final int decoder_page_preview_size = 2131165288;
    public static final int decoder_preview_slider_margin = 2131165289;
    public static final int decoder_preview_slider_padding_bottom = 2131165290;
    /**
     * The names decoder_slidle_thumb_height and decoder_slidle_thumb_width are used as spelled.
     * Renaming either field here without renaming every reference breaks the build.
     */
    public static final int decoder_slidle_thumb_height = 2131165291;
    public static final int decoder_slidle_thumb_width = 2131165292;
    public static final int decoder_thumb_view_height = 2131165293;
    /**
     * The IDs jump from 2131165293 to 2131165337 here, a gap of 43 values.
     */
    public static final int disabled_alpha_material_dark = 2131165337;
    public static final int disabled_alpha_material_light = 2131165338;
    public static final int fastscroll_default_thickness = 2131165344;
    public static final int fastscroll_margin = 2131165345;
    public static final int fastscroll_minimum_range = 2131165346;
    public static final int highlight_alpha_material_colored = 2131165351;
    public static final int highlight_alpha_material_dark = 2131165352;
    public static final int highlight_alpha_material_light = 2131165353;
    public static final int hint_alpha_material_dark = 2131165354;
    public static final int hint_alpha_material_light = 2131165355;
    public static final int hint_pressed_alpha_material_dark = 2131165356;
    public static final int hint_pressed_alpha_material_light = 2131165357;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165378;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165379;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165380;
    public static final int notification_action_icon_size = 2131165409;
    public static final int notification_action_text_size = 2131165410;
    public static final int notification_big_circle_margin = 2131165411;
    public static final int notification_content_margin_start = 2131165412;
    public static final int notification_large_icon_height = 2131165413;
    public static final int notification_large_icon_width = 2131165414;
    public static final int notification_main_column_padding_top = 2131165415;
    public static final int notification_media_narrow_margin = 2131165416;
    public static final int notification_right_icon_size = 2131165417;
    public static final int notification_right_side_padding_top = 2131165418;
    public static final int notification_small_icon_background_padding = 2131165419;
    public static final int notification_small_icon_size_as_large = 2131165420;
    public static final int notification_subtext_size = 2131165421;
    public static final int notification_top_pad = 2131165422;
    public static final int notification_top_pad_large_text = 2131165423;
    public static final int preview_controller_bar_height = 2131165481;
    public static final int preview_fragment_progress_bar_height = 2131165482;
    public static final int preview_fragment_progress_bar_width = 2131165483;
    public static final int tooltip_corner_radius = 2131165514;
    public static final int tooltip_horizontal_padding = 2131165515;
    public static final int tooltip_margin = 2131165516;
    public static final int tooltip_precise_anchor_extra_offset = 2131165517;
    public static final int tooltip_precise_anchor_threshold = 2131165518;
    public static final int tooltip_vertical_padding = 2131165519;
    public static final int tooltip_y_offset_non_touch = 2131165520;
    /**
     * 2131165521 minus the type base 2131165184 gives 337, or 0x151, the highest entry in this
     * class.
     */
    public static final int tooltip_y_offset_touch = 2131165521;
}
