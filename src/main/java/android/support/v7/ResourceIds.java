/*
 * Holds fixed integer ids for string and drawable resources, grouped by kind in two nested classes
 * so code can refer to a resource by field name. Each value must equal the id the build assigns to
 * that resource, because the platform looks resources up by number alone.
 */
package android.support.v7;

/**
 * Every field is a public static final int with a literal initializer, so javac treats it as a
 * compile-time constant and copies the number into each class that reads it; a changed value here
 * reaches those classes only after they are recompiled.
 */
public final class ResourceIds {
    /**
     * String ids all lie between 2131689472 and 2131690095, apart from the drawable range below,
     * and within this class the values ascend in the same order as the names sort alphabetically.
     */
    public final static class StringResources {
      /**
       * This entry and those down to abc_toolbar_collapse_description form one unbroken run of 31
       * consecutive ids, 2131689472 through 2131689502.
       */
      public final static int abc_action_bar_home_description = 2131689472;
      public final static int abc_action_bar_home_description_format = 2131689473;
      public final static int abc_action_bar_home_subtitle_description_format = 2131689474;
      public final static int abc_action_bar_up_description = 2131689475;
      public final static int abc_action_menu_overflow_description = 2131689476;
      public final static int abc_action_mode_done = 2131689477;
      public final static int abc_activity_chooser_view_see_all = 2131689478;
      public final static int abc_activitychooserview_choose_application = 2131689479;
      public final static int abc_capital_off = 2131689480;
      public final static int abc_capital_on = 2131689481;
      public final static int abc_font_family_body_1_material = 2131689482;
      public final static int abc_font_family_body_2_material = 2131689483;
      public final static int abc_font_family_button_material = 2131689484;
      public final static int abc_font_family_caption_material = 2131689485;
      public final static int abc_font_family_display_1_material = 2131689486;
      public final static int abc_font_family_display_2_material = 2131689487;
      public final static int abc_font_family_display_3_material = 2131689488;
      public final static int abc_font_family_display_4_material = 2131689489;
      public final static int abc_font_family_headline_material = 2131689490;
      public final static int abc_font_family_menu_material = 2131689491;
      public final static int abc_font_family_subhead_material = 2131689492;
      public final static int abc_font_family_title_material = 2131689493;
      public final static int abc_search_hint = 2131689494;
      public final static int abc_searchview_description_clear = 2131689495;
      public final static int abc_searchview_description_query = 2131689496;
      public final static int abc_searchview_description_search = 2131689497;
      public final static int abc_searchview_description_submit = 2131689498;
      public final static int abc_searchview_description_voice = 2131689499;
      public final static int abc_shareactionprovider_share_with = 2131689500;
      public final static int abc_shareactionprovider_share_with_application = 2131689501;
      public final static int abc_toolbar_collapse_description = 2131689502;
      /**
       * The numbering jumps by 19 here, from 2131689502 to 2131689521, and later skips single
       * values, so a new id cannot be worked out by counting from its neighbours; copy it from the
       * build's resource table.
       */
      public final static int app_name = 2131689521;
      public final static int appbar_scrolling_view_behavior = 2131689523;
      public final static int bottom_sheet_behavior = 2131689554;
      public final static int character_counter_pattern = 2131689597;
      public final static int login_notify = 2131689897;
      /**
       * The three notification_ strings use the consecutive ids 2131689965, 2131689966 and
       * 2131689967.
       */
      public final static int notification_content = 2131689965;
      public final static int notification_ticker = 2131689966;
      public final static int notification_title = 2131689967;
      /**
       * password_toggle_content_description and the four path_password entries after it are
       * consecutive, 2131689982 through 2131689986.
       */
      public final static int password_toggle_content_description = 2131689982;
      public final static int path_password_eye = 2131689983;
      public final static int path_password_eye_mask_strike_through = 2131689984;
      public final static int path_password_eye_mask_visible = 2131689985;
      public final static int path_password_strike_through = 2131689986;
      public final static int search_menu_title = 2131690059;
      public final static int status_bar_notification_info_overflow = 2131690095;
    }
    /**
     * Drawable ids follow the same ascending, alphabetical layout as the string ids, in their own
     * range from 2131230726 to 2131231207.
     */
    public final static class DrawableResources {
      /**
       * This entry and those down to abc_vector_test form an unbroken run of 83 ids, 2131230726
       * through 2131230808; names that differ only in a suffix, such as the _000 and _015 pairs,
       * are still separate ids one apart.
       */
      public final static int abc_ab_share_pack_mtrl_alpha = 2131230726;
      public final static int abc_action_bar_item_background_material = 2131230727;
      public final static int abc_btn_borderless_material = 2131230728;
      public final static int abc_btn_check_material = 2131230729;
      public final static int abc_btn_check_to_on_mtrl_000 = 2131230730;
      public final static int abc_btn_check_to_on_mtrl_015 = 2131230731;
      public final static int abc_btn_colored_material = 2131230732;
      public final static int abc_btn_default_mtrl_shape = 2131230733;
      public final static int abc_btn_radio_material = 2131230734;
      public final static int abc_btn_radio_to_on_mtrl_000 = 2131230735;
      public final static int abc_btn_radio_to_on_mtrl_015 = 2131230736;
      public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
      public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
      public final static int abc_cab_background_internal_bg = 2131230739;
      public final static int abc_cab_background_top_material = 2131230740;
      public final static int abc_cab_background_top_mtrl_alpha = 2131230741;
      public final static int abc_control_background_material = 2131230742;
      public final static int abc_dialog_material_background = 2131230743;
      public final static int abc_edit_text_material = 2131230744;
      public final static int abc_ic_ab_back_material = 2131230745;
      public final static int abc_ic_arrow_drop_right_black_24dp = 2131230746;
      public final static int abc_ic_clear_material = 2131230747;
      public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
      public final static int abc_ic_go_search_api_material = 2131230749;
      public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
      public final static int abc_ic_menu_cut_mtrl_alpha = 2131230751;
      public final static int abc_ic_menu_overflow_material = 2131230752;
      public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
      public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
      public final static int abc_ic_menu_share_mtrl_alpha = 2131230755;
      public final static int abc_ic_search_api_material = 2131230756;
      public final static int abc_ic_star_black_16dp = 2131230757;
      public final static int abc_ic_star_black_36dp = 2131230758;
      public final static int abc_ic_star_black_48dp = 2131230759;
      public final static int abc_ic_star_half_black_16dp = 2131230760;
      public final static int abc_ic_star_half_black_36dp = 2131230761;
      public final static int abc_ic_star_half_black_48dp = 2131230762;
      public final static int abc_ic_voice_search_api_material = 2131230763;
      public final static int abc_item_background_holo_dark = 2131230764;
      public final static int abc_item_background_holo_light = 2131230765;
      public final static int abc_list_divider_mtrl_alpha = 2131230766;
      public final static int abc_list_focused_holo = 2131230767;
      public final static int abc_list_longpressed_holo = 2131230768;
      public final static int abc_list_pressed_holo_dark = 2131230769;
      public final static int abc_list_pressed_holo_light = 2131230770;
      public final static int abc_list_selector_background_transition_holo_dark = 2131230771;
      public final static int abc_list_selector_background_transition_holo_light = 2131230772;
      public final static int abc_list_selector_disabled_holo_dark = 2131230773;
      public final static int abc_list_selector_disabled_holo_light = 2131230774;
      public final static int abc_list_selector_holo_dark = 2131230775;
      public final static int abc_list_selector_holo_light = 2131230776;
      public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
      public final static int abc_popup_background_mtrl_mult = 2131230778;
      public final static int abc_ratingbar_indicator_material = 2131230779;
      public final static int abc_ratingbar_material = 2131230780;
      public final static int abc_ratingbar_small_material = 2131230781;
      public final static int abc_scrubber_control_off_mtrl_alpha = 2131230782;
      public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
      public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
      public final static int abc_scrubber_primary_mtrl_alpha = 2131230785;
      public final static int abc_scrubber_track_mtrl_alpha = 2131230786;
      public final static int abc_seekbar_thumb_material = 2131230787;
      public final static int abc_seekbar_tick_mark_material = 2131230788;
      public final static int abc_seekbar_track_material = 2131230789;
      public final static int abc_spinner_mtrl_am_alpha = 2131230790;
      public final static int abc_spinner_textfield_background_material = 2131230791;
      public final static int abc_switch_thumb_material = 2131230792;
      public final static int abc_switch_track_mtrl_alpha = 2131230793;
      public final static int abc_tab_indicator_material = 2131230794;
      public final static int abc_tab_indicator_mtrl_alpha = 2131230795;
      public final static int abc_text_cursor_material = 2131230796;
      public final static int abc_text_select_handle_left_mtrl_dark = 2131230797;
      public final static int abc_text_select_handle_left_mtrl_light = 2131230798;
      public final static int abc_text_select_handle_middle_mtrl_dark = 2131230799;
      public final static int abc_text_select_handle_middle_mtrl_light = 2131230800;
      public final static int abc_text_select_handle_right_mtrl_dark = 2131230801;
      public final static int abc_text_select_handle_right_mtrl_light = 2131230802;
      public final static int abc_textfield_activated_mtrl_alpha = 2131230803;
      public final static int abc_textfield_default_mtrl_alpha = 2131230804;
      public final static int abc_textfield_search_activated_mtrl_alpha = 2131230805;
      public final static int abc_textfield_search_default_mtrl_alpha = 2131230806;
      public final static int abc_textfield_search_material = 2131230807;
      public final static int abc_vector_test = 2131230808;
      /**
       * 2131230809 is skipped between abc_vector_test and this entry, another gap that rules out
       * deriving ids by position.
       */
      public final static int action_sheet_item_background = 2131230810;
      public final static int arrow_right = 2131230823;
      public final static int avd_hide_password = 2131230825;
      public final static int avd_show_password = 2131230826;
      /**
       * The four common_ drawables are consecutive, 2131230895 through 2131230898.
       */
      public final static int common_dialog_border = 2131230895;
      public final static int common_list_item_bg = 2131230896;
      public final static int common_loading_background = 2131230897;
      public final static int common_loading_drawable_72 = 2131230898;
      /**
       * The six design_ drawables and dialog_border run consecutively from 2131230921 to
       * 2131230927.
       */
      public final static int design_bottom_navigation_item_background = 2131230921;
      public final static int design_fab_background = 2131230922;
      public final static int design_ic_visibility = 2131230923;
      public final static int design_ic_visibility_off = 2131230924;
      public final static int design_password_eye = 2131230925;
      public final static int design_snackbar_background = 2131230926;
      public final static int dialog_border = 2131230927;
      /**
       * Ids jump by 74 here, from 2131230927 to 2131231001, and the entries that follow are spaced
       * unevenly.
       */
      public final static int ic_arrow_back_white_24dp = 2131231001;
      public final static int ic_more_vert_white_24dp = 2131231039;
      public final static int ic_notification = 2131231041;
      public final static int ic_spinner_72 = 2131231069;
      /**
       * icon_app and icon_app_small are adjacent ids, 2131231087 and 2131231088.
       */
      public final static int icon_app = 2131231087;
      public final static int icon_app_small = 2131231088;
      public final static int image_view_blue_background = 2131231093;
      public final static int index_view_overlay_bg = 2131231125;
      public final static int left_shadow = 2131231135;
      public final static int list_item_bg = 2131231137;
      public final static int navigation_empty_icon = 2131231180;
      /**
       * From here through notify_panel_notification_icon_bg is an unbroken run of 12 ids,
       * 2131231181 through 2131231192.
       */
      public final static int notification_action_background = 2131231181;
      public final static int notification_bg = 2131231182;
      public final static int notification_bg_low = 2131231183;
      public final static int notification_bg_low_normal = 2131231184;
      public final static int notification_bg_low_pressed = 2131231185;
      public final static int notification_bg_normal = 2131231186;
      public final static int notification_bg_normal_pressed = 2131231187;
      public final static int notification_icon_background = 2131231188;
      public final static int notification_template_icon_bg = 2131231189;
      public final static int notification_template_icon_low_bg = 2131231190;
      public final static int notification_tile_bg = 2131231191;
      public final static int notify_panel_notification_icon_bg = 2131231192;
      /**
       * recycler_divider, 2131231207, is the highest drawable id listed; a new constant still
       * needs its value from the resource table, not the next free number.
       */
      public final static int recycler_divider = 2131231207;
    }
}
