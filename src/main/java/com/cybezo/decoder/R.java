package com.cybezo.decoder;

/**
 * Resource ids that decoder code reads, pinned by res/values/public.xml to the values below.
 */
public final class R {
    /**
     * Each field holds a color resource ID, not an ARGB color. Passing one straight to a method that
     * expects a color int paints whatever color the ID number happens to encode, so resolve it first
     * with Resources.getColor or ContextCompat.getColor. Because these are static final int constants,
     * Java copies each value into every class that reads it when that class is compiled. A changed
     * value here only takes effect after those readers are compiled again.
     */
    public static final class color {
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

    /**
     * Each field is a dimension resource ID, not a size in pixels or dp. Read the actual value through
     * Resources.getDimension, getDimensionPixelSize or getDimensionPixelOffset. Using the raw int as a
     * size yields a length of over two billion pixels. These static final int constants are copied
     * into every class that reads them when that class is compiled, so any class built against an
     * older value keeps that older value until it is compiled again. The field names must match the
     * resource names exactly, because source code refers to them by those names.
     */
    public static final class dimen {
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

    /**
     * Each field is a drawable resource ID, not a Drawable. ImageView.setImageResource and
     * View.setBackgroundResource accept the ID directly. Methods such as setImageDrawable need the
     * object that Resources.getDrawable or ContextCompat.getDrawable returns for it. These static
     * final int constants are copied into reading classes when those classes are compiled, so readers
     * must be compiled again before a changed value reaches them.
     */
    public static final class drawable {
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
}
