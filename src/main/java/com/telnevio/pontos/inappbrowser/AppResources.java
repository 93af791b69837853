/*
 * Maps names to fixed int values, split into five static nested classes: IdRes, AnimRes,
 * LayoutRes, DrawableRes and StringRes. Every member is a public static final int with a literal
 * initializer. Nothing here looks anything up or holds state that changes, and no call order
 * matters; a caller just reads a field such as AppResources.IdRes.browserview. Within each nested
 * class the values rise strictly from one line to the next, and the five classes use value ranges
 * that do not overlap, so no int appears twice in the whole file. Because each field is a
 * compile-time constant, Java copies its value into any code that reads it.
 */
package com.telnevio.pontos.inappbrowser;

/**
 * Declares no fields, methods or constructor of its own, so Java supplies a public no-argument
 * constructor, but an instance would carry nothing; every value is reached through a nested class
 * name. Being final, it cannot be subclassed, so a further group of constants has to be added here
 * as another nested class rather than in a subclass.
 */
public final class AppResources {

    /**
     * Values run from 2131296256 at action0 to 2131297110 at year and increase strictly line by
     * line, which is what keeps every name in this group on its own value. A new entry must keep
     * that uniqueness, or two different names would yield the same int. The sequence has gaps, so
     * no value can be worked out from another by counting.
     */
    public static final class IdRes {
        /**
         * A static final field with a literal initializer is a constant variable, so a class
         * compiled against it stores 2131296256 itself, not a reference to this field. After
         * changing a value here, every class that reads it must be recompiled or it keeps the old
         * number. The same holds for every field in this file, and it is also what lets these
         * names serve as switch case labels.
         */
        public static final int action0 = 2131296256;
        public static final int action_bar = 2131296257;
        public static final int action_bar_activity_content = 2131296258;
        public static final int action_bar_container = 2131296259;
        public static final int action_bar_root = 2131296260;
        public static final int action_bar_spinner = 2131296261;
        public static final int action_bar_subtitle = 2131296262;
        public static final int action_bar_title = 2131296263;
        public static final int action_container = 2131296264;
        public static final int action_context_bar = 2131296265;
        public static final int action_divider = 2131296266;
        public static final int action_image = 2131296267;
        public static final int action_menu_divider = 2131296268;
        public static final int action_menu_presenter = 2131296269;
        public static final int action_mode_bar = 2131296270;
        public static final int action_mode_bar_stub = 2131296271;
        public static final int action_mode_close_button = 2131296272;
        /**
         * Shows a gap: action_mode_close_button just above is 2131296272 and this entry is
         * 2131296276. Adding 1 to the earlier value gives 2131296273, which no name in this group
         * holds, so code must name each value rather than step from a neighbour.
         */
        public static final int action_sheet_dialog_title = 2131296276;
        public static final int action_sheet_dialog_title_text = 2131296277;
        public static final int action_sheet_list_item = 2131296278;
        public static final int action_sheet_list_item_name = 2131296279;
        public static final int action_sheet_listview = 2131296280;
        public static final int action_text = 2131296281;
        public static final int actions = 2131296282;
        public static final int activity_chooser_view_content = 2131296284;
        public static final int add = 2131296287;
        /**
         * The group mixes camelCase names such as alertTitle with underscore names such as
         * action_text. Lookups are by exact, case-sensitive field name, so a new entry must be
         * spelled exactly as its readers spell it.
         */
        public static final int alertTitle = 2131296296;
        public static final int all = 2131296297;
        public static final int always = 2131296298;
        public static final int ampm = 2131296299;
        public static final int arrow_image = 2131296301;
        public static final int auto = 2131296304;
        public static final int autofill_keyboard_accessory_item_label = 2131296306;
        public static final int autofill_keyboard_accessory_item_sublabel = 2131296307;
        public static final int beginning = 2131296322;
        public static final int bottom = 2131296324;
        public static final int browserview = 2131296335;
        public static final int buttonPanel = 2131296372;
        public static final int cancel_action = 2131296402;
        public static final int center = 2131296429;
        public static final int center_horizontal = 2131296430;
        public static final int center_vertical = 2131296431;
        public static final int checkbox = 2131296453;
        public static final int checkbox_edit = 2131296454;
        public static final int chronometer = 2131296457;
        public static final int clip_horizontal = 2131296460;
        public static final int clip_vertical = 2131296461;
        public static final int collapseActionView = 2131296468;
        public static final int color_button_swatch = 2131296469;
        public static final int color_picker_advanced = 2131296470;
        public static final int color_picker_simple = 2131296471;
        public static final int contentPanel = 2131296491;
        public static final int custom = 2131296507;
        public static final int customPanel = 2131296508;
        public static final int date_picker = 2131296514;
        /**
         * The same simple name also exists in LayoutRes with the value 2131427427, while here it
         * is 2131296515. Only the enclosing class name chooses between them. If IdRes.* and
         * LayoutRes.* are both imported statically on demand, an unqualified date_time_suggestion
         * stops compiling because the name is ambiguous.
         */
        public static final int date_time_suggestion = 2131296515;
        public static final int date_time_suggestion_label = 2131296516;
        public static final int date_time_suggestion_value = 2131296517;
        public static final int decor_content_parent = 2131296522;
        public static final int default_activity_button = 2131296523;
        public static final int design_bottom_sheet = 2131296526;
        /**
         * LayoutRes has a field with this exact name, valued 2131427434, against 2131296527 here.
         * The next line, design_menu_item_action_area_stub, is a separate name with its own value,
         * 2131296528, and only this name is shared with LayoutRes.
         */
        public static final int design_menu_item_action_area = 2131296527;
        public static final int design_menu_item_action_area_stub = 2131296528;
        public static final int design_menu_item_text = 2131296529;
        public static final int design_navigation_view = 2131296530;
        public static final int dialog_list = 2131296543;
        public static final int dialog_list_root = 2131296544;
        public static final int disableHome = 2131296545;
        public static final int dropdown_icon = 2131296552;
        public static final int dropdown_label = 2131296553;
        public static final int dropdown_label_wrapper = 2131296554;
        public static final int dropdown_popup_window = 2131296555;
        public static final int dropdown_sublabel = 2131296556;
        public static final int edit_query = 2131296558;
        public static final int end = 2131296568;
        public static final int end_padder = 2131296570;
        public static final int enterAlways = 2131296571;
        public static final int enterAlwaysCollapsed = 2131296572;
        public static final int errpage = 2131296574;
        public static final int exitUntilCollapsed = 2131296575;
        public static final int expand_activities_button = 2131296576;
        public static final int expanded_menu = 2131296577;
        public static final int fill = 2131296607;
        public static final int fill_horizontal = 2131296608;
        public static final int fill_vertical = 2131296609;
        public static final int fixed = 2131296610;
        public static final int gradient = 2131296633;
        public static final int gradient_border = 2131296634;
        public static final int home = 2131296646;
        public static final int homeAsUp = 2131296647;
        public static final int hour = 2131296648;
        public static final int icon = 2131296650;
        public static final int icon_group = 2131296652;
        public static final int icon_view = 2131296654;
        public static final int ifRoom = 2131296668;
        public static final int image = 2131296669;
        public static final int image_view_icon = 2131296691;
        public static final int info = 2131296719;
        public static final int item_touch_helper_previous_elevation = 2131296720;
        public static final int largeLabel = 2131296724;
        public static final int layout = 2131296727;
        public static final int layout_edit = 2131296736;
        public static final int layout_toolbar = 2131296757;
        public static final int left = 2131296765;
        /**
         * line1 is 2131296767 and line3 is 2131296768, adjacent values under names that do not run
         * in sequence. The digit in a name has no bearing on the value it holds.
         */
        public static final int line1 = 2131296767;
        public static final int line3 = 2131296768;
        public static final int listMode = 2131296769;
        public static final int list_item = 2131296771;
        public static final int list_view = 2131296772;
        public static final int main_text = 2131296793;
        public static final int masked = 2131296800;
        public static final int media_actions = 2131296803;
        public static final int middle = 2131296804;
        public static final int milli = 2131296805;
        public static final int mini = 2131296806;
        public static final int minute = 2131296807;
        public static final int more_colors_button = 2131296812;
        public static final int more_colors_button_border = 2131296813;
        public static final int more_file = 2131296814;
        public static final int multiply = 2131296817;
        public static final int navigation_header_container = 2131296821;
        public static final int never = 2131296825;
        public static final int none = 2131296829;
        public static final int normal = 2131296830;
        public static final int notification_background = 2131296833;
        public static final int notification_main_column = 2131296834;
        public static final int notification_main_column_container = 2131296835;
        public static final int overly_text = 2131296844;
        public static final int parallax = 2131296846;
        public static final int parentPanel = 2131296847;
        public static final int pickers = 2131296853;
        public static final int pin = 2131296854;
        public static final int position_in_year = 2131296858;
        public static final int progress_circular = 2131296862;
        public static final int progress_dialog_tv = 2131296863;
        public static final int progress_horizontal = 2131296864;
        public static final int progressbar = 2131296865;
        public static final int radio = 2131296868;
        public static final int recycler_view_file_list = 2131296879;
        public static final int right = 2131296894;
        public static final int right_icon = 2131296895;
        public static final int right_side = 2131296896;
        /**
         * From screen at 2131296901 through scrollable at 2131296908, the values skip 2131296906
         * and 2131296907. This is one more spot where code must not assume that neighbouring lines
         * hold neighbouring values.
         */
        public static final int screen = 2131296901;
        public static final int scroll = 2131296902;
        public static final int scrollIndicatorDown = 2131296903;
        public static final int scrollIndicatorUp = 2131296904;
        public static final int scrollView = 2131296905;
        public static final int scrollable = 2131296908;
        public static final int search_badge = 2131296910;
        public static final int search_bar = 2131296911;
        public static final int search_button = 2131296912;
        public static final int search_close_btn = 2131296913;
        public static final int search_edit_frame = 2131296914;
        public static final int search_go_btn = 2131296915;
        public static final int search_mag_icon = 2131296916;
        public static final int search_plate = 2131296917;
        public static final int search_src_text = 2131296918;
        public static final int search_voice_btn = 2131296920;
        public static final int second = 2131296921;
        public static final int second_colon = 2131296922;
        public static final int second_dot = 2131296923;
        public static final int seek_bar = 2131296925;
        public static final int select_action_menu_copy = 2131296927;
        public static final int select_action_menu_cut = 2131296928;
        public static final int select_action_menu_paste = 2131296929;
        public static final int select_action_menu_select_all = 2131296930;
        public static final int select_action_menu_share = 2131296931;
        public static final int select_action_menu_text_processing_menus = 2131296932;
        public static final int select_action_menu_web_search = 2131296933;
        public static final int select_dialog_listview = 2131296934;
        public static final int selected_color_view = 2131296938;
        public static final int selected_color_view_border = 2131296939;
        public static final int shortcut = 2131296941;
        public static final int showCustom = 2131296942;
        public static final int showHome = 2131296943;
        public static final int showTitle = 2131296944;
        public static final int smallLabel = 2131296946;
        public static final int small_window_layout = 2131296949;
        public static final int snackbar_action = 2131296950;
        public static final int snackbar_text = 2131296951;
        public static final int snap = 2131296952;
        public static final int spacer = 2131296953;
        public static final int split_action_bar = 2131296954;
        public static final int src_atop = 2131296955;
        public static final int src_in = 2131296956;
        public static final int src_over = 2131296957;
        public static final int start = 2131296958;
        public static final int status_bar_latest_event_content = 2131296959;
        public static final int sub_text = 2131296960;
        public static final int submenuarrow = 2131296961;
        public static final int submit_area = 2131296962;
        public static final int swipe_refresh_layout = 2131296964;
        public static final int tabMode = 2131296973;
        public static final int text = 2131296985;
        public static final int text2 = 2131296986;
        public static final int textSpacerNoButtons = 2131296987;
        public static final int textSpacerNoTitle = 2131296988;
        public static final int text_input_password_toggle = 2131296990;
        public static final int text_view_back = 2131296994;
        public static final int text_view_cancel = 2131296995;
        public static final int text_view_delete = 2131296999;
        public static final int text_view_errmsg = 2131297001;
        public static final int text_view_name = 2131297008;
        public static final int text_view_size = 2131297014;
        public static final int text_view_text = 2131297017;
        public static final int text_wrapper = 2131297025;
        public static final int textinput_counter = 2131297026;
        public static final int textinput_error = 2131297027;
        public static final int time = 2131297035;
        public static final int time_picker = 2131297036;
        public static final int title = 2131297037;
        public static final int titleDividerNoCustom = 2131297038;
        public static final int title_template = 2131297044;
        /**
         * The tools_bar_ entries run 2131297046 through 2131297052 without a break and continue
         * into top at 2131297053. That run comes from the order of the listing, not from any rule
         * of the group; elsewhere the values skip.
         */
        public static final int tools_bar_image_view_back = 2131297046;
        public static final int tools_bar_image_view_more = 2131297047;
        public static final int tools_bar_layout_title = 2131297048;
        public static final int tools_bar_left_views = 2131297049;
        public static final int tools_bar_right_menu = 2131297050;
        public static final int tools_bar_right_views = 2131297051;
        public static final int tools_bar_text_view_title = 2131297052;
        public static final int top = 2131297053;
        public static final int topPanel = 2131297054;
        public static final int top_view = 2131297056;
        public static final int touch_outside = 2131297057;
        public static final int transition_current_scene = 2131297058;
        public static final int transition_scene_layoutid_cache = 2131297059;
        public static final int up = 2131297067;
        public static final int useLogo = 2131297072;
        public static final int view_offset_helper = 2131297090;
        public static final int visible = 2131297095;
        public static final int withText = 2131297108;
        public static final int wrap_content = 2131297109;
        /**
         * This is the largest value in the group, 2131297110. It lies below 2131427328, the
         * smallest LayoutRes value, and above 2131231250, the largest DrawableRes value, so this
         * group's range sits between those two without touching either.
         */
        public static final int year = 2131297110;
    }

