/*
 * Defines integer identifiers for colors, drawables, layouts, raw items, strings and views, one
 * kind per nested class, all as public static final int fields with no methods, mutable state or
 * required call order. Callers read a value by its qualified name, for example
 * ResourceIds.ColorIds.color_white. Every literal starts with the byte 0x7f, the second byte is
 * fixed per nested class, and the low 16 bits rise strictly in declaration order but skip many
 * values. Each field is a compile-time constant, so the Java compiler copies its value into every
 * class that reads it, and an edited value reaches those classes only when they are recompiled.
 */
package com.telnevio.pontos.scanner;

/**
 * Holds no fields or methods of its own, only the six static nested classes, and is final so it
 * cannot be subclassed; it works as a namespace. Qualifying through it matters because simple
 * names repeat across kinds: design_menu_item_action_area is 0x7f0b006a in LayoutIds and
 * 0x7f09010f in ViewIds. If a class static-imports the fields of both nested classes on demand,
 * using that simple name is ambiguous and fails to compile, so such names must be written with
 * their nested class.
 */
public final class ResourceIds {
    /**
     * Color identifiers, each 0x7f06 followed by a 16-bit low half. The 146 fields run from 0x0000
     * to 0x0123 (291), so more than half of that range has no field. An identifier cannot be
     * computed from a field's position, and a loop over the numeric range would meet values that
     * no field here names. Values increase strictly in declaration order, which makes every color
     * value distinct.
     */
    public static final class ColorIds {
        /**
         * Lowest color value. Its low half is zero, so it equals the group base: 0x7f000000 is
         * 2130706432, plus 0x060000 (393216), giving 2131099648.
         * LayoutIds.abc_action_bar_title_item also has low half zero but second byte 0x0b, so ids
         * from different groups can share a low half; compare whole int values, not masked parts.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
        public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;
        public static final int abc_btn_colored_borderless_text_material = 0x7f060002;
        public static final int abc_btn_colored_text_material = 0x7f060003;
        public static final int abc_color_highlight_material = 0x7f060004;
        public static final int abc_hint_foreground_material_dark = 0x7f060005;
        public static final int abc_hint_foreground_material_light = 0x7f060006;
        public static final int abc_input_method_navigation_guard = 0x7f060007;
        public static final int abc_primary_text_disable_only_material_dark = 0x7f060008;
        public static final int abc_primary_text_disable_only_material_light = 0x7f060009;
        public static final int abc_primary_text_material_dark = 0x7f06000a;
        public static final int abc_primary_text_material_light = 0x7f06000b;
        public static final int abc_search_url_text = 0x7f06000c;
        public static final int abc_search_url_text_normal = 0x7f06000d;
        public static final int abc_search_url_text_pressed = 0x7f06000e;
        public static final int abc_search_url_text_selected = 0x7f06000f;
        public static final int abc_secondary_text_material_dark = 0x7f060010;
        public static final int abc_secondary_text_material_light = 0x7f060011;
        public static final int abc_tint_btn_checkable = 0x7f060012;
        /**
         * Worked split of one value: for 0x7f060013, (value >>> 16) & 0xff yields 0x06, the byte
         * shared by this group, and value & 0xffff yields 0x13, which is 19. In decimal the whole
         * value is 2131099648 + 19 = 2131099667. The top byte 0x7f has its highest bit clear, so
         * this and every other value in the class is a positive int and orders the same whether
         * compared signed or unsigned.
         */
        public static final int abc_tint_default = 0x7f060013;
        public static final int abc_tint_edittext = 0x7f060014;
        public static final int abc_tint_seek_thumb = 0x7f060015;
        public static final int abc_tint_spinner = 0x7f060016;
        public static final int abc_tint_switch_thumb = 0x7f060017;
        public static final int abc_tint_switch_track = 0x7f060018;
        public static final int accent_material_dark = 0x7f060019;
        public static final int accent_material_light = 0x7f06001a;
        /**
         * Shares its low half 0x001b with LayoutIds.action_sheet_dialog (0x7f0b001b); only the
         * second byte tells them apart. The two ints differ by exactly 0x050000 (327680), the
         * distance between second bytes 0x06 and 0x0b, so mixing up the group changes the value
         * even when the name stem matches.
         */
        public static final int action_sheet_dialog_background = 0x7f06001b;
        public static final int action_sheet_dialog_title_color = 0x7f06001c;
        public static final int action_sheet_text_color = 0x7f06001d;
        /**
         * The run breaks here. action_sheet_text_color ends at 0x001d and this entry starts at
         * 0x002b, so the thirteen low halves 0x001e through 0x002a have no field. Further breaks
         * follow from 0x002e to 0x0039, from 0x003e to 0x0040 and from 0x0045 to 0x0055, so
         * counting fields from the top of the group never gives back a value.
         */
        public static final int background_floating_material_dark = 0x7f06002b;
        public static final int background_floating_material_light = 0x7f06002c;
        public static final int background_material_dark = 0x7f06002d;
        public static final int background_material_light = 0x7f06002e;
        public static final int bright_foreground_disabled_material_dark = 0x7f060039;
        public static final int bright_foreground_disabled_material_light = 0x7f06003a;
        public static final int bright_foreground_inverse_material_dark = 0x7f06003b;
        public static final int bright_foreground_inverse_material_light = 0x7f06003c;
        public static final int bright_foreground_material_dark = 0x7f06003d;
        public static final int bright_foreground_material_light = 0x7f06003e;
        public static final int button_material_dark = 0x7f060040;
        public static final int button_material_light = 0x7f060041;
        public static final int cardview_dark_background = 0x7f060042;
        public static final int cardview_light_background = 0x7f060043;
        public static final int cardview_shadow_end_color = 0x7f060044;
        public static final int cardview_shadow_start_color = 0x7f060045;
        /**
         * color_blue and its numbered variants sit at 0x0055, 0x0058, 0x0059 and 0x005c, and
         * color_blue_primary and color_blue_primary_dark follow at 0x0063 and 0x0064. The digits
         * in the names do not map onto the values, so a shade has to be chosen by field name
         * rather than by adding an offset to color_blue.
         */
        public static final int color_blue = 0x7f060055;
        public static final int color_blue_300 = 0x7f060058;
        public static final int color_blue_400 = 0x7f060059;
        public static final int color_blue_600 = 0x7f06005c;
        public static final int color_blue_primary = 0x7f060063;
        public static final int color_blue_primary_dark = 0x7f060064;
        /**
         * Grey entries follow the character order of their names, not the number inside them.
         * color_grey_50 (0x006a) comes after color_grey_300 (0x0068) and before color_grey_500
         * (0x006b), since '5' sorts after '3' and the shorter name sorts first. material_grey_50
         * sits between material_grey_300 and material_grey_600 in the same way.
         */
        public static final int color_grey_200 = 0x7f060067;
        public static final int color_grey_300 = 0x7f060068;
        public static final int color_grey_50 = 0x7f06006a;
        public static final int color_grey_500 = 0x7f06006b;
        public static final int color_grey_700 = 0x7f06006e;
        public static final int color_grey_text_1b = 0x7f060072;
        /**
         * color_white (0x0086), imagepicker_white (0x00d7) and scanner_white (0x0113) are three
         * separate entries with separate values. Switching a reference between them changes which
         * entry is looked up, even though the names read alike.
         */
        public static final int color_white = 0x7f060086;
        public static final int content_background = 0x7f0600a1;
        public static final int content_background_white = 0x7f0600a3;
        public static final int design_bottom_navigation_shadow_color = 0x7f0600a4;
        public static final int design_error = 0x7f0600a5;
        public static final int design_fab_shadow_end_color = 0x7f0600a6;
        public static final int design_fab_shadow_mid_color = 0x7f0600a7;
        public static final int design_fab_shadow_start_color = 0x7f0600a8;
        public static final int design_fab_stroke_end_inner_color = 0x7f0600a9;
        public static final int design_fab_stroke_end_outer_color = 0x7f0600aa;
        public static final int design_fab_stroke_top_inner_color = 0x7f0600ab;
        public static final int design_fab_stroke_top_outer_color = 0x7f0600ac;
        public static final int design_snackbar_background_color = 0x7f0600ad;
        public static final int design_textinput_error_color_dark = 0x7f0600ae;
        public static final int design_textinput_error_color_light = 0x7f0600af;
        public static final int design_tint_password_toggle = 0x7f0600b0;
        public static final int dim_foreground_disabled_material_dark = 0x7f0600b1;
        public static final int dim_foreground_disabled_material_light = 0x7f0600b2;
        public static final int dim_foreground_material_dark = 0x7f0600b3;
        public static final int dim_foreground_material_light = 0x7f0600b4;
        public static final int foreground_material_dark = 0x7f0600bd;
        public static final int foreground_material_light = 0x7f0600be;
        public static final int highlighted_text_material_dark = 0x7f0600c3;
        public static final int highlighted_text_material_light = 0x7f0600c4;
        /**
         * The imagepicker_ colors form one unbroken run from 0x00c9 to 0x00d7: fifteen fields with
         * fifteen consecutive values. Only inside a run like this does the low half grow by
         * exactly one per field.
         */
        public static final int imagepicker_anti_flash_white = 0x7f0600c9;
        public static final int imagepicker_black = 0x7f0600ca;
        public static final int imagepicker_black11 = 0x7f0600cb;
        public static final int imagepicker_black_translucent = 0x7f0600cc;
        public static final int imagepicker_color_blue_300 = 0x7f0600cd;
        public static final int imagepicker_color_blue_500 = 0x7f0600ce;
        public static final int imagepicker_color_blue_600 = 0x7f0600cf;
        public static final int imagepicker_dark_slate_gray = 0x7f0600d0;
        public static final int imagepicker_dark_translucent = 0x7f0600d1;
        public static final int imagepicker_light_gray = 0x7f0600d2;
        public static final int imagepicker_status_bar = 0x7f0600d3;
        public static final int imagepicker_theme_body = 0x7f0600d4;
        public static final int imagepicker_top_bar = 0x7f0600d5;
        public static final int imagepicker_transparent = 0x7f0600d6;
        public static final int imagepicker_white = 0x7f0600d7;
        public static final int inappbrowser_color_bar_border = 0x7f0600d9;
        public static final int listview_divider_color = 0x7f0600e7;
        public static final int loading_background = 0x7f0600e8;
        public static final int material_blue_grey_800 = 0x7f0600eb;
        public static final int material_blue_grey_900 = 0x7f0600ec;
        public static final int material_blue_grey_950 = 0x7f0600ed;
        public static final int material_deep_teal_200 = 0x7f0600ee;
        public static final int material_deep_teal_500 = 0x7f0600ef;
        public static final int material_grey_100 = 0x7f0600f0;
        public static final int material_grey_300 = 0x7f0600f1;
        public static final int material_grey_50 = 0x7f0600f2;
        public static final int material_grey_600 = 0x7f0600f3;
        public static final int material_grey_800 = 0x7f0600f4;
        public static final int material_grey_850 = 0x7f0600f5;
        public static final int material_grey_900 = 0x7f0600f6;
        public static final int notification_action_color_filter = 0x7f0600fa;
        public static final int notification_icon_bg_color = 0x7f0600fb;
        public static final int notification_material_background_media_default_color = 0x7f0600fc;
        public static final int primary_dark_material_dark = 0x7f0600ff;
        public static final int primary_dark_material_light = 0x7f060100;
        public static final int primary_material_dark = 0x7f060101;
        public static final int primary_material_light = 0x7f060102;
        public static final int primary_text_default_material_dark = 0x7f060103;
        public static final int primary_text_default_material_light = 0x7f060104;
        public static final int primary_text_disabled_material_dark = 0x7f060105;
        public static final int primary_text_disabled_material_light = 0x7f060106;
        public static final int ripple_material_dark = 0x7f060109;
        public static final int ripple_material_light = 0x7f06010a;
        /**
         * The nine scanner_ colors fill 0x010b to 0x0113 without a break, one value per field in
         * declaration order, and the neighbours outside the run are 0x010a below and 0x0115 above.
         */
        public static final int scanner_color_blue_500 = 0x7f06010b;
        public static final int scanner_color_grey_900 = 0x7f06010c;
        public static final int scanner_color_transparent_60_black = 0x7f06010d;
        public static final int scanner_color_transparent_80_black = 0x7f06010e;
        public static final int scanner_possible_result_points = 0x7f06010f;
        public static final int scanner_result_view = 0x7f060110;
        public static final int scanner_text_color_white = 0x7f060111;
        public static final int scanner_viewfinder_mask = 0x7f060112;
        public static final int scanner_white = 0x7f060113;
        public static final int secondary_text_default_material_dark = 0x7f060115;
        public static final int secondary_text_default_material_light = 0x7f060116;
        public static final int secondary_text_disabled_material_dark = 0x7f060117;
        public static final int secondary_text_disabled_material_light = 0x7f060118;
        public static final int switch_thumb_disabled_material_dark = 0x7f060119;
        public static final int switch_thumb_disabled_material_light = 0x7f06011a;
        public static final int switch_thumb_material_dark = 0x7f06011b;
        public static final int switch_thumb_material_light = 0x7f06011c;
        public static final int switch_thumb_normal_material_dark = 0x7f06011d;
        public static final int switch_thumb_normal_material_light = 0x7f06011e;
        /**
         * text_color and text_color_light close the group at 0x0122 and 0x0123, the two largest
         * color values. The highest color id, 0x7f060123, lies below the lowest drawable id,
         * 0x7f080006, so the color and drawable ranges do not overlap.
         */
        public static final int text_color = 0x7f060122;
        public static final int text_color_light = 0x7f060123;
    }

