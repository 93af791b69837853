/*
 * Maps resource names to fixed int identifiers, grouped by kind into three nested holder classes.
 * Each field is a public static final int set from a literal, so it is a compile-time constant
 * that javac copies into every class that reads it; editing a value here reaches those readers
 * only after they are recompiled. Within each holder the values are distinct and rise in the same
 * order as the alphabetical field names. No value repeats across holders, because each holder's
 * values use a different high 16 bits.
 */
package android.support.v7;

public final class Resources2 {

    /**
     * String identifiers from 0x7f0f0000 to 0x7f0f0270. Many values in that range have no field
     * here, so only the listed names can be looked up through this class.
     */
    public static final class StringIds {
        /**
         * Starts a run of 31 consecutive values, 0x7f0f0000 to 0x7f0f001e, with none skipped
         * despite the blank lines that split it.
         */
        public static final int abc_action_bar_home_description = 0x7f0f0000;
        public static final int abc_action_bar_home_description_format = 0x7f0f0001;
        public static final int abc_action_bar_home_subtitle_description_format = 0x7f0f0002;
        public static final int abc_action_bar_up_description = 0x7f0f0003;
        public static final int abc_action_menu_overflow_description = 0x7f0f0004;
        public static final int abc_action_mode_done = 0x7f0f0005;
        public static final int abc_activity_chooser_view_see_all = 0x7f0f0006;

        public static final int abc_activitychooserview_choose_application = 0x7f0f0007;

        public static final int abc_capital_off = 0x7f0f0008;
        public static final int abc_capital_on = 0x7f0f0009;
        public static final int abc_font_family_body_1_material = 0x7f0f000a;
        public static final int abc_font_family_body_2_material = 0x7f0f000b;
        public static final int abc_font_family_button_material = 0x7f0f000c;
        public static final int abc_font_family_caption_material = 0x7f0f000d;
        public static final int abc_font_family_display_1_material = 0x7f0f000e;
        public static final int abc_font_family_display_2_material = 0x7f0f000f;
        public static final int abc_font_family_display_3_material = 0x7f0f0010;
        public static final int abc_font_family_display_4_material = 0x7f0f0011;
        public static final int abc_font_family_headline_material = 0x7f0f0012;
        public static final int abc_font_family_menu_material = 0x7f0f0013;
        public static final int abc_font_family_subhead_material = 0x7f0f0014;
        public static final int abc_font_family_title_material = 0x7f0f0015;
        public static final int abc_search_hint = 0x7f0f0016;
        public static final int abc_searchview_description_clear = 0x7f0f0017;
        public static final int abc_searchview_description_query = 0x7f0f0018;
        public static final int abc_searchview_description_search = 0x7f0f0019;
        public static final int abc_searchview_description_submit = 0x7f0f001a;
        public static final int abc_searchview_description_voice = 0x7f0f001b;
        public static final int abc_shareactionprovider_share_with = 0x7f0f001c;
        public static final int abc_shareactionprovider_share_with_application = 0x7f0f001d;

        public static final int abc_toolbar_collapse_description = 0x7f0f001e;

        /**
         * The numbering jumps from 0x7f0f001e to 0x7f0f0031 here, leaving 18 values without a
         * field; app_name and the next field are two apart, not adjacent.
         */
        public static final int app_name = 0x7f0f0031;

        public static final int appbar_scrolling_view_behavior = 0x7f0f0033;

        /**
         * Starts another unbroken run: 18 values from 0x7f0f003a to 0x7f0f004b, split only by
         * blank lines.
         */
        public static final int attendance_app_name = 0x7f0f003a;
        public static final int attendance_check_offline_clockin = 0x7f0f003b;
        public static final int attendance_clockin = 0x7f0f003c;
        public static final int attendance_clockin_success = 0x7f0f003d;

        public static final int attendance_get_setting = 0x7f0f003e;
        public static final int attendance_off_duty_clockin_success = 0x7f0f003f;
        public static final int attendance_off_duty_success_notify = 0x7f0f0040;
        public static final int attendance_offline_clockin_success_content = 0x7f0f0041;
        public static final int attendance_offline_clockin_success_title = 0x7f0f0042;
        public static final int attendance_offline_clockin_upload_success = 0x7f0f0043;
        public static final int attendance_offline_clockin_upload_success_tip = 0x7f0f0044;
        public static final int attendance_on_duty_clockin_success = 0x7f0f0045;
        public static final int attendance_on_duty_success_notify = 0x7f0f0046;
        public static final int attendance_permission_not_required = 0x7f0f0047;