    /**
     * Values run from 2130771968 at abc_fade_in to 2130772020 at translate_out_to_right and rise
     * strictly. This is the lowest range in the file: its largest value, 2130772020, is below
     * DrawableRes's smallest, 2131230726.
     */
    public static final class AnimRes {
        public static final int abc_fade_in = 2130771968;
        public static final int abc_fade_out = 2130771969;
        public static final int abc_grow_fade_in_from_bottom = 2130771970;
        public static final int abc_popup_enter = 2130771971;
        public static final int abc_popup_exit = 2130771972;
        public static final int abc_shrink_fade_out_from_bottom = 2130771973;
        public static final int abc_slide_in_bottom = 2130771974;
        public static final int abc_slide_in_top = 2130771975;
        public static final int abc_slide_out_bottom = 2130771976;
        public static final int abc_slide_out_top = 2130771977;
        /**
         * The values jump from 2130771977 at abc_slide_out_top to 2130771980 here. No name in this
         * group holds 2130771978 or 2130771979.
         */
        public static final int design_bottom_sheet_slide_in = 2130771980;
        public static final int design_bottom_sheet_slide_out = 2130771981;
        public static final int design_fab_in = 2130771982;
        public static final int design_fab_out = 2130771983;
        public static final int design_snackbar_in = 2130771984;
        public static final int design_snackbar_out = 2130771985;
        public static final int fade_scale_top_right_in = 2130771992;
        public static final int fade_scale_top_right_out = 2130771993;
        /**
         * hold here is 2130771994, while inappbrowser_hold two entries further down is 2130772003.
         * Although the names end the same, swapping one for the other changes the int a caller
         * gets.
         */
        public static final int hold = 2130771994;
        public static final int inappbrowser_download_activity_enter = 2130772002;
        public static final int inappbrowser_hold = 2130772003;
        /**
         * inappbrowser_translate_in_from_right is 2130772004 while translate_in_from_right is
         * 2130772017. Likewise, inappbrowser_translate_out_to_right is 2130772005 against
         * 2130772020 for translate_out_to_right. Each prefixed name is its own constant, not an
         * alias of the plain one.
         */
        public static final int inappbrowser_translate_in_from_right = 2130772004;
        public static final int inappbrowser_translate_out_to_right = 2130772005;
        public static final int translate_in_from_right = 2130772017;
        public static final int translate_out_to_right = 2130772020;
    }