    /**
     * Drawable identifiers with second byte 0x08. The 138 fields run from low half 0x0006 to
     * 0x01ef. The color, layout, raw, string and view groups each start at low half zero, but this
     * one does not. Values rise strictly in declaration order, so every drawable value is
     * distinct.
     */
    public static final class DrawableIds {
        /**
         * First drawable value. 0x7f080000 is 2130706432 + 524288 = 2131230720, and adding the low
         * half 6 gives 2131230726. Compared with
         * ColorIds.abc_background_cache_hint_selector_material_dark (0x7f060000), the difference
         * is 0x020006: two steps of the second byte plus this low half.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
        public static final int abc_action_bar_item_background_material = 0x7f080007;
        public static final int abc_btn_borderless_material = 0x7f080008;
        public static final int abc_btn_check_material = 0x7f080009;
        /**
         * Suffixes such as _000, _015, _00001 and _00012 are only part of the names. The fields
         * carrying them take 0x000a, 0x000b, 0x0011 and 0x0012 in step with their neighbours, so a
         * suffix is neither the value nor an offset from it.
         */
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
        public static final int action_sheet_item_background = 0x7f08005a;
        public static final int arrow_right = 0x7f080067;
        public static final int avd_hide_password = 0x7f080069;
        public static final int avd_show_password = 0x7f08006a;
        /**
         * After arrow_right at 0x0067 and the two avd_ entries at 0x0069 and 0x006a, the next
         * field jumps to 0x00af, leaving 68 low halves without a field. Code that assumes drawable
         * values are dense would go wrong here.
         */
        public static final int common_dialog_border = 0x7f0800af;
        public static final int common_list_item_bg = 0x7f0800b0;
        public static final int common_loading_background = 0x7f0800b1;
        public static final int common_loading_drawable_72 = 0x7f0800b2;
        public static final int design_bottom_navigation_item_background = 0x7f0800c9;
        public static final int design_fab_background = 0x7f0800ca;
        public static final int design_ic_visibility = 0x7f0800cb;
        public static final int design_ic_visibility_off = 0x7f0800cc;
        public static final int design_password_eye = 0x7f0800cd;
        public static final int design_snackbar_background = 0x7f0800ce;
        /**
         * dialog_border (0x00cf) and common_dialog_border (0x00af) are different entries. So are
         * list_item_bg (0x01a1) and common_list_item_bg (0x00b0), so a reference must name the
         * exact field meant.
         */
        public static final int dialog_border = 0x7f0800cf;
        /**
         * ic_arrow_back_white_24dp and scanner_ic_arrow_back_white_48dp are separate entries. In
         * full they are 0x7f080119 and 0x7f0801ea, 209 apart, so one cannot stand in for the
         * other.
         */
        public static final int ic_arrow_back_white_24dp = 0x7f080119;
        public static final int ic_more_vert_white_24dp = 0x7f08013f;
        public static final int ic_spinner_72 = 0x7f08015d;
        public static final int icon_app = 0x7f08016f;
        public static final int icon_app_small = 0x7f080170;
        public static final int image_view_blue_background = 0x7f080175;
        public static final int imagepicker_button_blue_background = 0x7f080179;
        public static final int imagepicker_change_camera = 0x7f08017a;
        public static final int imagepicker_grid_camera = 0x7f08017c;
        public static final int imagepicker_selector_back_press = 0x7f08017d;
        public static final int imagepicker_selector_grid_camera_bg = 0x7f08017e;
        public static final int imagepicker_selector_item_checked = 0x7f08017f;
        public static final int imagepicker_take_photo = 0x7f080180;
        public static final int imagepicker_take_photo_back = 0x7f080181;
        public static final int imagepicker_take_photo_cancel = 0x7f080182;
        public static final int imagepicker_take_photo_confirm = 0x7f080183;
        public static final int imagepicker_take_photo_images = 0x7f080184;
        public static final int index_view_overlay_bg = 0x7f080195;
        public static final int left_shadow = 0x7f08019f;
        public static final int list_item_bg = 0x7f0801a1;
        /**
         * The notification_ and notify_ drawables fill the unbroken run 0x01cc to 0x01d8, thirteen
         * fields. navigation_empty_icon opens the run at 0x01cc.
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
        public static final int recycler_divider = 0x7f0801e7;
        /**
         * The six scanner_ drawables fill 0x01ea to 0x01ef without a break and end the group.
         * 0x7f0801ef is therefore the largest drawable value.
         */
        public static final int scanner_ic_arrow_back_white_48dp = 0x7f0801ea;
        public static final int scanner_ic_qrcode_flashlight = 0x7f0801eb;
        public static final int scanner_ic_qrcode_image = 0x7f0801ec;
        public static final int scanner_image_view_ripple_transparent_bg = 0x7f0801ed;
        public static final int scanner_image_view_transparent_bg = 0x7f0801ee;
        public static final int scanner_qrcode_scan_line = 0x7f0801ef;
    }

