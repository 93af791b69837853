/*
 * Maps fixed names to int identifiers, sorted into five nested holders for drawables, colors,
 * views, layouts and strings. Each holder declares blank static final int fields and fills every
 * one of them in its own static initializer, so a holder's values are set the first time any of
 * its fields is read. No holder calls another or keeps mutable state, so nothing here has to be
 * called in any order. Because the fields have no initializer, they are not compile-time
 * constants: other classes read them at run time, and they cannot serve as switch case labels or
 * annotation values.
 */
package com.telnevio.pontos.tts;

/**
 * Outer namespace only, with no fields or methods of its own. The five holders use ranges that do
 * not overlap and rise in this order: ColorIds from 2131099648 to 2131099957, DrawableIds from
 * 2131230726 to 2131231246, ViewIds from 2131296256 to 2131297109, LayoutIds from 2131427328 to
 * 2131427565, and StringIds from 2131689472 to 2131690153. So within this class any value names a
 * single field in a single holder. Each holder is initialized on its own, so reading ViewIds.title
 * does not run the static block of ColorIds.
 */
public final class ResourceIds {

    /**
     * Holds 107 drawable identifiers in three contiguous runs: 83 abc_ entries from 2131230726 to
     * 2131230808, 12 notification entries from 2131231181 to 2131231192, and 12 tts_ entries from
     * 2131231235 to 2131231246. Within the class, values rise strictly in declaration order, so no
     * two fields share a number. A new field must be placed in both the declaration list and the
     * static block, or the class fails to compile.
     */
    public static final class DrawableIds {

        /**
         * Blank final: its value comes only from the static block below. Java requires exactly one
         * assignment there. A missing assignment or a second one is a compile error, not a
         * run-time default of zero.
         */
        public static final int abc_ab_share_pack_mtrl_alpha;

        public static final int abc_action_bar_item_background_material;

        public static final int abc_btn_borderless_material;

        public static final int abc_btn_check_material;

        /**
         * Gets 2131230730, and the _015 field on the next line gets 2131230731. The numeric suffix
         * in the name plays no part in the value, which only follows its position in the sorted
         * list.
         */
        public static final int abc_btn_check_to_on_mtrl_000;

        public static final int abc_btn_check_to_on_mtrl_015;

        public static final int abc_btn_colored_material;

        public static final int abc_btn_default_mtrl_shape;

        public static final int abc_btn_radio_material;

        public static final int abc_btn_radio_to_on_mtrl_000;

        public static final int abc_btn_radio_to_on_mtrl_015;

        /**
         * Gets 2131230737, and the _00012 variant gets 2131230738. The two values are adjacent
         * even though the name suffixes differ by eleven.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001;

        public static final int abc_btn_switch_to_on_mtrl_00012;

        public static final int abc_cab_background_internal_bg;

        public static final int abc_cab_background_top_material;

        public static final int abc_cab_background_top_mtrl_alpha;

        public static final int abc_control_background_material;

        public static final int abc_dialog_material_background;

        public static final int abc_edit_text_material;

        /**
         * Value 2131230745 starts the abc_ic_ run, which goes up to
         * abc_ic_voice_search_api_material at 2131230763 with no number skipped.
         */
        public static final int abc_ic_ab_back_material;

        public static final int abc_ic_arrow_drop_right_black_24dp;

        public static final int abc_ic_clear_material;

        public static final int abc_ic_commit_search_api_mtrl_alpha;

        public static final int abc_ic_go_search_api_material;

        public static final int abc_ic_menu_copy_mtrl_am_alpha;

        public static final int abc_ic_menu_cut_mtrl_alpha;

        public static final int abc_ic_menu_overflow_material;

        public static final int abc_ic_menu_paste_mtrl_am_alpha;

        public static final int abc_ic_menu_selectall_mtrl_alpha;

        public static final int abc_ic_menu_share_mtrl_alpha;

        public static final int abc_ic_search_api_material;

        public static final int abc_ic_star_black_16dp;

        public static final int abc_ic_star_black_36dp;

        public static final int abc_ic_star_black_48dp;

        public static final int abc_ic_star_half_black_16dp;

        public static final int abc_ic_star_half_black_36dp;

        public static final int abc_ic_star_half_black_48dp;

        public static final int abc_ic_voice_search_api_material;

        public static final int abc_item_background_holo_dark;

        public static final int abc_item_background_holo_light;

        public static final int abc_list_divider_mtrl_alpha;

        public static final int abc_list_focused_holo;

        public static final int abc_list_longpressed_holo;

        public static final int abc_list_pressed_holo_dark;

        public static final int abc_list_pressed_holo_light;

        /**
         * The holo list selectors from here to abc_list_selector_holo_light take 2131230771
         * through 2131230776, with the dark variant just before the light one in each pair.
         */
        public static final int abc_list_selector_background_transition_holo_dark;

        public static final int abc_list_selector_background_transition_holo_light;

        public static final int abc_list_selector_disabled_holo_dark;

        public static final int abc_list_selector_disabled_holo_light;

        public static final int abc_list_selector_holo_dark;

        public static final int abc_list_selector_holo_light;

        public static final int abc_menu_hardkey_panel_mtrl_mult;

        public static final int abc_popup_background_mtrl_mult;

        public static final int abc_ratingbar_indicator_material;

        public static final int abc_ratingbar_material;

        public static final int abc_ratingbar_small_material;

        public static final int abc_scrubber_control_off_mtrl_alpha;

        public static final int abc_scrubber_control_to_pressed_mtrl_000;

        public static final int abc_scrubber_control_to_pressed_mtrl_005;

        public static final int abc_scrubber_primary_mtrl_alpha;

        public static final int abc_scrubber_track_mtrl_alpha;

        public static final int abc_seekbar_thumb_material;

        public static final int abc_seekbar_tick_mark_material;

        public static final int abc_seekbar_track_material;

        public static final int abc_spinner_mtrl_am_alpha;

        public static final int abc_spinner_textfield_background_material;

        public static final int abc_switch_thumb_material;