    /**
     * Values run from 2131427328 at abc_action_bar_title_item to 2131427569 at
     * validation_message_bubble and rise strictly. The whole range lies above IdRes and below
     * StringRes.
     */
    public static final class LayoutRes {
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_bar_view_list_nav_layout = 2131427330;
        public static final int abc_action_menu_item_layout = 2131427331;
        public static final int abc_action_menu_layout = 2131427332;
        public static final int abc_action_mode_bar = 2131427333;
        public static final int abc_action_mode_close_item_material = 2131427334;
        public static final int abc_activity_chooser_view = 2131427335;
        public static final int abc_activity_chooser_view_list_item = 2131427336;
        public static final int abc_alert_dialog_button_bar_material = 2131427337;
        public static final int abc_alert_dialog_material = 2131427338;
        public static final int abc_alert_dialog_title_material = 2131427339;
        public static final int abc_dialog_title_material = 2131427340;
        public static final int abc_expanded_menu_layout = 2131427341;
        public static final int abc_list_menu_item_checkbox = 2131427342;
        public static final int abc_list_menu_item_icon = 2131427343;
        public static final int abc_list_menu_item_layout = 2131427344;
        public static final int abc_list_menu_item_radio = 2131427345;
        public static final int abc_popup_menu_header_item_layout = 2131427346;
        public static final int abc_popup_menu_item_layout = 2131427347;
        public static final int abc_screen_content_include = 2131427348;
        public static final int abc_screen_simple = 2131427349;
        public static final int abc_screen_simple_overlay_action_mode = 2131427350;
        public static final int abc_screen_toolbar = 2131427351;
        public static final int abc_search_dropdown_item_icons_2line = 2131427352;
        public static final int abc_search_view = 2131427353;
        public static final int abc_select_dialog_material = 2131427354;
        public static final int action_sheet_dialog = 2131427355;
        public static final int action_sheet_item = 2131427356;
        /**
         * abc_search_view is 2131427353 and this entry is 2131427402. No name in this group holds
         * a value between them.
         */
        public static final int autofill_keyboard_accessory_icon = 2131427402;
        public static final int autofill_keyboard_accessory_item = 2131427403;
        public static final int color_picker_advanced_component = 2131427419;
        /**
         * StringRes also has color_picker_dialog_title, valued 2131689621, against 2131427420
         * here. Both are plain int, so the compiler accepts either wherever an int is expected.
         * Only the class qualifier keeps them apart, and a mix-up yields a different number
         * without any error.
         */
        public static final int color_picker_dialog_content = 2131427420;
        public static final int color_picker_dialog_title = 2131427421;
        public static final int common_dialog_loading = 2131427422;
        public static final int date_time_picker_dialog = 2131427426;
        /**
         * This is the LayoutRes twin of IdRes.date_time_suggestion: 2131427427 here against
         * 2131296515 there. The pair shows that matching names across groups imply nothing about
         * matching values.
         */
        public static final int date_time_suggestion = 2131427427;
        public static final int design_bottom_navigation_item = 2131427428;
        public static final int design_bottom_sheet_dialog = 2131427429;
        public static final int design_layout_snackbar = 2131427430;
        public static final int design_layout_snackbar_include = 2131427431;
        public static final int design_layout_tab_icon = 2131427432;
        public static final int design_layout_tab_text = 2131427433;
        /**
         * The same name in IdRes holds 2131296527, while this one holds 2131427434. The caller's
         * choice of enclosing class decides which number is used.
         */
        public static final int design_menu_item_action_area = 2131427434;
        public static final int design_navigation_item = 2131427435;
        public static final int design_navigation_item_header = 2131427436;
        public static final int design_navigation_item_separator = 2131427437;
        public static final int design_navigation_item_subheader = 2131427438;
        public static final int design_navigation_menu = 2131427439;
        public static final int design_navigation_menu_item = 2131427440;
        public static final int design_text_input_password_icon = 2131427441;
        public static final int dialog_listview = 2131427446;
        public static final int dialog_listview_item = 2131427447;
        public static final int dropdown_item = 2131427449;
        /**
         * The four inappbrowser_ layouts take the consecutive values 2131427491 to 2131427494, and
         * index_view_overlay follows at 2131427495. That adjacency is just where they fall in the
         * listing; other parts of the group have gaps, so code should not count from one layout to
         * the next.
         */
        public static final int inappbrowser_activity_file_download = 2131427491;
        public static final int inappbrowser_file_download_item = 2131427492;
        public static final int inappbrowser_layout_browser = 2131427493;
        public static final int inappbrowser_layout_errpage = 2131427494;
        public static final int index_view_overlay = 2131427495;
        public static final int multi_field_time_picker_dialog = 2131427520;
        public static final int notification_action = 2131427521;
        public static final int notification_action_tombstone = 2131427522;
        public static final int notification_media_action = 2131427523;
        public static final int notification_media_cancel_action = 2131427524;
        public static final int notification_template_big_media = 2131427525;
        public static final int notification_template_big_media_custom = 2131427526;
        public static final int notification_template_big_media_narrow = 2131427527;
        public static final int notification_template_big_media_narrow_custom = 2131427528;
        public static final int notification_template_custom_big = 2131427529;
        public static final int notification_template_icon_group = 2131427530;
        public static final int notification_template_lines_media = 2131427531;
        public static final int notification_template_media = 2131427532;
        public static final int notification_template_media_custom = 2131427533;
        public static final int notification_template_part_chronometer = 2131427534;
        public static final int notification_template_part_time = 2131427535;
        public static final int popup_window_menu_item_layout = 2131427541;
        public static final int popup_window_menu_layout = 2131427542;
        public static final int select_dialog_item_material = 2131427554;
        public static final int select_dialog_multichoice_material = 2131427555;
        public static final int select_dialog_singlechoice_material = 2131427556;
        public static final int support_simple_spinner_dropdown_item = 2131427557;
        public static final int toolsbar = 2131427561;
        public static final int two_field_date_picker = 2131427566;
        public static final int validation_message_bubble = 2131427569;
    }