    /**
     * Layout identifiers with second byte 0x0b: 82 fields from low half 0x0000 to 0x00e9, strictly
     * increasing and so all distinct. The nested classes are not declared in order of their second
     * byte. ViewIds, with byte 0x09, comes last in the source, yet its values lie between
     * drawables (0x08) and layouts (0x0b).
     */
    public static final class LayoutIds {
        /**
         * Lowest layout value, equal to the group base: 2130706432 + 0x0b0000 (720896) =
         * 2131427328.
         */
        public static final int abc_action_bar_title_item = 0x7f0b0000;
        public static final int abc_action_bar_up_container = 0x7f0b0001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f0b0002;
        public static final int abc_action_menu_item_layout = 0x7f0b0003;
        public static final int abc_action_menu_layout = 0x7f0b0004;
        public static final int abc_action_mode_bar = 0x7f0b0005;
        public static final int abc_action_mode_close_item_material = 0x7f0b0006;
        public static final int abc_activity_chooser_view = 0x7f0b0007;
        public static final int abc_activity_chooser_view_list_item = 0x7f0b0008;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0b0009;
        public static final int abc_alert_dialog_material = 0x7f0b000a;
        public static final int abc_alert_dialog_title_material = 0x7f0b000b;
        public static final int abc_dialog_title_material = 0x7f0b000c;
        public static final int abc_expanded_menu_layout = 0x7f0b000d;
        public static final int abc_list_menu_item_checkbox = 0x7f0b000e;
        public static final int abc_list_menu_item_icon = 0x7f0b000f;
        public static final int abc_list_menu_item_layout = 0x7f0b0010;
        public static final int abc_list_menu_item_radio = 0x7f0b0011;
        public static final int abc_popup_menu_header_item_layout = 0x7f0b0012;
        public static final int abc_popup_menu_item_layout = 0x7f0b0013;
        public static final int abc_screen_content_include = 0x7f0b0014;
        public static final int abc_screen_simple = 0x7f0b0015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
        public static final int abc_screen_toolbar = 0x7f0b0017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
        public static final int abc_search_view = 0x7f0b0019;
        public static final int abc_select_dialog_material = 0x7f0b001a;
        /**
         * action_sheet_dialog and action_sheet_item (0x001b and 0x001c) end the first unbroken run
         * of layout values, which starts at 0x0000. The next field, common_dialog_loading, jumps
         * to 0x005e, leaving 65 low halves without a field.
         */
        public static final int action_sheet_dialog = 0x7f0b001b;
        public static final int action_sheet_item = 0x7f0b001c;
        public static final int common_dialog_loading = 0x7f0b005e;
        public static final int design_bottom_navigation_item = 0x7f0b0064;
        public static final int design_bottom_sheet_dialog = 0x7f0b0065;
        public static final int design_layout_snackbar = 0x7f0b0066;
        public static final int design_layout_snackbar_include = 0x7f0b0067;
        public static final int design_layout_tab_icon = 0x7f0b0068;
        public static final int design_layout_tab_text = 0x7f0b0069;
        /**
         * Its full value is 0x7f0b006a, while the view id with the same simple name is 0x7f09010f.
         * A value taken from one group is therefore never equal, by ==, to the constant of the
         * same name in the other.
         */
        public static final int design_menu_item_action_area = 0x7f0b006a;
        public static final int design_navigation_item = 0x7f0b006b;
        public static final int design_navigation_item_header = 0x7f0b006c;
        public static final int design_navigation_item_separator = 0x7f0b006d;
        public static final int design_navigation_item_subheader = 0x7f0b006e;
        public static final int design_navigation_menu = 0x7f0b006f;
        public static final int design_navigation_menu_item = 0x7f0b0070;
        public static final int design_text_input_password_icon = 0x7f0b0071;
        public static final int dialog_listview = 0x7f0b0076;
        public static final int dialog_listview_item = 0x7f0b0077;
        /**
         * The imagepicker_ layouts span 0x0098 to 0x00a2, but 0x009b and 0x00a1 have no field, so
         * even this block is not contiguous.
         */
        public static final int imagepicker_activity_camera = 0x7f0b0098;
        public static final int imagepicker_activity_crop = 0x7f0b0099;
        public static final int imagepicker_activity_grid = 0x7f0b009a;
        public static final int imagepicker_activity_preview = 0x7f0b009c;
        public static final int imagepicker_adaper_list_item = 0x7f0b009d;
        public static final int imagepicker_adapter_camera_item = 0x7f0b009e;
        public static final int imagepicker_adapter_folder_item = 0x7f0b009f;
        public static final int imagepicker_pop_folder = 0x7f0b00a0;
        public static final int imagepicker_toolbar = 0x7f0b00a2;
        public static final int index_view_overlay = 0x7f0b00a7;
        /**
         * The fifteen notification_ layouts fill 0x00c1 to 0x00cf without a break, one value per
         * field.
         */
        public static final int notification_action = 0x7f0b00c1;
        public static final int notification_action_tombstone = 0x7f0b00c2;
        public static final int notification_media_action = 0x7f0b00c3;
        public static final int notification_media_cancel_action = 0x7f0b00c4;
        public static final int notification_template_big_media = 0x7f0b00c5;
        public static final int notification_template_big_media_custom = 0x7f0b00c6;
        public static final int notification_template_big_media_narrow = 0x7f0b00c7;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b00c8;
        public static final int notification_template_custom_big = 0x7f0b00c9;
        public static final int notification_template_icon_group = 0x7f0b00ca;
        public static final int notification_template_lines_media = 0x7f0b00cb;
        public static final int notification_template_media = 0x7f0b00cc;
        public static final int notification_template_media_custom = 0x7f0b00cd;
        public static final int notification_template_part_chronometer = 0x7f0b00ce;
        public static final int notification_template_part_time = 0x7f0b00cf;
        public static final int popup_window_menu_item_layout = 0x7f0b00d5;
        public static final int popup_window_menu_layout = 0x7f0b00d6;
        /**
         * The four scanner_ layouts take the consecutive values 0x00d9 to 0x00dc, so in full
         * 0x7f0b00d9 to 0x7f0b00dc.
         */
        public static final int scanner_activity = 0x7f0b00d9;
        public static final int scanner_capture = 0x7f0b00da;
        public static final int scanner_capture_title = 0x7f0b00db;
        public static final int scanner_capture_tools = 0x7f0b00dc;
        public static final int select_dialog_item_material = 0x7f0b00e2;
        public static final int select_dialog_multichoice_material = 0x7f0b00e3;
        public static final int select_dialog_singlechoice_material = 0x7f0b00e4;
        public static final int support_simple_spinner_dropdown_item = 0x7f0b00e5;
        /**
         * toolsbar is the last layout, 0x7f0b00e9. It is a different identifier from
         * ViewIds.toolbar (0x7f090315) and from LayoutIds.imagepicker_toolbar (0x7f0b00a2), so the
         * exact spelling of each name selects a different integer.
         */
        public static final int toolsbar = 0x7f0b00e9;
    }