        public static final int abc_switch_track_mtrl_alpha;

        public static final int abc_tab_indicator_material;

        public static final int abc_tab_indicator_mtrl_alpha;

        /**
         * abc_text_cursor_material (2131230796) sorts before the abc_text_select_handle_ group,
         * which sorts before abc_textfield_, because the underscore after "text" comes before the
         * letter f in character order.
         */
        public static final int abc_text_cursor_material;

        public static final int abc_text_select_handle_left_mtrl_dark;

        public static final int abc_text_select_handle_left_mtrl_light;

        public static final int abc_text_select_handle_middle_mtrl_dark;

        public static final int abc_text_select_handle_middle_mtrl_light;

        public static final int abc_text_select_handle_right_mtrl_dark;

        public static final int abc_text_select_handle_right_mtrl_light;

        public static final int abc_textfield_activated_mtrl_alpha;

        public static final int abc_textfield_default_mtrl_alpha;

        public static final int abc_textfield_search_activated_mtrl_alpha;

        public static final int abc_textfield_search_default_mtrl_alpha;

        public static final int abc_textfield_search_material;

        /**
         * Last of the abc_ run at 2131230808. The next field jumps to 2131231181, so the 372
         * numbers in between belong to no field of this holder.
         */
        public static final int abc_vector_test;

        /**
         * Twelve notification drawables from 2131231181 to 2131231192.
         * notify_panel_notification_icon_bg comes last because "notify" sorts after "notification"
         * at the sixth character.
         */
        public static final int notification_action_background;

        public static final int notification_bg;

        public static final int notification_bg_low;

        public static final int notification_bg_low_normal;

        public static final int notification_bg_low_pressed;

        public static final int notification_bg_normal;

        public static final int notification_bg_normal_pressed;

        public static final int notification_icon_background;

        public static final int notification_template_icon_bg;

        public static final int notification_template_icon_low_bg;

        public static final int notification_tile_bg;

        public static final int notify_panel_notification_icon_bg;

        /**
         * The tts_ drawables start at 2131231235, 43 above the last notification value. From there
         * they run contiguously to tts_trash at 2131231246, ordered by name, so tts_pause
         * (2131231242) comes before tts_play (2131231243).
         */
        public static final int tts_back;

        public static final int tts_border_bottom;

        public static final int tts_border_top;

        public static final int tts_default_icon;

        public static final int tts_default_img;

        public static final int tts_ic_arrow_back_white_24dp;

        public static final int tts_next;

        public static final int tts_pause;

        public static final int tts_play;

        public static final int tts_speaker;

        public static final int tts_stop;

        public static final int tts_trash;

        static {
            // Runs once, when DrawableIds is first initialized. The assignments follow declaration
            // order, which makes the rising sequence easy to check by eye, although Java accepts
            // any order for blank finals.
            abc_ab_share_pack_mtrl_alpha = 2131230726;
            abc_action_bar_item_background_material = 2131230727;
            abc_btn_borderless_material = 2131230728;
            abc_btn_check_material = 2131230729;
            abc_btn_check_to_on_mtrl_000 = 2131230730;
            abc_btn_check_to_on_mtrl_015 = 2131230731;
            abc_btn_colored_material = 2131230732;
            abc_btn_default_mtrl_shape = 2131230733;
            abc_btn_radio_material = 2131230734;
            abc_btn_radio_to_on_mtrl_000 = 2131230735;
            abc_btn_radio_to_on_mtrl_015 = 2131230736;
            abc_btn_switch_to_on_mtrl_00001 = 2131230737;
            abc_btn_switch_to_on_mtrl_00012 = 2131230738;
            abc_cab_background_internal_bg = 2131230739;
            abc_cab_background_top_material = 2131230740;
            abc_cab_background_top_mtrl_alpha = 2131230741;
            abc_control_background_material = 2131230742;
            abc_dialog_material_background = 2131230743;
            abc_edit_text_material = 2131230744;
            abc_ic_ab_back_material = 2131230745;
            abc_ic_arrow_drop_right_black_24dp = 2131230746;
            abc_ic_clear_material = 2131230747;
            abc_ic_commit_search_api_mtrl_alpha = 2131230748;
            abc_ic_go_search_api_material = 2131230749;
            abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
            abc_ic_menu_cut_mtrl_alpha = 2131230751;
            abc_ic_menu_overflow_material = 2131230752;
            abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
            abc_ic_menu_selectall_mtrl_alpha = 2131230754;
            abc_ic_menu_share_mtrl_alpha = 2131230755;
            abc_ic_search_api_material = 2131230756;
            abc_ic_star_black_16dp = 2131230757;
            abc_ic_star_black_36dp = 2131230758;
            abc_ic_star_black_48dp = 2131230759;
            abc_ic_star_half_black_16dp = 2131230760;
            abc_ic_star_half_black_36dp = 2131230761;
            abc_ic_star_half_black_48dp = 2131230762;
            abc_ic_voice_search_api_material = 2131230763;
            abc_item_background_holo_dark = 2131230764;
            abc_item_background_holo_light = 2131230765;
            abc_list_divider_mtrl_alpha = 2131230766;
            abc_list_focused_holo = 2131230767;
            abc_list_longpressed_holo = 2131230768;
            abc_list_pressed_holo_dark = 2131230769;
            abc_list_pressed_holo_light = 2131230770;
            abc_list_selector_background_transition_holo_dark = 2131230771;
            abc_list_selector_background_transition_holo_light = 2131230772;
            abc_list_selector_disabled_holo_dark = 2131230773;
            abc_list_selector_disabled_holo_light = 2131230774;
            abc_list_selector_holo_dark = 2131230775;
            abc_list_selector_holo_light = 2131230776;
            abc_menu_hardkey_panel_mtrl_mult = 2131230777;
            abc_popup_background_mtrl_mult = 2131230778;
            abc_ratingbar_indicator_material = 2131230779;
            abc_ratingbar_material = 2131230780;
            abc_ratingbar_small_material = 2131230781;
            abc_scrubber_control_off_mtrl_alpha = 2131230782;
            abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
            abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
            abc_scrubber_primary_mtrl_alpha = 2131230785;
            abc_scrubber_track_mtrl_alpha = 2131230786;
            abc_seekbar_thumb_material = 2131230787;
            abc_seekbar_tick_mark_material = 2131230788;
            abc_seekbar_track_material = 2131230789;
            abc_spinner_mtrl_am_alpha = 2131230790;
            abc_spinner_textfield_background_material = 2131230791;
            abc_switch_thumb_material = 2131230792;
            abc_switch_track_mtrl_alpha = 2131230793;
            abc_tab_indicator_material = 2131230794;
            abc_tab_indicator_mtrl_alpha = 2131230795;
            abc_text_cursor_material = 2131230796;
            abc_text_select_handle_left_mtrl_dark = 2131230797;
            abc_text_select_handle_left_mtrl_light = 2131230798;
            abc_text_select_handle_middle_mtrl_dark = 2131230799;
            abc_text_select_handle_middle_mtrl_light = 2131230800;
            abc_text_select_handle_right_mtrl_dark = 2131230801;
            abc_text_select_handle_right_mtrl_light = 2131230802;
            abc_textfield_activated_mtrl_alpha = 2131230803;
            abc_textfield_default_mtrl_alpha = 2131230804;
            abc_textfield_search_activated_mtrl_alpha = 2131230805;
            abc_textfield_search_default_mtrl_alpha = 2131230806;
            abc_textfield_search_material = 2131230807;
            // Closes the contiguous abc_ block. The count is 2131230808 minus 2131230726 plus one,
            // which is 83 entries.
            abc_vector_test = 2131230808;
            // A new run starts here. The numbers skipped before it are not assigned to anything in
            // this holder, so a lookup by number in that gap finds no field.
            notification_action_background = 2131231181;
            notification_bg = 2131231182;
            notification_bg_low = 2131231183;
            notification_bg_low_normal = 2131231184;
            notification_bg_low_pressed = 2131231185;
            notification_bg_normal = 2131231186;
            notification_bg_normal_pressed = 2131231187;
            notification_icon_background = 2131231188;
            notification_template_icon_bg = 2131231189;
            notification_template_icon_low_bg = 2131231190;
            notification_tile_bg = 2131231191;
            notify_panel_notification_icon_bg = 2131231192;
            // Contiguous tts_ block of twelve values, ending at 2131231246, which is the largest
            // drawable value.
            tts_back = 2131231235;
            tts_border_bottom = 2131231236;
            tts_border_top = 2131231237;
            tts_default_icon = 2131231238;
            tts_default_img = 2131231239;
            tts_ic_arrow_back_white_24dp = 2131231240;
            tts_next = 2131231241;
            tts_pause = 2131231242;
            tts_play = 2131231243;
            tts_speaker = 2131231244;
            tts_stop = 2131231245;
            // Last assignment. Once the static block finishes, every field of the holder is fixed
            // for the life of the class.
            tts_trash = 2131231246;
        }
    }