    /**
     * Values run from 2131230726 at abc_ab_share_pack_mtrl_alpha to 2131231250 at verify_checkmark
     * and rise strictly. This range lies above AnimRes and below IdRes.
     */
    public static final class DrawableRes {
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        /**
         * The trailing digits are part of the field name, not a hint at its value.
         * abc_btn_check_to_on_mtrl_000 is 2131230730 and abc_btn_check_to_on_mtrl_015 is
         * 2131230731, so a step of 15 in the name is a step of 1 in the value.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        /**
         * In the same way, the names ending _00001 and _00012 hold the consecutive values
         * 2131230737 and 2131230738. Renaming one of these fields would change every reader's
         * source but not the number.
         */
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
        /**
         * The three star entries ending 16dp, 36dp and 48dp hold 2131230757, 2131230758 and
         * 2131230759. Any size in the name lives only in the identifier; the ints carry no scale.
         */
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
        public static final int action_sheet_item_background = 2131230810;
        public static final int arrow_right = 2131230823;
        public static final int autofill_chip_inset = 2131230824;
        public static final int avd_hide_password = 2131230825;
        public static final int avd_show_password = 2131230826;
        public static final int bubble = 2131230866;
        public static final int bubble_arrow_up = 2131230867;
        public static final int button_borderless_compat = 2131230872;
        public static final int button_compat = 2131230873;
        public static final int button_compat_shape = 2131230874;
        public static final int color_button_background = 2131230892;
        public static final int color_picker_advanced_select_handle = 2131230893;
        public static final int color_picker_border = 2131230894;
        public static final int common_dialog_border = 2131230895;
        public static final int common_list_item_bg = 2131230896;
        public static final int common_loading_background = 2131230897;
        public static final int common_loading_drawable_72 = 2131230898;
        public static final int design_bottom_navigation_item_background = 2131230921;
        public static final int design_fab_background = 2131230922;
        public static final int design_ic_visibility = 2131230923;
        public static final int design_ic_visibility_off = 2131230924;
        public static final int design_password_eye = 2131230925;
        public static final int design_snackbar_background = 2131230926;
        public static final int dialog_border = 2131230927;
        public static final int dropdown_label_color = 2131230929;
        public static final int dropdown_popup_background = 2131230930;
        public static final int dropdown_popup_background_down = 2131230931;
        public static final int dropdown_popup_background_up = 2131230932;
        /**
         * Between dropdown_popup_background_up at 2131230932 and ic_arrow_back_white_24dp at
         * 2131231001, no name in this group holds a value. So a value that falls between two
         * listed ones need not be a member of this group.
         */
        public static final int ic_arrow_back_white_24dp = 2131231001;
        public static final int ic_menu_share_holo_light = 2131231037;
        public static final int ic_more_vert_white_24dp = 2131231039;
        public static final int ic_search = 2131231055;
        public static final int ic_spinner_72 = 2131231069;
        public static final int ic_warning = 2131231086;
        public static final int icon_app = 2131231087;
        public static final int icon_app_small = 2131231088;
        public static final int image_view_blue_background = 2131231093;
        public static final int inappbrowser_download_edit_bg = 2131231113;
        public static final int inappbrowser_download_edit_divider = 2131231114;
        public static final int inappbrowser_download_toolbar_bg = 2131231115;
        public static final int inappbrowser_ic_chevron_left_grey_700 = 2131231117;
        public static final int inappbrowser_ic_file_download_white_24dp = 2131231118;
        public static final int inappbrowser_ic_refresh_black_24dp = 2131231119;
        public static final int inappbrowser_progressbar_horizontal_bg = 2131231122;
        public static final int index_view_overlay_bg = 2131231125;
        public static final int left_shadow = 2131231135;
        public static final int list_item_bg = 2131231137;
        public static final int navigation_empty_icon = 2131231180;
        public static final int notification_action_background = 2131231181;
        public static final int notification_bg = 2131231182;
        public static final int notification_bg_low = 2131231183;
        public static final int notification_bg_low_normal = 2131231184;
        public static final int notification_bg_low_pressed = 2131231185;
        public static final int notification_bg_normal = 2131231186;
        public static final int notification_bg_normal_pressed = 2131231187;
        public static final int notification_icon_background = 2131231188;
        public static final int notification_template_icon_bg = 2131231189;
        public static final int notification_template_icon_low_bg = 2131231190;
        public static final int notification_tile_bg = 2131231191;
        public static final int notify_panel_notification_icon_bg = 2131231192;
        public static final int ondemand_overlay = 2131231200;
        public static final int recycler_divider = 2131231207;
        /**
         * This is the largest value in the group, 2131231250, and it stays below 2131296256, the
         * smallest IdRes value. That keeps the two ranges apart.
         */
        public static final int verify_checkmark = 2131231250;
    }