    /**
     * Raw identifiers with second byte 0x0e, holding only two fields. The 27 low halves between
     * 0x0000 and 0x001c have no field.
     */
    public static final class RawIds {
        /**
         * Equals the raw group base: 2130706432 + 0x0e0000 (917504) = 2131623936.
         */
        public static final int beep = 0x7f0e0000;
        /**
         * Low half 0x001c, which is 28, so the full value is 2131623936 + 28 = 2131623964.
         */
        public static final int yzl_ripples = 0x7f0e001c;
    }

    /**
     * String identifiers with second byte 0x0f: 74 fields from low half 0x0000 to 0x026f, strictly
     * increasing. The abc_ entries fill 0x0000 to 0x001e, 31 fields with no break, and the next
     * value jumps to 0x0031.
     */
    public static final class StringIds {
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
         * app_name (0x0031) and imagepicker_app_name (0x0142) are separate entries with separate
         * values.
         */
        public static final int app_name = 0x7f0f0031;
        public static final int appbar_scrolling_view_behavior = 0x7f0f0033;
        public static final int bottom_sheet_behavior = 0x7f0f0052;
        public static final int character_counter_pattern = 0x7f0f007d;
        /**
         * The 23 imagepicker_ strings span 0x0141 to 0x015d. That range holds 29 values, and
         * 0x014c to 0x014e and 0x0150 to 0x0152 have no field, so only parts of it are dense.
         */
        public static final int imagepicker_all_images = 0x7f0f0141;
        public static final int imagepicker_app_name = 0x7f0f0142;
        public static final int imagepicker_back = 0x7f0f0143;
        public static final int imagepicker_complete = 0x7f0f0144;
        public static final int imagepicker_crop = 0x7f0f0145;
        public static final int imagepicker_delete = 0x7f0f0146;
        public static final int imagepicker_folder_image_count = 0x7f0f0147;
        public static final int imagepicker_images_none = 0x7f0f0148;
        public static final int imagepicker_no_images = 0x7f0f0149;
        public static final int imagepicker_no_take_photo = 0x7f0f014a;
        public static final int imagepicker_option = 0x7f0f014b;
        public static final int imagepicker_option_images = 0x7f0f014f;
        public static final int imagepicker_original = 0x7f0f0153;
        public static final int imagepicker_original_and_size = 0x7f0f0154;
        public static final int imagepicker_permission_not_required = 0x7f0f0155;
        public static final int imagepicker_preview = 0x7f0f0156;
        public static final int imagepicker_preview_count = 0x7f0f0157;
        public static final int imagepicker_preview_image_count = 0x7f0f0158;
        public static final int imagepicker_select_complete = 0x7f0f0159;
        public static final int imagepicker_select_limit = 0x7f0f015a;
        public static final int imagepicker_take_photo_fail = 0x7f0f015b;
        public static final int imagepicker_take_photo_number = 0x7f0f015c;
        public static final int imagepicker_take_photo_number_none = 0x7f0f015d;
        /**
         * The five password entries fill 0x01fe to 0x0202 without a break.
         * password_toggle_content_description opens the run and the path_ names follow in
         * declaration order.
         */
        public static final int password_toggle_content_description = 0x7f0f01fe;
        public static final int path_password_eye = 0x7f0f01ff;
        public static final int path_password_eye_mask_strike_through = 0x7f0f0200;
        public static final int path_password_eye_mask_visible = 0x7f0f0201;
        public static final int path_password_strike_through = 0x7f0f0202;
        /**
         * The nine scanner_ strings fill 0x023f to 0x0247 consecutively, one value per field in
         * declaration order.
         */
        public static final int scanner_invalid_qrcode = 0x7f0f023f;
        public static final int scanner_permission_camera_not_required = 0x7f0f0240;
        public static final int scanner_qrcode_tool_flashlight = 0x7f0f0241;
        public static final int scanner_qrcode_tool_image = 0x7f0f0242;
        public static final int scanner_scan = 0x7f0f0243;
        public static final int scanner_scan_fail = 0x7f0f0244;
        public static final int scanner_scan_ok = 0x7f0f0245;
        public static final int scanner_scan_tip = 0x7f0f0246;
        public static final int scanner_scanning = 0x7f0f0247;
        public static final int search_menu_title = 0x7f0f024b;
        /**
         * Last string and the largest value in the whole class, since 0x0f is the highest second
         * byte used: 2130706432 + 983040 + 623 = 2131690095.
         */
        public static final int status_bar_notification_info_overflow = 0x7f0f026f;
    }