    /**
     * Holds 92 color identifiers. This range sits lowest in the file, from 2131099648 to
     * 2131099957. Values rise with declaration order, but unlike the drawable abc_ run they leave
     * many gaps. For example, accent_material_light is 2131099674 and the next field,
     * background_floating_material_dark, is 2131099691.
     */
    public static final class ColorIds {

        /**
         * First color field, assigned 2131099648, which is also the smallest value anywhere in
         * ResourceIds.
         */
        public static final int abc_background_cache_hint_selector_material_dark;

        public static final int abc_background_cache_hint_selector_material_light;

        public static final int abc_btn_colored_borderless_text_material;

        public static final int abc_btn_colored_text_material;

        public static final int abc_color_highlight_material;

        public static final int abc_hint_foreground_material_dark;

        public static final int abc_hint_foreground_material_light;

        public static final int abc_input_method_navigation_guard;

        public static final int abc_primary_text_disable_only_material_dark;

        public static final int abc_primary_text_disable_only_material_light;

        public static final int abc_primary_text_material_dark;

        public static final int abc_primary_text_material_light;

        /**
         * The four abc_search_url_text fields take 2131099660 to 2131099663. The bare name sorts
         * first, so it gets the lowest of the four.
         */
        public static final int abc_search_url_text;

        public static final int abc_search_url_text_normal;

        public static final int abc_search_url_text_pressed;

        public static final int abc_search_url_text_selected;

        public static final int abc_secondary_text_material_dark;

        public static final int abc_secondary_text_material_light;

        /**
         * The seven abc_tint_ fields run contiguously from 2131099666 to 2131099672.
         */
        public static final int abc_tint_btn_checkable;

        public static final int abc_tint_default;

        public static final int abc_tint_edittext;

        public static final int abc_tint_seek_thumb;

        public static final int abc_tint_spinner;

        public static final int abc_tint_switch_thumb;

        public static final int abc_tint_switch_track;

        /**
         * Each _dark/_light pair from here on gets two adjacent values with the dark one lower,
         * for example accent_material_dark 2131099673 and accent_material_light 2131099674.
         */
        public static final int accent_material_dark;

        public static final int accent_material_light;

        public static final int background_floating_material_dark;

        public static final int background_floating_material_light;

        public static final int background_material_dark;

        public static final int background_material_light;

        public static final int bright_foreground_disabled_material_dark;

        public static final int bright_foreground_disabled_material_light;

        public static final int bright_foreground_inverse_material_dark;

        public static final int bright_foreground_inverse_material_light;

        public static final int bright_foreground_material_dark;

        public static final int bright_foreground_material_light;

        public static final int button_material_dark;

        public static final int button_material_light;

        public static final int dim_foreground_disabled_material_dark;

        public static final int dim_foreground_disabled_material_light;

        public static final int dim_foreground_material_dark;

        public static final int dim_foreground_material_light;

        public static final int foreground_material_dark;

        public static final int foreground_material_light;

        public static final int highlighted_text_material_dark;

        public static final int highlighted_text_material_light;