        public static final int attendance_result = 0x7f0f0048;
        public static final int attendance_service = 0x7f0f0049;
        public static final int attendance_success_notify_read_more = 0x7f0f004a;
        public static final int attendance_update_setting = 0x7f0f004b;

        /**
         * From here on the string fields are sparse: 0x7f0f0052, then 0x7f0f007d, then a jump to
         * 0x7f0f01fe.
         */
        public static final int bottom_sheet_behavior = 0x7f0f0052;

        public static final int character_counter_pattern = 0x7f0f007d;

        /**
         * Five consecutive values, 0x7f0f01fe to 0x7f0f0202.
         */
        public static final int password_toggle_content_description = 0x7f0f01fe;
        public static final int path_password_eye = 0x7f0f01ff;
        public static final int path_password_eye_mask_strike_through = 0x7f0f0200;
        public static final int path_password_eye_mask_visible = 0x7f0f0201;
        public static final int path_password_strike_through = 0x7f0f0202;

        public static final int search_menu_title = 0x7f0f024b;

        /**
         * The last two string fields are adjacent and hold the highest values in this holder.
         */
        public static final int status_bar_notification_info_overflow = 0x7f0f026f;
        public static final int stay_doing_statistics = 0x7f0f0270;
    }

    /**
     * Holds only two fields; their values share the high half 0x7f0e, which differs from both
     * other holders.
     */
    public static final class MiscIds {
        public static final int clockin_success = 0x7f0e0002;
        public static final int yzl_ripples = 0x7f0e001c;
    }

    /**
     * Drawable identifiers, all with high half 0x7f08, running from 0x7f080006 to 0x7f0801e7.
     */
    public static final class DrawableIds {
        /**
         * Starts a run of 83 consecutive values, 0x7f080006 to 0x7f080058, each one above the
         * previous; a field added here needs a value not already used in this holder.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
        public static final int abc_action_bar_item_background_material = 0x7f080007;
        public static final int abc_btn_borderless_material = 0x7f080008;
        public static final int abc_btn_check_material = 0x7f080009;
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
        public static final int abc_btn_colored_material = 0x7f08000c;
        public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
        public static final int abc_btn_radio_material = 0x7f08000e;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
        public static final int abc_cab_background_internal_bg = 0x7f080013;
        public static final int abc_cab_background_top_material = 0x7f080014;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
        public static final int abc_control_background_material = 0x7f080016;
        public static final int abc_dialog_material_background = 0x7f080017;
        public static final int abc_edit_text_material = 0x7f080018;
        public static final int abc_ic_ab_back_material = 0x7f080019;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
        public static final int abc_ic_clear_material = 0x7f08001b;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
        public static final int abc_ic_go_search_api_material = 0x7f08001d;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
        public static final int abc_ic_menu_overflow_material = 0x7f080020;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
        public static final int abc_ic_search_api_material = 0x7f080024;
        public static final int abc_ic_star_black_16dp = 0x7f080025;
        public static final int abc_ic_star_black_36dp = 0x7f080026;
        public static final int abc_ic_star_black_48dp = 0x7f080027;
        public static final int abc_ic_star_half_black_16dp = 0x7f080028;
        public static final int abc_ic_star_half_black_36dp = 0x7f080029;
        public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
        public static final int abc_ic_voice_search_api_material = 0x7f08002b;
        public static final int abc_item_background_holo_dark = 0x7f08002c;
        public static final int abc_item_background_holo_light = 0x7f08002d;
        public static final int abc_list_divider_mtrl_alpha = 0x7f08002e;
        public static final int abc_list_focused_holo = 0x7f08002f;
        public static final int abc_list_longpressed_holo = 0x7f080030;
        public static final int abc_list_pressed_holo_dark = 0x7f080031;
        public static final int abc_list_pressed_holo_light = 0x7f080032;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f080033;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f080034;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f080035;
        public static final int abc_list_selector_disabled_holo_light = 0x7f080036;
        public static final int abc_list_selector_holo_dark = 0x7f080037;
        public static final int abc_list_selector_holo_light = 0x7f080038;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080039;
        public static final int abc_popup_background_mtrl_mult = 0x7f08003a;
        public static final int abc_ratingbar_indicator_material = 0x7f08003b;
        public static final int abc_ratingbar_material = 0x7f08003c;
        public static final int abc_ratingbar_small_material = 0x7f08003d;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003e;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003f;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080040;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080041;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f080042;
        public static final int abc_seekbar_thumb_material = 0x7f080043;
        public static final int abc_seekbar_tick_mark_material = 0x7f080044;
        public static final int abc_seekbar_track_material = 0x7f080045;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f080046;
        public static final int abc_spinner_textfield_background_material = 0x7f080047;
        public static final int abc_switch_thumb_material = 0x7f080048;
        public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
        public static final int abc_tab_indicator_material = 0x7f08004a;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
        public static final int abc_text_cursor_material = 0x7f08004c;
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004d;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004e;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08004f;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080050;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080051;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f080052;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f080053;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f080054;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080055;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080056;
        public static final int abc_textfield_search_material = 0x7f080057;
        public static final int abc_vector_test = 0x7f080058;

        /**
         * 0x7f080059 has no field, so numbering resumes two above the end of the previous run.
         */
        public static final int action_sheet_item_background = 0x7f08005a;