    /**
     * View identifiers with second byte 0x09. This is the largest group, with 232 fields from
     * 0x0000 to 0x0355. Values rise strictly in declaration order, which places camel-case names
     * among lower-case ones by character order: alertTitle (0x0028) comes after add (0x001f) and
     * before all (0x0029).
     */
    public static final class ViewIds {
        /**
         * Lowest view value, equal to the group base: 2130706432 + 0x090000 (589824) = 2131296256.
         */
        public static final int action0 = 0x7f090000;
        public static final int action_bar = 0x7f090001;
        public static final int action_bar_activity_content = 0x7f090002;
        public static final int action_bar_container = 0x7f090003;
        public static final int action_bar_root = 0x7f090004;
        public static final int action_bar_spinner = 0x7f090005;
        public static final int action_bar_subtitle = 0x7f090006;
        public static final int action_bar_title = 0x7f090007;
        public static final int action_container = 0x7f090008;
        public static final int action_context_bar = 0x7f090009;
        public static final int action_divider = 0x7f09000a;
        public static final int action_image = 0x7f09000b;
        public static final int action_menu_divider = 0x7f09000c;
        public static final int action_menu_presenter = 0x7f09000d;
        public static final int action_mode_bar = 0x7f09000e;
        public static final int action_mode_bar_stub = 0x7f09000f;
        public static final int action_mode_close_button = 0x7f090010;
        public static final int action_sheet_dialog_title = 0x7f090014;
        public static final int action_sheet_dialog_title_text = 0x7f090015;
        public static final int action_sheet_list_item = 0x7f090016;
        public static final int action_sheet_list_item_name = 0x7f090017;
        public static final int action_sheet_listview = 0x7f090018;
        public static final int action_text = 0x7f090019;
        public static final int actions = 0x7f09001a;
        public static final int activity_chooser_view_content = 0x7f09001c;
        public static final int add = 0x7f09001f;
        public static final int alertTitle = 0x7f090028;
        /**
         * Names such as add, all, always, never and ifRoom are plain identifiers here, not flag
         * bits. all is 0x7f090029 and always is 0x7f09002a, and their bitwise AND is 0x7f090028,
         * which is nonzero, so masking cannot tell them apart; compare with == instead.
         */
        public static final int all = 0x7f090029;
        public static final int always = 0x7f09002a;
        public static final int auto = 0x7f090030;
        public static final int auto_focus = 0x7f090031;
        public static final int autofittextureview = 0x7f090034;
        public static final int beginning = 0x7f090042;
        public static final int bottom = 0x7f090044;
        public static final int bottom_bar = 0x7f090046;
        public static final int btn_folder = 0x7f09005b;
        public static final int btn_ok = 0x7f09005f;
        public static final int btn_preview = 0x7f090068;
        public static final int buttonPanel = 0x7f090074;
        public static final int button_change_camera = 0x7f090077;
        public static final int button_preview_images = 0x7f090082;
        public static final int button_scan = 0x7f090085;
        public static final int button_take_photo = 0x7f09008a;
        public static final int button_take_photo_back = 0x7f09008b;
        public static final int button_take_photo_cancel = 0x7f09008c;
        public static final int button_take_photo_confirm = 0x7f09008d;
        public static final int camera = 0x7f090090;
        public static final int cancel_action = 0x7f090092;
        public static final int cb_check = 0x7f090099;
        public static final int cb_original = 0x7f09009a;
        /**
         * center, center_horizontal and center_vertical take the consecutive values 0x00ad, 0x00ae
         * and 0x00af. They are distinct ints, so testing one for equality does not match the
         * others.
         */
        public static final int center = 0x7f0900ad;
        public static final int center_horizontal = 0x7f0900ae;
        public static final int center_vertical = 0x7f0900af;
        public static final int checkbox = 0x7f0900c5;
        public static final int choose_photo = 0x7f0900c7;
        public static final int chronometer = 0x7f0900c9;
        public static final int circle = 0x7f0900ca;
        public static final int clip_horizontal = 0x7f0900cc;
        public static final int clip_vertical = 0x7f0900cd;
        public static final int collapseActionView = 0x7f0900d4;
        public static final int content = 0x7f0900ea;
        public static final int contentPanel = 0x7f0900eb;
        public static final int cropviewlayout_crop = 0x7f0900f9;
        public static final int custom = 0x7f0900fb;
        public static final int customPanel = 0x7f0900fc;
        /**
         * decode, decode_failed and decode_succeeded take consecutive values 0x0107 to 0x0109.
         * Like every field here they are int constant expressions, so they can serve as case
         * labels in one switch, and since they differ no duplicate-label error arises. The same
         * holds for quit (0x0263), restart_preview (0x027b) and return_scan_result (0x027d).
         */
        public static final int decode = 0x7f090107;
        public static final int decode_failed = 0x7f090108;
        public static final int decode_succeeded = 0x7f090109;
        public static final int decor_content_parent = 0x7f09010a;
        public static final int default_activity_button = 0x7f09010b;
        public static final int design_bottom_sheet = 0x7f09010e;
        public static final int design_menu_item_action_area = 0x7f09010f;
        public static final int design_menu_item_action_area_stub = 0x7f090110;
        public static final int design_menu_item_text = 0x7f090111;
        public static final int design_navigation_view = 0x7f090112;
        public static final int dialog_list = 0x7f09011f;
        public static final int dialog_list_root = 0x7f090120;
        public static final int disableHome = 0x7f090121;
        public static final int edit_query = 0x7f09012e;
        public static final int end = 0x7f090138;
        public static final int end_padder = 0x7f09013a;
        public static final int enterAlways = 0x7f09013b;
        public static final int enterAlwaysCollapsed = 0x7f09013c;
        public static final int exitUntilCollapsed = 0x7f09013f;
        public static final int expand_activities_button = 0x7f090140;
        public static final int expanded_menu = 0x7f090141;
        public static final int fill = 0x7f09015f;
        public static final int fill_horizontal = 0x7f090160;
        public static final int fill_vertical = 0x7f090161;
        public static final int fixed = 0x7f090162;
        public static final int footer_bar = 0x7f090165;
        public static final int gridview = 0x7f09017c;
        public static final int header_bar_close_image_view = 0x7f090181;
        public static final int home = 0x7f090186;
        public static final int homeAsUp = 0x7f090187;
        public static final int icon = 0x7f09018a;
        public static final int icon_group = 0x7f09018c;
        public static final int ifRoom = 0x7f09019c;
        public static final int image = 0x7f09019d;
        public static final int imageView = 0x7f09019e;
        public static final int image_view_icon = 0x7f0901b3;
        public static final int image_view_tool_flashlight = 0x7f0901bf;
        public static final int image_view_tool_image = 0x7f0901c0;
        public static final int imageview_back = 0x7f0901c7;
        public static final int imageview_photo = 0x7f0901c8;
        public static final int include1 = 0x7f0901cc;
        public static final int info = 0x7f0901cf;
        public static final int item_touch_helper_previous_elevation = 0x7f0901d0;
        public static final int iv_cover = 0x7f0901d1;
        public static final int iv_folder_check = 0x7f0901d2;
        public static final int iv_thumb = 0x7f0901d3;
        public static final int largeLabel = 0x7f0901d4;
        public static final int launch_product_query = 0x7f0901d6;
        public static final int layout = 0x7f0901d7;
        public static final int layout_tools = 0x7f0901f7;
        public static final int left = 0x7f0901fd;
        /**
         * line1 (0x01ff) and line3 (0x0200) are adjacent values and no line2 field exists, so
         * digits in view names are not offsets either.
         */
        public static final int line1 = 0x7f0901ff;
        public static final int line3 = 0x7f090200;
        public static final int listMode = 0x7f090201;
        public static final int listView = 0x7f090202;
        public static final int list_item = 0x7f090203;
        public static final int list_view = 0x7f090204;
        public static final int margin = 0x7f09021d;
        public static final int mask = 0x7f09021e;
        public static final int mask_all = 0x7f09021f;
        public static final int masked = 0x7f090220;
        public static final int masker = 0x7f090221;
        public static final int media_actions = 0x7f090223;
        public static final int middle = 0x7f090224;
        public static final int mini = 0x7f090226;
        public static final int multiply = 0x7f090231;
        public static final int navigation_header_container = 0x7f090235;
        public static final int never = 0x7f090239;
        public static final int none = 0x7f09023d;
        public static final int normal = 0x7f09023e;
        public static final int notification_background = 0x7f090241;
        public static final int notification_main_column = 0x7f090242;
        public static final int notification_main_column_container = 0x7f090243;
        public static final int overly_text = 0x7f09024c;
        public static final int parallax = 0x7f09024e;
        public static final int parentPanel = 0x7f09024f;
        public static final int pin = 0x7f090256;
        public static final int preview_view = 0x7f09025c;
        public static final int progress_circular = 0x7f09025e;
        public static final int progress_dialog_tv = 0x7f09025f;
        public static final int progress_horizontal = 0x7f090260;
        public static final int quit = 0x7f090263;
        public static final int radio = 0x7f090264;
        public static final int rectangle = 0x7f090269;
        public static final int restart_preview = 0x7f09027b;
        public static final int return_scan_result = 0x7f09027d;
        public static final int right = 0x7f09027e;
        public static final int right_icon = 0x7f09027f;
        public static final int right_side = 0x7f090280;
        public static final int screen = 0x7f090285;
        public static final int scroll = 0x7f090286;
        public static final int scrollIndicatorDown = 0x7f090287;
        public static final int scrollIndicatorUp = 0x7f090288;
        public static final int scrollView = 0x7f090289;
        public static final int scrollable = 0x7f09028c;
        /**
         * The search_ entries from search_badge to search_src_text fill 0x028e to 0x0296
         * consecutively. search_voice_btn then skips 0x0297 and takes 0x0298.
         */
        public static final int search_badge = 0x7f09028e;
        public static final int search_bar = 0x7f09028f;
        public static final int search_button = 0x7f090290;
        public static final int search_close_btn = 0x7f090291;
        public static final int search_edit_frame = 0x7f090292;
        public static final int search_go_btn = 0x7f090293;
        public static final int search_mag_icon = 0x7f090294;
        public static final int search_plate = 0x7f090295;
        public static final int search_src_text = 0x7f090296;
        public static final int search_voice_btn = 0x7f090298;
        public static final int select_dialog_listview = 0x7f0902a6;
        public static final int shortcut = 0x7f0902ad;
        public static final int showCustom = 0x7f0902ae;
        public static final int showHome = 0x7f0902af;
        public static final int showTitle = 0x7f0902b0;
        public static final int smallLabel = 0x7f0902b2;
        public static final int small_window_layout = 0x7f0902b5;
        public static final int snackbar_action = 0x7f0902b6;
        public static final int snackbar_text = 0x7f0902b7;
        public static final int snap = 0x7f0902b8;
        public static final int spacer = 0x7f0902b9;
        public static final int split_action_bar = 0x7f0902ba;
        public static final int src_atop = 0x7f0902bb;
        public static final int src_in = 0x7f0902bc;
        public static final int src_over = 0x7f0902bd;
        public static final int start = 0x7f0902be;
        public static final int status_bar_latest_event_content = 0x7f0902bf;
        public static final int submenuarrow = 0x7f0902c1;
        public static final int submit_area = 0x7f0902c2;
        public static final int surfaceview = 0x7f0902c3;
        public static final int tabMode = 0x7f0902cd;
        public static final int take_photo = 0x7f0902d6;
        public static final int text = 0x7f0902d9;
        public static final int text2 = 0x7f0902da;
        public static final int textSpacerNoButtons = 0x7f0902db;
        public static final int textSpacerNoTitle = 0x7f0902dc;
        public static final int text_input_password_toggle = 0x7f0902de;
        public static final int text_view_result = 0x7f0902f5;
        public static final int text_view_text = 0x7f0902f9;
        public static final int textinput_counter = 0x7f090302;
        public static final int textinput_error = 0x7f090303;
        public static final int textview_crop = 0x7f090304;
        public static final int textview_number = 0x7f090306;
        public static final int textview_title = 0x7f09030a;
        public static final int time = 0x7f09030b;
        public static final int title = 0x7f09030d;
        public static final int titleDividerNoCustom = 0x7f09030e;
        public static final int title_template = 0x7f090314;
        public static final int toolbar = 0x7f090315;
        /**
         * The seven tools_bar_ views fill 0x0316 to 0x031c, directly after toolbar at 0x0315, with
         * one value per field.
         */
        public static final int tools_bar_image_view_back = 0x7f090316;
        public static final int tools_bar_image_view_more = 0x7f090317;
        public static final int tools_bar_layout_title = 0x7f090318;
        public static final int tools_bar_left_views = 0x7f090319;
        public static final int tools_bar_right_menu = 0x7f09031a;
        public static final int tools_bar_right_views = 0x7f09031b;
        public static final int tools_bar_text_view_title = 0x7f09031c;
        /**
         * Because these are identifiers rather than bit flags, combining them is meaningless.
         * ViewIds.top | ViewIds.bottom gives 0x7f09035d, which is above the largest view id
         * 0x7f090355 and matches no field.
         */
        public static final int top = 0x7f09031d;
        public static final int topPanel = 0x7f09031e;
        public static final int touch_outside = 0x7f090321;
        public static final int transition_current_scene = 0x7f090322;
        public static final int transition_scene_layoutid_cache = 0x7f090323;
        public static final int tv_des = 0x7f090324;
        public static final int tv_folder_name = 0x7f090328;
        public static final int tv_image_count = 0x7f090329;
        public static final int up = 0x7f09032b;
        public static final int useLogo = 0x7f090330;
        public static final int view_offset_helper = 0x7f090342;
        public static final int viewfinder_view = 0x7f090345;
        public static final int viewpager = 0x7f090346;
        public static final int visible = 0x7f090347;
        public static final int withText = 0x7f090354;
        /**
         * wrap_content ends ViewIds at 0x7f090355, which is 2131296256 + 853 = 2131297109 in
         * decimal. It is the largest view value, but below every string value, because strings use
         * the higher second byte 0x0f.
         */
        public static final int wrap_content = 0x7f090355;
    }
}