        /**
         * The material_ colors fill 2131099883 to 2131099894 with no gaps, ordered by name text
         * rather than by the number in the name.
         */
        public static final int material_blue_grey_800;

        public static final int material_blue_grey_900;

        public static final int material_blue_grey_950;

        public static final int material_deep_teal_200;

        public static final int material_deep_teal_500;

        public static final int material_grey_100;

        public static final int material_grey_300;

        /**
         * material_grey_50 gets 2131099890, between material_grey_300 (2131099889) and
         * material_grey_600 (2131099891). As text, "50" sorts after "300" and before "600", so
         * numerically smaller suffixes can carry larger values.
         */
        public static final int material_grey_50;

        public static final int material_grey_600;

        public static final int material_grey_800;

        public static final int material_grey_850;

        public static final int material_grey_900;

        /**
         * The three notification colors take 2131099898 to 2131099900. They are a separate range
         * from the notification drawables even though some names look alike.
         */
        public static final int notification_action_color_filter;

        public static final int notification_icon_bg_color;

        public static final int notification_material_background_media_default_color;

        public static final int primary_dark_material_dark;

        public static final int primary_dark_material_light;

        public static final int primary_material_dark;

        public static final int primary_material_light;

        public static final int primary_text_default_material_dark;

        public static final int primary_text_default_material_light;

        public static final int primary_text_disabled_material_dark;

        public static final int primary_text_disabled_material_light;

        public static final int ripple_material_dark;

        public static final int ripple_material_light;

        public static final int secondary_text_default_material_dark;

        public static final int secondary_text_default_material_light;

        public static final int secondary_text_disabled_material_dark;

        public static final int secondary_text_disabled_material_light;

        public static final int switch_thumb_disabled_material_dark;

        public static final int switch_thumb_disabled_material_light;

        public static final int switch_thumb_material_dark;

        public static final int switch_thumb_material_light;

        public static final int switch_thumb_normal_material_dark;

        public static final int switch_thumb_normal_material_light;

        /**
         * The ten tts_ colors fill 2131099948 to 2131099957 with no gaps and end the class.
         */
        public static final int tts_color_bar_background;

        public static final int tts_color_bar_border;

        public static final int tts_color_blue_primary;

        public static final int tts_color_grey_700;

        public static final int tts_color_grey_900;

        public static final int tts_color_white;

        public static final int tts_float_background;

        public static final int tts_float_border;

        public static final int tts_item_selected;

        public static final int tts_text_color;

        static {
            // Static initializer for ColorIds. Like the other holders, it runs once per class
            // initialization, and it is the only place where these fields get their values.
            abc_background_cache_hint_selector_material_dark = 2131099648;
            abc_background_cache_hint_selector_material_light = 2131099649;
            abc_btn_colored_borderless_text_material = 2131099650;
            abc_btn_colored_text_material = 2131099651;
            abc_color_highlight_material = 2131099652;
            abc_hint_foreground_material_dark = 2131099653;
            abc_hint_foreground_material_light = 2131099654;
            abc_input_method_navigation_guard = 2131099655;
            abc_primary_text_disable_only_material_dark = 2131099656;
            abc_primary_text_disable_only_material_light = 2131099657;
            abc_primary_text_material_dark = 2131099658;
            abc_primary_text_material_light = 2131099659;
            abc_search_url_text = 2131099660;
            abc_search_url_text_normal = 2131099661;
            abc_search_url_text_pressed = 2131099662;
            abc_search_url_text_selected = 2131099663;
            abc_secondary_text_material_dark = 2131099664;
            abc_secondary_text_material_light = 2131099665;
            abc_tint_btn_checkable = 2131099666;
            abc_tint_default = 2131099667;
            abc_tint_edittext = 2131099668;
            abc_tint_seek_thumb = 2131099669;
            abc_tint_spinner = 2131099670;
            abc_tint_switch_thumb = 2131099671;
            abc_tint_switch_track = 2131099672;
            // The last contiguous stretch from the start of the range ends with
            // accent_material_light at 2131099674. The next assignment jumps to 2131099691.
            accent_material_dark = 2131099673;
            accent_material_light = 2131099674;
            background_floating_material_dark = 2131099691;
            background_floating_material_light = 2131099692;
            background_material_dark = 2131099693;
            background_material_light = 2131099694;
            bright_foreground_disabled_material_dark = 2131099705;
            bright_foreground_disabled_material_light = 2131099706;
            bright_foreground_inverse_material_dark = 2131099707;
            bright_foreground_inverse_material_light = 2131099708;
            bright_foreground_material_dark = 2131099709;
            bright_foreground_material_light = 2131099710;
            // button_material_dark gets 2131099712. Nothing in this holder has 2131099711, which
            // lies between the bright_foreground group and this pair.
            button_material_dark = 2131099712;
            button_material_light = 2131099713;
            // The jump from 2131099713 to 2131099825 is the widest gap in this holder, 111 numbers
            // with no field.
            dim_foreground_disabled_material_dark = 2131099825;
            dim_foreground_disabled_material_light = 2131099826;
            dim_foreground_material_dark = 2131099827;
            dim_foreground_material_light = 2131099828;
            foreground_material_dark = 2131099837;
            foreground_material_light = 2131099838;
            highlighted_text_material_dark = 2131099843;
            highlighted_text_material_light = 2131099844;
            material_blue_grey_800 = 2131099883;
            material_blue_grey_900 = 2131099884;
            material_blue_grey_950 = 2131099885;
            material_deep_teal_200 = 2131099886;
            material_deep_teal_500 = 2131099887;
            material_grey_100 = 2131099888;
            material_grey_300 = 2131099889;
            // Placed in name order, not numeric order. Its value 2131099890 is larger than that of
            // material_grey_300 on the line before.
            material_grey_50 = 2131099890;
            material_grey_600 = 2131099891;
            material_grey_800 = 2131099892;
            material_grey_850 = 2131099893;
            material_grey_900 = 2131099894;
            notification_action_color_filter = 2131099898;
            notification_icon_bg_color = 2131099899;
            notification_material_background_media_default_color = 2131099900;
            primary_dark_material_dark = 2131099903;
            primary_dark_material_light = 2131099904;
            primary_material_dark = 2131099905;
            primary_material_light = 2131099906;
            primary_text_default_material_dark = 2131099907;
            primary_text_default_material_light = 2131099908;
            primary_text_disabled_material_dark = 2131099909;
            primary_text_disabled_material_light = 2131099910;
            ripple_material_dark = 2131099913;
            ripple_material_light = 2131099914;
            secondary_text_default_material_dark = 2131099925;
            secondary_text_default_material_light = 2131099926;
            secondary_text_disabled_material_dark = 2131099927;
            secondary_text_disabled_material_light = 2131099928;
            switch_thumb_disabled_material_dark = 2131099929;
            switch_thumb_disabled_material_light = 2131099930;
            switch_thumb_material_dark = 2131099931;
            switch_thumb_material_light = 2131099932;
            switch_thumb_normal_material_dark = 2131099933;
            switch_thumb_normal_material_light = 2131099934;
            // The run of tts_ values starts at 2131099948, 14 above
            // switch_thumb_normal_material_light at 2131099934.
            tts_color_bar_background = 2131099948;
            tts_color_bar_border = 2131099949;
            tts_color_blue_primary = 2131099950;
            tts_color_grey_700 = 2131099951;
            tts_color_grey_900 = 2131099952;
            tts_color_white = 2131099953;
            tts_float_background = 2131099954;
            tts_float_border = 2131099955;
            tts_item_selected = 2131099956;
            // Highest color value. A new color added after it in name order would need a number
            // above 2131099957 to keep the rising pattern, and it must stay below 2131230726,
            // where DrawableIds starts.
            tts_text_color = 2131099957;
        }
    }