        public static final int arrow_right = 0x7f080067;

        public static final int avd_hide_password = 0x7f080069;
        public static final int avd_show_password = 0x7f08006a;

        /**
         * Four consecutive values, 0x7f0800af to 0x7f0800b2.
         */
        public static final int common_dialog_border = 0x7f0800af;
        public static final int common_list_item_bg = 0x7f0800b0;
        public static final int common_loading_background = 0x7f0800b1;
        public static final int common_loading_drawable_72 = 0x7f0800b2;

        /**
         * Seven consecutive values, 0x7f0800c9 to 0x7f0800cf, ending with dialog_border.
         */
        public static final int design_bottom_navigation_item_background = 0x7f0800c9;
        public static final int design_fab_background = 0x7f0800ca;
        public static final int design_ic_visibility = 0x7f0800cb;
        public static final int design_ic_visibility_off = 0x7f0800cc;
        public static final int design_password_eye = 0x7f0800cd;
        public static final int design_snackbar_background = 0x7f0800ce;
        public static final int dialog_border = 0x7f0800cf;

        /**
         * From here the fields are mostly single values with gaps between them, each still higher
         * than the one before.
         */
        public static final int ic_arrow_back_white_24dp = 0x7f080119;

        public static final int ic_more_vert_white_24dp = 0x7f08013f;

        public static final int ic_spinner_72 = 0x7f08015d;

        /**
         * icon_app and icon_app_small are adjacent, 0x7f08016f and 0x7f080170.
         */
        public static final int icon_app = 0x7f08016f;
        public static final int icon_app_small = 0x7f080170;

        public static final int image_view_blue_background = 0x7f080175;

        public static final int index_view_overlay_bg = 0x7f080195;

        public static final int left_shadow = 0x7f08019f;

        public static final int list_item_bg = 0x7f0801a1;

        /**
         * Thirteen consecutive values, 0x7f0801cc to 0x7f0801d8.
         */
        public static final int navigation_empty_icon = 0x7f0801cc;
        public static final int notification_action_background = 0x7f0801cd;
        public static final int notification_bg = 0x7f0801ce;
        public static final int notification_bg_low = 0x7f0801cf;
        public static final int notification_bg_low_normal = 0x7f0801d0;
        public static final int notification_bg_low_pressed = 0x7f0801d1;
        public static final int notification_bg_normal = 0x7f0801d2;
        public static final int notification_bg_normal_pressed = 0x7f0801d3;
        public static final int notification_icon_background = 0x7f0801d4;
        public static final int notification_template_icon_bg = 0x7f0801d5;
        public static final int notification_template_icon_low_bg = 0x7f0801d6;
        public static final int notification_tile_bg = 0x7f0801d7;
        public static final int notify_panel_notification_icon_bg = 0x7f0801d8;

        /**
         * The highest drawable value, after a gap of 14 unused values following 0x7f0801d8.
         */
        public static final int recycler_divider = 0x7f0801e7;
    }
}