    /**
     * Values run from 2131689472 at abc_action_bar_home_description to 2131690223 at xwalk_retry
     * and rise strictly. This is the highest range in the file.
     */
    public static final class StringRes {
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_home_description_format = 2131689473;
        public static final int abc_action_bar_home_subtitle_description_format = 2131689474;
        public static final int abc_action_bar_up_description = 2131689475;
        public static final int abc_action_menu_overflow_description = 2131689476;
        public static final int abc_action_mode_done = 2131689477;
        public static final int abc_activity_chooser_view_see_all = 2131689478;
        public static final int abc_activitychooserview_choose_application = 2131689479;
        public static final int abc_capital_off = 2131689480;
        public static final int abc_capital_on = 2131689481;
        public static final int abc_font_family_body_1_material = 2131689482;
        public static final int abc_font_family_body_2_material = 2131689483;
        public static final int abc_font_family_button_material = 2131689484;
        public static final int abc_font_family_caption_material = 2131689485;
        public static final int abc_font_family_display_1_material = 2131689486;
        public static final int abc_font_family_display_2_material = 2131689487;
        public static final int abc_font_family_display_3_material = 2131689488;
        public static final int abc_font_family_display_4_material = 2131689489;
        public static final int abc_font_family_headline_material = 2131689490;
        public static final int abc_font_family_menu_material = 2131689491;
        public static final int abc_font_family_subhead_material = 2131689492;
        public static final int abc_font_family_title_material = 2131689493;
        public static final int abc_search_hint = 2131689494;
        public static final int abc_searchview_description_clear = 2131689495;
        public static final int abc_searchview_description_query = 2131689496;
        public static final int abc_searchview_description_search = 2131689497;
        public static final int abc_searchview_description_submit = 2131689498;
        public static final int abc_searchview_description_voice = 2131689499;
        public static final int abc_shareactionprovider_share_with = 2131689500;
        public static final int abc_shareactionprovider_share_with_application = 2131689501;
        public static final int abc_toolbar_collapse_description = 2131689502;
        public static final int accessibility_date_picker_month = 2131689503;
        public static final int accessibility_date_picker_week = 2131689504;
        public static final int accessibility_date_picker_year = 2131689505;
        public static final int accessibility_datetime_picker_date = 2131689506;
        public static final int accessibility_datetime_picker_time = 2131689507;
        public static final int accessibility_time_picker_ampm = 2131689508;
        public static final int accessibility_time_picker_hour = 2131689509;
        public static final int accessibility_time_picker_milli = 2131689510;
        public static final int accessibility_time_picker_minute = 2131689511;
        public static final int accessibility_time_picker_second = 2131689512;
        public static final int actionbar_share = 2131689513;
        public static final int actionbar_textselection_title = 2131689514;
        public static final int actionbar_web_search = 2131689515;
        public static final int app_name = 2131689521;
        public static final int appbar_scrolling_view_behavior = 2131689523;
        public static final int autofill_keyboard_accessory_content_description = 2131689550;
        public static final int autofill_popup_content_description = 2131689551;
        public static final int bottom_sheet_behavior = 2131689554;
        public static final int character_counter_pattern = 2131689597;
        public static final int color_picker_button_black = 2131689610;
        public static final int color_picker_button_blue = 2131689611;
        public static final int color_picker_button_cancel = 2131689612;
        public static final int color_picker_button_cyan = 2131689613;
        public static final int color_picker_button_green = 2131689614;
        public static final int color_picker_button_magenta = 2131689615;
        public static final int color_picker_button_more = 2131689616;
        public static final int color_picker_button_red = 2131689617;
        public static final int color_picker_button_set = 2131689618;
        public static final int color_picker_button_white = 2131689619;
        public static final int color_picker_button_yellow = 2131689620;
        /**
         * The same name in LayoutRes holds 2131427420, while this one holds 2131689621. Callers
         * reading titles should qualify with StringRes explicitly.
         */
        public static final int color_picker_dialog_title = 2131689621;
        public static final int color_picker_hue = 2131689622;
        public static final int color_picker_saturation = 2131689623;
        public static final int color_picker_value = 2131689624;
        public static final int copy_to_clipboard_failure_message = 2131689637;
        public static final int crosswalk_install_title = 2131689639;
        public static final int date_picker_dialog_clear = 2131689654;
        public static final int date_picker_dialog_other_button_label = 2131689655;
        public static final int date_picker_dialog_set = 2131689656;
        public static final int date_picker_dialog_title = 2131689657;
        public static final int date_time_picker_dialog_title = 2131689661;
        public static final int decompression_progress_message = 2131689666;
        /**
         * The download_ entries are not contiguous: download_already_exists_toast is 2131689671
         * and the next, download_failed_device_not_found, is 2131689676. The failed_ run then goes
         * 2131689676 through 2131689681 before skipping again at 2131689683.
         */
        public static final int download_already_exists_toast = 2131689671;
        public static final int download_failed_device_not_found = 2131689676;
        public static final int download_failed_insufficient_space = 2131689677;
        public static final int download_failed_message = 2131689678;
        public static final int download_failed_time_out = 2131689679;
        public static final int download_failed_toast = 2131689680;
        public static final int download_finished_toast = 2131689681;
        public static final int download_no_permission_toast = 2131689683;
        public static final int download_progress_message = 2131689687;
        public static final int download_start_toast = 2131689690;
        public static final int http_auth_log_in = 2131689787;
        public static final int http_auth_password = 2131689788;
        public static final int http_auth_title = 2131689789;
        public static final int http_auth_user_name = 2131689790;
        public static final int inappbrowser_download_delete = 2131689823;
        public static final int inappbrowser_download_done = 2131689824;
        public static final int inappbrowser_download_error_storage_unavailable = 2131689825;
        public static final int inappbrowser_download_list_title = 2131689826;
        public static final int inappbrowser_download_more_file = 2131689827;
        public static final int inappbrowser_err_page_retry = 2131689828;
        public static final int inappbrowser_permission_not_required = 2131689837;
        public static final int inappbrowser_permission_storage_not_required_download = 2131689838;
        public static final int js_alert_title = 2131689842;
        public static final int js_confirm_title = 2131689843;
        public static final int js_prompt_title = 2131689844;
        public static final int low_memory_error = 2131689903;
        public static final int market_open_failed_message = 2131689905;
        public static final int media_player_error_button = 2131689907;
        public static final int media_player_error_text_invalid_progressive_playback = 2131689908;
        public static final int media_player_error_text_unknown = 2131689909;
        public static final int media_player_error_title = 2131689910;
        public static final int media_player_loading_video = 2131689911;
        public static final int month_picker_dialog_title = 2131689938;
        public static final int opening_file_error = 2131689976;
        public static final int password_generation_popup_content_description = 2131689979;
        public static final int password_toggle_content_description = 2131689982;
        public static final int path_password_eye = 2131689983;
        public static final int path_password_eye_mask_strike_through = 2131689984;
        public static final int path_password_eye_mask_visible = 2131689985;
        public static final int path_password_strike_through = 2131689986;
        /**
         * The profiler_ entries hold 2131690008 to 2131690011 in a row, following
         * opening_file_error and the password entries in the 2131689xxx band. The jump across that
         * band boundary is another gap in the listing.
         */
        public static final int profiler_error_toast = 2131690008;
        public static final int profiler_no_storage_toast = 2131690009;
        public static final int profiler_started_toast = 2131690010;
        public static final int profiler_stopped_toast = 2131690011;
        public static final int search_menu_title = 2131690059;
        public static final int ssl_alert_title = 2131690082;
        public static final int startup_architecture_mismatch_message = 2131690083;
        public static final int startup_architecture_mismatch_title = 2131690084;
        public static final int startup_incomplete_library_message = 2131690085;
        public static final int startup_incomplete_library_title = 2131690086;
        public static final int startup_newer_version_message = 2131690087;
        public static final int startup_newer_version_title = 2131690088;
        public static final int startup_not_found_message = 2131690089;
        public static final int startup_not_found_title = 2131690090;
        public static final int startup_older_version_message = 2131690091;
        public static final int startup_older_version_title = 2131690092;
        public static final int startup_signature_check_error_message = 2131690093;
        public static final int startup_signature_check_error_title = 2131690094;
        public static final int status_bar_notification_info_overflow = 2131690095;
        public static final int time_picker_dialog_am = 2131690109;
        public static final int time_picker_dialog_hour_minute_separator = 2131690110;
        public static final int time_picker_dialog_minute_second_separator = 2131690111;
        public static final int time_picker_dialog_pm = 2131690112;
        public static final int time_picker_dialog_second_subsecond_separator = 2131690113;
        public static final int time_picker_dialog_title = 2131690114;
        public static final int week_picker_dialog_title = 2131690208;
        /**
         * The xwalk_ entries take the consecutive values 2131690219 to 2131690223 and end the
         * file's highest range.
         */
        public static final int xwalk_cancel = 2131690219;
        public static final int xwalk_close = 2131690220;
        public static final int xwalk_continue = 2131690221;
        public static final int xwalk_get_crosswalk = 2131690222;
        /**
         * At 2131690223, this is the largest value anywhere in the file, still below
         * Integer.MAX_VALUE, 2147483647. So every constant here is a positive int with no overflow
         * into negative numbers, and a new entry placed after it must stay within that limit to
         * compile as an int literal.
         */
        public static final int xwalk_retry = 2131690223;
    }
}