    /**
     * Holds 127 view identifiers from 2131296256 to 2131297109. Names here mix camelCase and
     * snake_case. Declaration order follows the character codes of the names, in which uppercase
     * letters sort before the underscore, and the values rise strictly in that same order. Gaps
     * are frequent. For example, action_mode_close_button at 2131296272 is followed by action_text
     * at 2131296281.
     */
    public static final class ViewIds {

        /**
         * action0 gets 2131296256, which is the start of the ViewIds range and the lowest value in
         * this holder.
         */
        public static final int action0;

        public static final int action_bar;

        public static final int action_bar_activity_content;

        public static final int action_bar_container;

        public static final int action_bar_root;

        public static final int action_bar_spinner;

        public static final int action_bar_subtitle;

        public static final int action_bar_title;

        public static final int action_container;

        public static final int action_context_bar;

        public static final int action_divider;

        public static final int action_image;

        public static final int action_menu_divider;

        public static final int action_menu_presenter;

        public static final int action_mode_bar;

        /**
         * action_mode_bar_stub ends the contiguous action_ run that began at action0. After it,
         * values thin out with irregular gaps.
         */
        public static final int action_mode_bar_stub;

        public static final int action_mode_close_button;

        public static final int action_text;

        public static final int actions;

        public static final int activity_chooser_view_content;

        public static final int add;

        /**
         * alertTitle falls between add and all because "ale" sorts before "all". The three values
         * are 2131296287, 2131296296 and 2131296297.
         */
        public static final int alertTitle;

        public static final int all;

        public static final int always;

        public static final int beginning;

        public static final int bottom;

        /**
         * buttonPanel (2131296372) follows bottom (2131296324) because "bo" sorts before "bu".
         */
        public static final int buttonPanel;

        public static final int cancel_action;

        public static final int channel;

        public static final int checkbox;

        public static final int chronometer;

        public static final int collapseActionView;

        public static final int contentPanel;

        public static final int custom;

        public static final int customPanel;

        public static final int decor_content_parent;

        public static final int default_activity_button;

        public static final int delete;

        public static final int disableHome;

        public static final int edit_query;

        public static final int end;

        public static final int end_padder;

        public static final int expand_activities_button;

        public static final int expanded_menu;

        public static final int footer;

        public static final int full_screen_view;

        public static final int home;

        /**
         * homeAsUp is 2131296647, one above home at 2131296646. A shared prefix followed by a
         * longer name places the longer one right after.
         */
        public static final int homeAsUp;

        public static final int icon;

        public static final int icon_group;

        /**
         * ifRoom (2131296668) comes after icon_group (2131296652), since the second letter c sorts
         * before f.
         */
        public static final int ifRoom;

        public static final int image;

        public static final int image_view_back;

        public static final int index;

        public static final int info;

        public static final int item_touch_helper_previous_elevation;

        public static final int left;

        /**
         * line1 (2131296767) and line3 (2131296768) have adjacent values. The value reflects only
         * their neighbors in this list, not the digit in the name.
         */
        public static final int line1;

        public static final int line3;

        /**
         * listMode, listView and list_item get 2131296769, 2131296770 and 2131296771. Uppercase M
         * and V sort before the underscore, so the snake_case name gets the largest value.
         */
        public static final int listMode;

        public static final int listView;

        public static final int list_item;

        public static final int media_actions;

        public static final int middle;

        public static final int multiply;

        public static final int never;

        public static final int next;

        public static final int none;

        public static final int normal;

        public static final int notification_background;

        public static final int notification_main_column;

        public static final int notification_main_column_container;

        public static final int parentPanel;

        public static final int pause;

        public static final int play;

        public static final int progress_circular;

        public static final int progress_horizontal;

        public static final int radio;

        public static final int right;

        public static final int right_icon;

        public static final int right_side;

        public static final int screen;

        public static final int scrollIndicatorDown;

        public static final int scrollIndicatorUp;

        public static final int scrollView;

        /**
         * The search_ views run contiguously from 2131296910 to 2131296918. search_voice_btn then
         * takes 2131296920, and no field here has 2131296919.
         */
        public static final int search_badge;

        public static final int search_bar;

        public static final int search_button;

        public static final int search_close_btn;

        public static final int search_edit_frame;

        public static final int search_go_btn;

        public static final int search_mag_icon;

        public static final int search_plate;

        public static final int search_src_text;

        public static final int search_voice_btn;

        public static final int select_dialog_listview;

        public static final int shortcut;

        public static final int showCustom;

        public static final int showHome;

        public static final int showTitle;

        public static final int small_window_layout;

        public static final int spacer;

        public static final int split_action_bar;

        /**
         * The three src_ fields take 2131296955, 2131296956 and 2131296957 in the order atop, in,
         * over.
         */
        public static final int src_atop;

        public static final int src_in;

        public static final int src_over;

        public static final int status_bar_latest_event_content;

        public static final int submenuarrow;

        public static final int submit_area;

        public static final int tabMode;

        /**
         * text (2131296985) and text2 (2131296986) are followed by textSpacerNoButtons and
         * textSpacerNoTitle (2131296987 and 2131296988), and then by text_view_clear at
         * 2131296998.
         */
        public static final int text;

        public static final int text2;

        public static final int textSpacerNoButtons;

        public static final int textSpacerNoTitle;

        public static final int text_view_clear;

        public static final int time;

        /**
         * title (2131297037) and titleDividerNoCustom (2131297038) come before title_template
         * (2131297044), because uppercase D sorts before the underscore.
         */
        public static final int title;

        public static final int titleDividerNoCustom;

        public static final int title_template;

        /**
         * toolbar (2131297045) and tools_bar_text_view_title (2131297052) precede top and
         * topPanel, because "tool" sorts before "top".
         */
        public static final int toolbar;

        public static final int tools_bar_text_view_title;

        public static final int top;

        public static final int topPanel;

        public static final int up;

        public static final int useLogo;

        public static final int withText;

        /**
         * Last view field. Its value 2131297109 is the top of this holder's range and stays well
         * below the LayoutIds start of 2131427328.
         */
        public static final int wrap_content;

        static {
            // Static initializer for ViewIds. The first 17 assignments, from action0 to
            // action_mode_close_button, are contiguous. Values from 2131296256 to 2131296272 cover
            // all of them.
            action0 = 2131296256;
            action_bar = 2131296257;
            action_bar_activity_content = 2131296258;
            action_bar_container = 2131296259;
            action_bar_root = 2131296260;
            action_bar_spinner = 2131296261;
            action_bar_subtitle = 2131296262;
            action_bar_title = 2131296263;
            action_container = 2131296264;
            action_context_bar = 2131296265;
            action_divider = 2131296266;
            action_image = 2131296267;
            action_menu_divider = 2131296268;
            action_menu_presenter = 2131296269;
            action_mode_bar = 2131296270;
            action_mode_bar_stub = 2131296271;
            action_mode_close_button = 2131296272;
            // Jumps from 2131296272 to 2131296281. Any number in that gap belongs to no field
            // here.
            action_text = 2131296281;
            actions = 2131296282;
            activity_chooser_view_content = 2131296284;
            add = 2131296287;
            alertTitle = 2131296296;
            all = 2131296297;
            always = 2131296298;
            beginning = 2131296322;
            bottom = 2131296324;
            buttonPanel = 2131296372;
            cancel_action = 2131296402;
            channel = 2131296435;
            checkbox = 2131296453;
            chronometer = 2131296457;
            collapseActionView = 2131296468;
            contentPanel = 2131296491;
            custom = 2131296507;
            customPanel = 2131296508;
            decor_content_parent = 2131296522;
            default_activity_button = 2131296523;
            delete = 2131296524;
            disableHome = 2131296545;
            edit_query = 2131296558;
            end = 2131296568;
            end_padder = 2131296570;
            expand_activities_button = 2131296576;
            expanded_menu = 2131296577;
            footer = 2131296612;
            full_screen_view = 2131296632;
            home = 2131296646;
            homeAsUp = 2131296647;
            icon = 2131296650;
            icon_group = 2131296652;
            ifRoom = 2131296668;
            image = 2131296669;
            image_view_back = 2131296681;
            index = 2131296717;
            info = 2131296719;
            item_touch_helper_previous_elevation = 2131296720;
            left = 2131296765;
            line1 = 2131296767;
            line3 = 2131296768;
            listMode = 2131296769;
            listView = 2131296770;
            list_item = 2131296771;
            media_actions = 2131296803;
            middle = 2131296804;
            multiply = 2131296817;
            never = 2131296825;
            next = 2131296828;
            none = 2131296829;
            normal = 2131296830;
            notification_background = 2131296833;
            notification_main_column = 2131296834;
            notification_main_column_container = 2131296835;
            parentPanel = 2131296847;
            pause = 2131296850;
            play = 2131296855;
            progress_circular = 2131296862;
            progress_horizontal = 2131296864;
            radio = 2131296868;
            right = 2131296894;
            right_icon = 2131296895;
            right_side = 2131296896;
            screen = 2131296901;
            scrollIndicatorDown = 2131296903;
            scrollIndicatorUp = 2131296904;
            scrollView = 2131296905;
            search_badge = 2131296910;
            search_bar = 2131296911;
            search_button = 2131296912;
            search_close_btn = 2131296913;
            search_edit_frame = 2131296914;
            search_go_btn = 2131296915;
            search_mag_icon = 2131296916;
            search_plate = 2131296917;
            search_src_text = 2131296918;
            // 2131296919 is skipped between search_src_text and search_voice_btn, the only gap
            // inside the search_ group.
            search_voice_btn = 2131296920;
            select_dialog_listview = 2131296934;
            shortcut = 2131296941;
            showCustom = 2131296942;
            showHome = 2131296943;
            showTitle = 2131296944;
            small_window_layout = 2131296949;
            spacer = 2131296953;
            split_action_bar = 2131296954;
            src_atop = 2131296955;
            src_in = 2131296956;
            src_over = 2131296957;
            status_bar_latest_event_content = 2131296959;
            submenuarrow = 2131296961;
            submit_area = 2131296962;
            tabMode = 2131296973;
            text = 2131296985;
            text2 = 2131296986;
            textSpacerNoButtons = 2131296987;
            textSpacerNoTitle = 2131296988;
            text_view_clear = 2131296998;
            // time is 2131297035, a jump of 37 from text_view_clear at 2131296998.
            time = 2131297035;
            title = 2131297037;
            titleDividerNoCustom = 2131297038;
            title_template = 2131297044;
            toolbar = 2131297045;
            tools_bar_text_view_title = 2131297052;
            top = 2131297053;
            topPanel = 2131297054;
            up = 2131297067;
            useLogo = 2131297072;
            withText = 2131297108;
            // Final assignment and highest view value.
            wrap_content = 2131297109;
        }
    }

    /**
     * Holds 49 layout identifiers in four runs: 27 abc_ layouts from 2131427328 to 2131427354, 15
     * notification_ layouts from 2131427521 to 2131427535, four select/support layouts from
     * 2131427554 to 2131427557, and three tts_ layouts from 2131427563 to 2131427565.
     */
    public static final class LayoutIds {

        /**
         * First layout field, assigned 2131427328, the bottom of the LayoutIds range.
         */
        public static final int abc_action_bar_title_item;

        public static final int abc_action_bar_up_container;

        public static final int abc_action_bar_view_list_nav_layout;

        public static final int abc_action_menu_item_layout;

        public static final int abc_action_menu_layout;

        public static final int abc_action_mode_bar;

        public static final int abc_action_mode_close_item_material;

        public static final int abc_activity_chooser_view;

        public static final int abc_activity_chooser_view_list_item;

        public static final int abc_alert_dialog_button_bar_material;

        public static final int abc_alert_dialog_material;

        public static final int abc_alert_dialog_title_material;

        public static final int abc_dialog_title_material;

        public static final int abc_expanded_menu_layout;

        /**
         * The four abc_list_menu_item_ layouts take 2131427342 to 2131427345 in the order
         * checkbox, icon, layout, radio.
         */
        public static final int abc_list_menu_item_checkbox;

        public static final int abc_list_menu_item_icon;

        public static final int abc_list_menu_item_layout;

        public static final int abc_list_menu_item_radio;

        public static final int abc_popup_menu_header_item_layout;

        public static final int abc_popup_menu_item_layout;

        /**
         * The abc_screen_ layouts fill 2131427348 to 2131427351. abc_screen_simple comes before
         * abc_screen_simple_overlay_action_mode because it is a prefix of it.
         */
        public static final int abc_screen_content_include;

        public static final int abc_screen_simple;

        public static final int abc_screen_simple_overlay_action_mode;

        public static final int abc_screen_toolbar;

        public static final int abc_search_dropdown_item_icons_2line;

        public static final int abc_search_view;

        public static final int abc_select_dialog_material;

        /**
         * Start of the notification_ layouts at 2131427521, 167 above abc_select_dialog_material.
         */
        public static final int notification_action;

        public static final int notification_action_tombstone;

        public static final int notification_media_action;

        public static final int notification_media_cancel_action;

        /**
         * The big_media variants take 2131427525 to 2131427528: plain, custom, narrow, then
         * narrow_custom, in name order.
         */
        public static final int notification_template_big_media;

        public static final int notification_template_big_media_custom;

        public static final int notification_template_big_media_narrow;

        public static final int notification_template_big_media_narrow_custom;

        public static final int notification_template_custom_big;

        public static final int notification_template_icon_group;

        public static final int notification_template_lines_media;

        public static final int notification_template_media;

        public static final int notification_template_media_custom;

        public static final int notification_template_part_chronometer;

        public static final int notification_template_part_time;

        /**
         * The three select_dialog_ layouts and support_simple_spinner_dropdown_item are contiguous
         * from 2131427554 to 2131427557.
         */
        public static final int select_dialog_item_material;

        public static final int select_dialog_multichoice_material;

        public static final int select_dialog_singlechoice_material;

        public static final int support_simple_spinner_dropdown_item;

        /**
         * The three tts_ layouts are contiguous, from 2131427563 to 2131427565.
         */
        public static final int tts_activity_speech;

        public static final int tts_float;

        public static final int tts_item;

        static {
            // Static initializer for LayoutIds. The first 27 assignments rise by one each, from
            // 2131427328 to 2131427354.
            abc_action_bar_title_item = 2131427328;
            abc_action_bar_up_container = 2131427329;
            abc_action_bar_view_list_nav_layout = 2131427330;
            abc_action_menu_item_layout = 2131427331;
            abc_action_menu_layout = 2131427332;
            abc_action_mode_bar = 2131427333;
            abc_action_mode_close_item_material = 2131427334;
            abc_activity_chooser_view = 2131427335;
            abc_activity_chooser_view_list_item = 2131427336;
            abc_alert_dialog_button_bar_material = 2131427337;
            abc_alert_dialog_material = 2131427338;
            abc_alert_dialog_title_material = 2131427339;
            abc_dialog_title_material = 2131427340;
            abc_expanded_menu_layout = 2131427341;
            abc_list_menu_item_checkbox = 2131427342;
            abc_list_menu_item_icon = 2131427343;
            abc_list_menu_item_layout = 2131427344;
            abc_list_menu_item_radio = 2131427345;
            abc_popup_menu_header_item_layout = 2131427346;
            abc_popup_menu_item_layout = 2131427347;
            abc_screen_content_include = 2131427348;
            abc_screen_simple = 2131427349;
            abc_screen_simple_overlay_action_mode = 2131427350;
            abc_screen_toolbar = 2131427351;
            abc_search_dropdown_item_icons_2line = 2131427352;
            abc_search_view = 2131427353;
            abc_select_dialog_material = 2131427354;
            // Skips from 2131427354 to 2131427521. No layout in this holder uses the numbers in
            // between.
            notification_action = 2131427521;
            notification_action_tombstone = 2131427522;
            notification_media_action = 2131427523;
            notification_media_cancel_action = 2131427524;
            notification_template_big_media = 2131427525;
            notification_template_big_media_custom = 2131427526;
            notification_template_big_media_narrow = 2131427527;
            notification_template_big_media_narrow_custom = 2131427528;
            notification_template_custom_big = 2131427529;
            notification_template_icon_group = 2131427530;
            notification_template_lines_media = 2131427531;
            notification_template_media = 2131427532;
            notification_template_media_custom = 2131427533;
            notification_template_part_chronometer = 2131427534;
            notification_template_part_time = 2131427535;
            // Jumps 19 from notification_template_part_time at 2131427535 to 2131427554.
            select_dialog_item_material = 2131427554;
            select_dialog_multichoice_material = 2131427555;
            select_dialog_singlechoice_material = 2131427556;
            support_simple_spinner_dropdown_item = 2131427557;
            // Jumps from 2131427557 to 2131427563. The last three values then close the holder at
            // 2131427565.
            tts_activity_speech = 2131427563;
            tts_float = 2131427564;
            tts_item = 2131427565;
        }
    }

    /**
     * Holds 39 string identifiers and has the highest range in the file, from 2131689472 to
     * 2131690153. The 31 abc_ strings are contiguous. The eight that follow are spread out, with
     * gaps even inside the tts_ group.
     */
    public static final class StringIds {

        /**
         * First string field, at 2131689472, the bottom of the StringIds range.
         */
        public static final int abc_action_bar_home_description;

        public static final int abc_action_bar_home_description_format;

        public static final int abc_action_bar_home_subtitle_description_format;

        public static final int abc_action_bar_up_description;

        public static final int abc_action_menu_overflow_description;

        public static final int abc_action_mode_done;

        public static final int abc_activity_chooser_view_see_all;

        public static final int abc_activitychooserview_choose_application;

        public static final int abc_capital_off;

        public static final int abc_capital_on;

        /**
         * The twelve abc_font_family_ fields run from 2131689482 to 2131689493. body_1 and body_2
         * come first because "bo" sorts before "bu" in button.
         */
        public static final int abc_font_family_body_1_material;

        public static final int abc_font_family_body_2_material;

        public static final int abc_font_family_button_material;

        public static final int abc_font_family_caption_material;

        public static final int abc_font_family_display_1_material;

        public static final int abc_font_family_display_2_material;

        public static final int abc_font_family_display_3_material;

        public static final int abc_font_family_display_4_material;

        public static final int abc_font_family_headline_material;

        public static final int abc_font_family_menu_material;

        public static final int abc_font_family_subhead_material;

        public static final int abc_font_family_title_material;

        public static final int abc_search_hint;

        /**
         * The five abc_searchview_description_ fields take 2131689495 to 2131689499: clear, query,
         * search, submit, voice.
         */
        public static final int abc_searchview_description_clear;

        public static final int abc_searchview_description_query;

        public static final int abc_searchview_description_search;

        public static final int abc_searchview_description_submit;

        public static final int abc_searchview_description_voice;

        public static final int abc_shareactionprovider_share_with;

        public static final int abc_shareactionprovider_share_with_application;

        public static final int abc_toolbar_collapse_description;

        /**
         * app_name and tts_app_name are separate fields with different values, 2131689521 and
         * 2131690145. Reading one never gives the other.
         */
        public static final int app_name;

        public static final int search_menu_title;

        public static final int status_bar_notification_info_overflow;

        /**
         * tts_app_name, tts_clear and tts_close are adjacent, from 2131690145 to 2131690147. The
         * remaining two tts_ strings sit at 2131690150 and 2131690153.
         */
        public static final int tts_app_name;

        public static final int tts_clear;

        public static final int tts_close;

        public static final int tts_permission_not_required;

        public static final int tts_speak_list;

        static {
            // Static initializer for StringIds. The first 31 assignments are contiguous, from
            // 2131689472 to 2131689502.
            abc_action_bar_home_description = 2131689472;
            abc_action_bar_home_description_format = 2131689473;
            abc_action_bar_home_subtitle_description_format = 2131689474;
            abc_action_bar_up_description = 2131689475;
            abc_action_menu_overflow_description = 2131689476;
            abc_action_mode_done = 2131689477;
            abc_activity_chooser_view_see_all = 2131689478;
            abc_activitychooserview_choose_application = 2131689479;
            abc_capital_off = 2131689480;
            abc_capital_on = 2131689481;
            abc_font_family_body_1_material = 2131689482;
            abc_font_family_body_2_material = 2131689483;
            abc_font_family_button_material = 2131689484;
            abc_font_family_caption_material = 2131689485;
            abc_font_family_display_1_material = 2131689486;
            abc_font_family_display_2_material = 2131689487;
            abc_font_family_display_3_material = 2131689488;
            abc_font_family_display_4_material = 2131689489;
            abc_font_family_headline_material = 2131689490;
            abc_font_family_menu_material = 2131689491;
            abc_font_family_subhead_material = 2131689492;
            abc_font_family_title_material = 2131689493;
            abc_search_hint = 2131689494;
            abc_searchview_description_clear = 2131689495;
            abc_searchview_description_query = 2131689496;
            abc_searchview_description_search = 2131689497;
            abc_searchview_description_submit = 2131689498;
            abc_searchview_description_voice = 2131689499;
            abc_shareactionprovider_share_with = 2131689500;
            abc_shareactionprovider_share_with_application = 2131689501;
            abc_toolbar_collapse_description = 2131689502;
            // app_name jumps 19 above the last abc_ string, at 2131689502. search_menu_title after
            // it jumps a further 538.
            app_name = 2131689521;
            search_menu_title = 2131690059;
            status_bar_notification_info_overflow = 2131690095;
            // The tts_ strings start here at 2131690145, 50 above
            // status_bar_notification_info_overflow at 2131690095.
            tts_app_name = 2131690145;
            tts_clear = 2131690146;
            tts_close = 2131690147;
            // Skips 2131690148 and 2131690149, so the tts_ strings are not contiguous even though
            // their names sort next to each other.
            tts_permission_not_required = 2131690150;
            // Largest value in ResourceIds. It is 15793494 below Integer.MAX_VALUE (2147483647),
            // so every identifier here is a positive int.
            tts_speak_list = 2131690153;
        }
    }
}
