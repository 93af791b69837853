/*
 * Holds only public static final int values, grouped into nine static nested holder classes, and
 * has no methods, so callers just read a field such as Resources2.IdRes.back. Most fields get a
 * literal in their declaration and are compile-time constants that each caller copies in when it
 * is compiled. The rest are declared blank and set in their holder's static block, so they are
 * read at run time, and the first such read initializes that holder. Each holder's values fall in
 * a numeric range that none of the other eight reaches, so a value alone shows which holder it
 * came from. Within a range the values have gaps, and declaration order does not always match
 * numeric order, so a value cannot be worked out from its neighbours.
 */
package com.telnevio.rainbow.browser;

/**
 * Final and without a declared constructor, so Java supplies an implicit public no-argument one.
 * An instance would carry no state, because every member is a static nested class and all data
 * lives in static fields. Callers therefore always go through the holder name; for example,
 * Resources2.StringRes.cancel reads 2131689556. Because the holders are static nested classes,
 * initializing Resources2 does not initialize any of them. Each holder is initialized on its own,
 * the first time one of its blank finals is read.
 */
public final class Resources2 {

    /**
     * Style identifiers, every value between 2131755008 (ActivityAnimation) and 2131755468
     * (yzlbrowser_fontSizeDialog). Unlike the other holders, this one does not start in name
     * order. ButtonCompat through ThemeWhiteBackgroundThird come first, with values from
     * 2131755178 upward, and only then does ActivityAnimation open the alphabetical part at
     * 2131755008. Reading top to bottom, the values drop from 2131755342 to 2131755008 at that
     * point. Numerically the two parts still interleave in one spelling order: ButtonCompat at
     * 2131755178 directly follows Base_Widget_Design_TabLayout at 2131755177.
     */
    public static final class StyleRes {
        /**
         * A compile-time constant: a caller that names ButtonCompat gets 2131755178 copied into
         * its own compiled class. A change to this literal therefore reaches that caller only
         * after the caller is recompiled. The fourteen names from here to
         * InAppBrowserDownloadTheme hold the unbroken run 2131755178 to 2131755191, one value per
         * name in declaration order.
         */
        public static final int ButtonCompat = 2131755178;
        public static final int ButtonCompatBase = 2131755179;
        public static final int ButtonCompatBorderless = 2131755180;
        public static final int ButtonCompatBorderlessOverlay = 2131755181;
        public static final int ButtonCompatOverlay = 2131755182;
        public static final int CardView = 2131755183;
        public static final int CardView_Dark = 2131755184;
        public static final int CardView_Light = 2131755185;
        public static final int CustomCheckboxTheme = 2131755186;
        public static final int DropdownPopupWindow = 2131755187;
        public static final int ImagePickerActivityAnimation = 2131755188;
        public static final int ImagePickerTheme = 2131755189;
        public static final int ImagePickerThemeFullScreen = 2131755190;
        public static final int InAppBrowserDownloadTheme = 2131755191;
        /**
         * The run breaks here. InAppBrowserDownloadTheme ends at 2131755191 and
         * ScannerThemeDarkStatus starts at 2131755220. The 28 values in between are held by fields
         * declared further down, from Platform_AppCompat at 2131755192 to
         * RtlUnderlay_Widget_AppCompat_ActionButton_Overflow at 2131755219. The next three names
         * continue by one each, up to 2131755223.
         */
        public static final int ScannerThemeDarkStatus = 2131755220;
        public static final int SelectActionMenuShare = 2131755221;
        public static final int SelectActionMenuWebSearch = 2131755222;
        public static final int SelectPopupDialog = 2131755223;
        /**
         * SuperCheckboxTheme takes 2131755225, while SelectPopupDialog above holds 2131755223. No
         * field in this holder has 2131755224, so stepping by one from a known value can land on a
         * number that no name carries.
         */
        public static final int SuperCheckboxTheme = 2131755225;
        /**
         * ThemeAlertDialog at 2131755326 numerically follows Theme_Swipe_Back_NoActionBar
         * (2131755325), which is declared far below. This shows how the top block fills slots
         * inside the alphabetical numbering of the rest of the holder.
         */
        public static final int ThemeAlertDialog = 2131755326;
        public static final int ThemeBlackBackground = 2131755327;
        /**
         * No field here holds 2131755328, so ThemeLoadingDialog's 2131755329 is not
         * ThemeBlackBackground plus one. The next value up, 2131755330, belongs to
         * ThemeOverlay_AppCompat further down.
         */
        public static final int ThemeLoadingDialog = 2131755329;
        /**
         * The six ThemeWhiteBackground names are numbered in spelling order of their suffix, not
         * in the order the words suggest. The base name is 2131755337, then Fifth 2131755338,
         * First 2131755339, Fourth 2131755340, Second 2131755341 and Third 2131755342. Deriving
         * the Second variant as First plus one would give 2131755340, which is Fourth.
         */
        public static final int ThemeWhiteBackground = 2131755337;
        public static final int ThemeWhiteBackgroundFifth = 2131755338;
        public static final int ThemeWhiteBackgroundFirst = 2131755339;
        public static final int ThemeWhiteBackgroundFourth = 2131755340;
        public static final int ThemeWhiteBackgroundSecond = 2131755341;
        public static final int ThemeWhiteBackgroundThird = 2131755342;
        /**
         * ActivityAnimation holds 2131755008, the smallest value in this holder, even though 28
         * fields with larger values are declared before it. From here down, the declarations
         * follow name order with only the local swaps noted below.
         */
        public static final int ActivityAnimation = 2131755008;
        public static final int AlertDialog_AppCompat = 2131755009;
        public static final int AlertDialog_AppCompat_Light = 2131755010;
        public static final int Animation_AppCompat_Dialog = 2131755011;
        public static final int Animation_AppCompat_DropDownUp = 2131755012;
        public static final int Animation_Design_BottomSheetDialog = 2131755013;
        /**
         * AppBaseTheme, AppTheme and AppTheme_Base take 2131755014 to 2131755016. The next value
         * used in this holder is 2131755023, for Base_AlertDialog_AppCompat, so 2131755017 to
         * 2131755022 have no field here.
         */
        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755015;
        public static final int AppTheme_Base = 2131755016;
        /**
         * From 2131755023 here through SelectPopupDialog's 2131755223, every value has a field in
         * this holder: 201 values, spread over the groups below and the top block.
         */
        public static final int Base_AlertDialog_AppCompat = 2131755023;
        public static final int Base_AlertDialog_AppCompat_Light = 2131755024;
        public static final int Base_Animation_AppCompat_Dialog = 2131755025;
        public static final int Base_Animation_AppCompat_DropDownUp = 2131755026;
        public static final int Base_CardView = 2131755027;
        /**
         * Declaration order and numeric order disagree for this pair.
         * Base_DialogWindowTitleBackground_AppCompat, declared first, is 2131755029, while
         * Base_DialogWindowTitle_AppCompat on the next line is 2131755028. The values put the
         * underscore after Title before the B of Background; the declarations do the opposite.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 2131755029;
        public static final int Base_DialogWindowTitle_AppCompat = 2131755028;
        /**
         * The 47 Base_TextAppearance names from here down form the unbroken run 2131755030 to
         * 2131755076, one value per name in declaration order. Within this run only, a field's
         * value is 2131755030 plus its position counted from zero. For example,
         * Base_TextAppearance_AppCompat_Large is at position 11 and holds 2131755041.
         */
        public static final int Base_TextAppearance_AppCompat = 2131755030;
        public static final int Base_TextAppearance_AppCompat_Body1 = 2131755031;
        public static final int Base_TextAppearance_AppCompat_Body2 = 2131755032;
        public static final int Base_TextAppearance_AppCompat_Button = 2131755033;
        public static final int Base_TextAppearance_AppCompat_Caption = 2131755034;
        public static final int Base_TextAppearance_AppCompat_Display1 = 2131755035;
        public static final int Base_TextAppearance_AppCompat_Display2 = 2131755036;
        public static final int Base_TextAppearance_AppCompat_Display3 = 2131755037;
        public static final int Base_TextAppearance_AppCompat_Display4 = 2131755038;
        public static final int Base_TextAppearance_AppCompat_Headline = 2131755039;
        public static final int Base_TextAppearance_AppCompat_Inverse = 2131755040;
        public static final int Base_TextAppearance_AppCompat_Large = 2131755041;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131755042;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755043;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755044;
        public static final int Base_TextAppearance_AppCompat_Medium = 2131755045;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131755046;
        public static final int Base_TextAppearance_AppCompat_Menu = 2131755047;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 2131755048;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131755049;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131755050;
        public static final int Base_TextAppearance_AppCompat_Small = 2131755051;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131755052;
        public static final int Base_TextAppearance_AppCompat_Subhead = 2131755053;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131755054;
        public static final int Base_TextAppearance_AppCompat_Title = 2131755055;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131755056;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131755057;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131755058;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131755059;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131755060;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131755061;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131755062;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131755063;
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131755064;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131755065;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131755066;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131755067;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131755068;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755069;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755070;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755071;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131755072;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755073;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131755074;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131755075;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131755076;
        /**
         * The seven Base_ThemeOverlay names (2131755091 to 2131755097) are declared before the
         * Base_Theme names, but their values come after them. Base_Theme_AppCompat below is
         * 2131755077, and that group ends at 2131755090.
         */
        public static final int Base_ThemeOverlay_AppCompat = 2131755091;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131755092;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 2131755093;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131755094;
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131755095;
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131755096;
        public static final int Base_ThemeOverlay_AppCompat_Light = 2131755097;
        /**
         * The fourteen Base_Theme names cover 2131755077 to 2131755090, continuing directly from
         * the last Base_TextAppearance value, 2131755076.
         */
        public static final int Base_Theme_AppCompat = 2131755077;
        public static final int Base_Theme_AppCompat_CompactMenu = 2131755078;
        public static final int Base_Theme_AppCompat_Dialog = 2131755079;
        /**
         * Base_Theme_AppCompat_DialogWhenLarge is 2131755083 but is declared before Dialog_Alert
         * (2131755080), Dialog_FixedSize (2131755081) and Dialog_MinWidth (2131755082). The Light
         * variant repeats the shift: 2131755090, declared ahead of 2131755087 to 2131755089.
         */
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131755083;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 2131755080;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131755081;
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131755082;
        public static final int Base_Theme_AppCompat_Light = 2131755084;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131755085;
        public static final int Base_Theme_AppCompat_Light_Dialog = 2131755086;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131755090;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131755087;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131755088;
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131755089;
        /**
         * Within each Base_V group the ThemeOverlay name is declared first but numbered last. For
         * V11 the overlay is 2131755100, while its two Theme names are 2131755098 and 2131755099.
         * V21 (2131755107 after 2131755103 to 2131755106) and V7 (2131755116 after 2131755112 to
         * 2131755115) follow the same pattern.
         */
        public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 2131755100;
        public static final int Base_V11_Theme_AppCompat_Dialog = 2131755098;
        public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131755099;
        /**
         * The two Base_V12 values, 2131755101 and 2131755102, sit between the V11 group (ending at
         * 2131755100) and the V21 group (starting at 2131755103). All the Base_V groups together
         * fill 2131755098 to 2131755118 without a gap.
         */
        public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131755101;
        public static final int Base_V12_Widget_AppCompat_EditText = 2131755102;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131755107;
        public static final int Base_V21_Theme_AppCompat = 2131755103;
        public static final int Base_V21_Theme_AppCompat_Dialog = 2131755104;
        public static final int Base_V21_Theme_AppCompat_Light = 2131755105;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131755106;
        /**
         * The V22 and V23 pairs take 2131755108 to 2131755111. Here Theme_AppCompat and
         * Theme_AppCompat_Light are adjacent, with the Light value one higher, but the V7 group
         * below breaks that pattern with its overlay entry.
         */
        public static final int Base_V22_Theme_AppCompat = 2131755108;
        public static final int Base_V22_Theme_AppCompat_Light = 2131755109;
        public static final int Base_V23_Theme_AppCompat = 2131755110;
        public static final int Base_V23_Theme_AppCompat_Light = 2131755111;
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131755116;
        public static final int Base_V7_Theme_AppCompat = 2131755112;
        public static final int Base_V7_Theme_AppCompat_Dialog = 2131755113;
        public static final int Base_V7_Theme_AppCompat_Light = 2131755114;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131755115;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131755117;
        public static final int Base_V7_Widget_AppCompat_EditText = 2131755118;
        /**
         * The 59 Base_Widget names run unbroken from 2131755119 to 2131755177, at
         * Base_Widget_Design_TabLayout. ButtonCompat in the top block continues at 2131755178.
         */
        public static final int Base_Widget_AppCompat_ActionBar = 2131755119;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131755120;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131755121;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131755122;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131755123;
        public static final int Base_Widget_AppCompat_ActionButton = 2131755124;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131755125;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131755126;
        public static final int Base_Widget_AppCompat_ActionMode = 2131755127;
        public static final int Base_Widget_AppCompat_ActivityChooserView = 2131755128;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131755129;
        public static final int Base_Widget_AppCompat_Button = 2131755130;
        /**
         * Base_Widget_AppCompat_ButtonBar (2131755136) and its AlertDialog variant (2131755137)
         * are declared before the Button_ names they follow numerically, 2131755131 to 2131755135.
         * The values then continue at 2131755138 with the CheckBox entry.
         */
        public static final int Base_Widget_AppCompat_ButtonBar = 2131755136;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131755137;
        public static final int Base_Widget_AppCompat_Button_Borderless = 2131755131;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131755132;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755133;
        public static final int Base_Widget_AppCompat_Button_Colored = 2131755134;
        public static final int Base_Widget_AppCompat_Button_Small = 2131755135;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131755138;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131755139;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131755140;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131755141;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131755142;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131755143;
        public static final int Base_Widget_AppCompat_EditText = 2131755144;
        public static final int Base_Widget_AppCompat_ImageButton = 2131755145;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 2131755146;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131755147;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131755148;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131755149;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131755150;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131755151;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131755152;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131755153;
        public static final int Base_Widget_AppCompat_ListMenuView = 2131755154;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 2131755155;
        public static final int Base_Widget_AppCompat_ListView = 2131755156;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 2131755157;
        public static final int Base_Widget_AppCompat_ListView_Menu = 2131755158;
        public static final int Base_Widget_AppCompat_PopupMenu = 2131755159;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131755160;
        public static final int Base_Widget_AppCompat_PopupWindow = 2131755161;
        public static final int Base_Widget_AppCompat_ProgressBar = 2131755162;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131755163;
        public static final int Base_Widget_AppCompat_RatingBar = 2131755164;
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131755165;
        public static final int Base_Widget_AppCompat_RatingBar_Small = 2131755166;
        public static final int Base_Widget_AppCompat_SearchView = 2131755167;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131755168;
        public static final int Base_Widget_AppCompat_SeekBar = 2131755169;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131755170;
        public static final int Base_Widget_AppCompat_Spinner = 2131755171;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131755172;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131755173;
        public static final int Base_Widget_AppCompat_Toolbar = 2131755174;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131755175;
        public static final int Base_Widget_Design_AppBarLayout = 2131755176;
        public static final int Base_Widget_Design_TabLayout = 2131755177;
        /**
         * The fourteen Platform names take 2131755192 to 2131755205. These are part of the values
         * skipped in the top block between InAppBrowserDownloadTheme (2131755191) and
         * ScannerThemeDarkStatus (2131755220); the Rtl names below supply the rest of that span.
         */
        public static final int Platform_AppCompat = 2131755192;
        public static final int Platform_AppCompat_Light = 2131755193;
        public static final int Platform_ThemeOverlay_AppCompat = 2131755194;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131755195;
        public static final int Platform_ThemeOverlay_AppCompat_Light = 2131755196;
        public static final int Platform_V11_AppCompat = 2131755197;
        public static final int Platform_V11_AppCompat_Light = 2131755198;
        public static final int Platform_V14_AppCompat = 2131755199;
        public static final int Platform_V14_AppCompat_Light = 2131755200;
        public static final int Platform_V21_AppCompat = 2131755201;
        public static final int Platform_V21_AppCompat_Light = 2131755202;
        public static final int Platform_V25_AppCompat = 2131755203;
        public static final int Platform_V25_AppCompat_Light = 2131755204;
        public static final int Platform_Widget_AppCompat_Spinner = 2131755205;
        /**
         * The RtlOverlay names cover 2131755206 to 2131755217, and the two RtlUnderlay names below
         * take 2131755218 and 2131755219, which closes the span before ScannerThemeDarkStatus.
         */
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131755206;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131755207;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131755208;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131755209;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131755210;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131755211;
        /**
         * RtlOverlay_Widget_AppCompat_SearchView_MagIcon is declared before the five
         * Search_DropDown names but holds 2131755217, after their 2131755212 to 2131755216.
         */
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131755217;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131755212;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131755213;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131755214;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131755215;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131755216;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131755218;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131755219;
        /**
         * The 72 TextAppearance names run unbroken from 2131755226 to 2131755297. The value just
         * below, 2131755225, is SuperCheckboxTheme in the top block, so this run starts exactly
         * where that block's values stop.
         */
        public static final int TextAppearance_AppCompat = 2131755226;
        public static final int TextAppearance_AppCompat_Body1 = 2131755227;
        public static final int TextAppearance_AppCompat_Body2 = 2131755228;
        public static final int TextAppearance_AppCompat_Button = 2131755229;
        public static final int TextAppearance_AppCompat_Caption = 2131755230;
        public static final int TextAppearance_AppCompat_Display1 = 2131755231;
        public static final int TextAppearance_AppCompat_Display2 = 2131755232;
        public static final int TextAppearance_AppCompat_Display3 = 2131755233;
        public static final int TextAppearance_AppCompat_Display4 = 2131755234;
        public static final int TextAppearance_AppCompat_Headline = 2131755235;
        public static final int TextAppearance_AppCompat_Inverse = 2131755236;
        public static final int TextAppearance_AppCompat_Large = 2131755237;
        public static final int TextAppearance_AppCompat_Large_Inverse = 2131755238;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131755239;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131755240;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755241;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755242;
        public static final int TextAppearance_AppCompat_Medium = 2131755243;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 2131755244;
        public static final int TextAppearance_AppCompat_Menu = 2131755245;
        /**
         * The ten Notification names (2131755246 to 2131755255) follow Menu at 2131755245 without
         * a gap. Each Media variant is exactly one above its plain counterpart; for example,
         * Notification_Info is 2131755247 and Notification_Info_Media is 2131755248.
         */
        public static final int TextAppearance_AppCompat_Notification = 2131755246;
        public static final int TextAppearance_AppCompat_Notification_Info = 2131755247;
        public static final int TextAppearance_AppCompat_Notification_Info_Media = 2131755248;
        public static final int TextAppearance_AppCompat_Notification_Line2 = 2131755249;
        public static final int TextAppearance_AppCompat_Notification_Line2_Media = 2131755250;
        public static final int TextAppearance_AppCompat_Notification_Media = 2131755251;
        public static final int TextAppearance_AppCompat_Notification_Time = 2131755252;
        public static final int TextAppearance_AppCompat_Notification_Time_Media = 2131755253;
        public static final int TextAppearance_AppCompat_Notification_Title = 2131755254;
        public static final int TextAppearance_AppCompat_Notification_Title_Media = 2131755255;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131755256;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 2131755257;
        public static final int TextAppearance_AppCompat_Small = 2131755258;
        public static final int TextAppearance_AppCompat_Small_Inverse = 2131755259;
        public static final int TextAppearance_AppCompat_Subhead = 2131755260;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131755261;
        public static final int TextAppearance_AppCompat_Title = 2131755262;
        public static final int TextAppearance_AppCompat_Title_Inverse = 2131755263;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131755264;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131755265;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131755266;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131755267;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131755268;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131755269;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131755270;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131755271;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131755272;
        public static final int TextAppearance_AppCompat_Widget_Button = 2131755273;
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131755274;
        public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131755275;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131755276;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131755277;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755278;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755279;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755280;
        public static final int TextAppearance_AppCompat_Widget_Switch = 2131755281;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755282;
        /**
         * The TextAppearance_Design names take 2131755283 to 2131755289, and the five StatusBar
         * names continue from 2131755290 to 2131755294 with no break.
         */
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131755283;
        public static final int TextAppearance_Design_Counter = 2131755284;
        public static final int TextAppearance_Design_Counter_Overflow = 2131755285;
        public static final int TextAppearance_Design_Error = 2131755286;
        public static final int TextAppearance_Design_Hint = 2131755287;
        public static final int TextAppearance_Design_Snackbar_Message = 2131755288;
        public static final int TextAppearance_Design_Tab = 2131755289;
        public static final int TextAppearance_StatusBar_EventContent = 2131755290;
        public static final int TextAppearance_StatusBar_EventContent_Info = 2131755291;
        public static final int TextAppearance_StatusBar_EventContent_Line2 = 2131755292;
        public static final int TextAppearance_StatusBar_EventContent_Time = 2131755293;
        public static final int TextAppearance_StatusBar_EventContent_Title = 2131755294;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131755295;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131755296;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131755297;
        /**
         * The ThemeOverlay_AppCompat names (2131755330 to 2131755336) are declared ahead of the
         * Theme_ names but numbered after them. The Theme_ names end at 2131755325, with
         * Theme_Swipe_Back_NoActionBar. The top block's ThemeAlertDialog, ThemeBlackBackground and
         * ThemeLoadingDialog fill 2131755326, 2131755327 and 2131755329 in between.
         */
        public static final int ThemeOverlay_AppCompat = 2131755330;
        public static final int ThemeOverlay_AppCompat_ActionBar = 2131755331;
        public static final int ThemeOverlay_AppCompat_Dark = 2131755332;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131755333;
        public static final int ThemeOverlay_AppCompat_Dialog = 2131755334;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131755335;
        public static final int ThemeOverlay_AppCompat_Light = 2131755336;
        /**
         * Theme_AppCompat opens the Theme_ names at 2131755298, one past
         * TextAppearance_Widget_AppCompat_Toolbar_Title (2131755297).
         */
        public static final int Theme_AppCompat = 2131755298;
        public static final int Theme_AppCompat_CompactMenu = 2131755299;
        public static final int Theme_AppCompat_DayNight = 2131755300;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131755301;
        public static final int Theme_AppCompat_DayNight_Dialog = 2131755302;
        /**
         * Theme_AppCompat_DayNight_DialogWhenLarge is 2131755305 but is declared before
         * Dialog_Alert (2131755303) and Dialog_MinWidth (2131755304). The plain and Light Dialog
         * groups below repeat this, with 2131755310 and 2131755316 declared ahead of their smaller
         * siblings.
         */
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131755305;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131755303;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131755304;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 2131755306;
        public static final int Theme_AppCompat_Dialog = 2131755307;
        public static final int Theme_AppCompat_DialogWhenLarge = 2131755310;
        public static final int Theme_AppCompat_Dialog_Alert = 2131755308;
        public static final int Theme_AppCompat_Dialog_MinWidth = 2131755309;
        public static final int Theme_AppCompat_Light = 2131755311;
        public static final int Theme_AppCompat_Light_DarkActionBar = 2131755312;
        public static final int Theme_AppCompat_Light_Dialog = 2131755313;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131755316;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 2131755314;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131755315;
        public static final int Theme_AppCompat_Light_NoActionBar = 2131755317;
        public static final int Theme_AppCompat_NoActionBar = 2131755318;
        /**
         * The six Theme_Design names fill 2131755319 to 2131755324, directly after
         * Theme_AppCompat_NoActionBar at 2131755318.
         */
        public static final int Theme_Design = 2131755319;
        public static final int Theme_Design_BottomSheetDialog = 2131755320;
        public static final int Theme_Design_Light = 2131755321;
        public static final int Theme_Design_Light_BottomSheetDialog = 2131755322;
        public static final int Theme_Design_Light_NoActionBar = 2131755323;
        public static final int Theme_Design_NoActionBar = 2131755324;
        /**
         * Theme_Swipe_Back_NoActionBar, at 2131755325, is the last Theme_ value. The next value
         * numerically is ThemeAlertDialog (2131755326), at the top of this holder.
         */
        public static final int Theme_Swipe_Back_NoActionBar = 2131755325;
        /**
         * Widget_AppCompat_ActionBar opens at 2131755344. The value 2131755343, just after
         * ThemeWhiteBackgroundThird (2131755342), has no field in this holder. The 85 Widget names
         * then run without a gap to 2131755428, at Widget_Design_TextInputLayout.
         */
        public static final int Widget_AppCompat_ActionBar = 2131755344;
        public static final int Widget_AppCompat_ActionBar_Solid = 2131755345;
        public static final int Widget_AppCompat_ActionBar_TabBar = 2131755346;
        public static final int Widget_AppCompat_ActionBar_TabText = 2131755347;
        public static final int Widget_AppCompat_ActionBar_TabView = 2131755348;
        public static final int Widget_AppCompat_ActionButton = 2131755349;
        public static final int Widget_AppCompat_ActionButton_CloseMode = 2131755350;
        public static final int Widget_AppCompat_ActionButton_Overflow = 2131755351;
        public static final int Widget_AppCompat_ActionMode = 2131755352;
        public static final int Widget_AppCompat_ActivityChooserView = 2131755353;
        public static final int Widget_AppCompat_AutoCompleteTextView = 2131755354;
        public static final int Widget_AppCompat_Button = 2131755355;
        /**
         * As in the Base_Widget group, ButtonBar (2131755361) and ButtonBar_AlertDialog
         * (2131755362) are declared before the Button_ variants they follow numerically,
         * 2131755356 to 2131755360.
         */
        public static final int Widget_AppCompat_ButtonBar = 2131755361;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131755362;
        public static final int Widget_AppCompat_Button_Borderless = 2131755356;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 2131755357;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755358;
        public static final int Widget_AppCompat_Button_Colored = 2131755359;
        public static final int Widget_AppCompat_Button_Small = 2131755360;
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131755363;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131755364;
        public static final int Widget_AppCompat_CompoundButton_Switch = 2131755365;
        public static final int Widget_AppCompat_DrawerArrowToggle = 2131755366;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 2131755367;
        public static final int Widget_AppCompat_EditText = 2131755368;
        public static final int Widget_AppCompat_ImageButton = 2131755369;
        public static final int Widget_AppCompat_Light_ActionBar = 2131755370;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131755371;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131755372;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131755373;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131755374;
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131755375;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131755376;
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131755377;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131755378;
        public static final int Widget_AppCompat_Light_ActionButton = 2131755379;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131755380;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131755381;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131755382;
        public static final int Widget_AppCompat_Light_ActivityChooserView = 2131755383;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131755384;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131755385;
        public static final int Widget_AppCompat_Light_ListPopupWindow = 2131755386;
        public static final int Widget_AppCompat_Light_ListView_DropDown = 2131755387;
        public static final int Widget_AppCompat_Light_PopupMenu = 2131755388;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131755389;
        public static final int Widget_AppCompat_Light_SearchView = 2131755390;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131755391;
        public static final int Widget_AppCompat_ListMenuView = 2131755392;
        public static final int Widget_AppCompat_ListPopupWindow = 2131755393;
        public static final int Widget_AppCompat_ListView = 2131755394;
        public static final int Widget_AppCompat_ListView_DropDown = 2131755395;
        public static final int Widget_AppCompat_ListView_Menu = 2131755396;
        public static final int Widget_AppCompat_NotificationActionContainer = 2131755397;
        public static final int Widget_AppCompat_NotificationActionText = 2131755398;
        public static final int Widget_AppCompat_PopupMenu = 2131755399;
        public static final int Widget_AppCompat_PopupMenu_Overflow = 2131755400;
        public static final int Widget_AppCompat_PopupWindow = 2131755401;
        public static final int Widget_AppCompat_ProgressBar = 2131755402;
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131755403;
        public static final int Widget_AppCompat_RatingBar = 2131755404;
        public static final int Widget_AppCompat_RatingBar_Indicator = 2131755405;
        public static final int Widget_AppCompat_RatingBar_Small = 2131755406;
        public static final int Widget_AppCompat_SearchView = 2131755407;
        public static final int Widget_AppCompat_SearchView_ActionBar = 2131755408;
        public static final int Widget_AppCompat_SeekBar = 2131755409;
        public static final int Widget_AppCompat_SeekBar_Discrete = 2131755410;
        public static final int Widget_AppCompat_Spinner = 2131755411;
        public static final int Widget_AppCompat_Spinner_DropDown = 2131755412;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131755413;
        public static final int Widget_AppCompat_Spinner_Underlined = 2131755414;
        public static final int Widget_AppCompat_TextView_SpinnerItem = 2131755415;
        public static final int Widget_AppCompat_Toolbar = 2131755416;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131755417;
        /**
         * The eleven Widget_Design names take 2131755418 to 2131755428. That last value is the top
         * of the dense part of this holder.
         */
        public static final int Widget_Design_AppBarLayout = 2131755418;
        public static final int Widget_Design_BottomNavigationView = 2131755419;
        public static final int Widget_Design_BottomSheet_Modal = 2131755420;
        public static final int Widget_Design_CollapsingToolbar = 2131755421;
        public static final int Widget_Design_CoordinatorLayout = 2131755422;
        public static final int Widget_Design_FloatingActionButton = 2131755423;
        public static final int Widget_Design_NavigationView = 2131755424;
        public static final int Widget_Design_ScrimInsetsFrameLayout = 2131755425;
        public static final int Widget_Design_Snackbar = 2131755426;
        public static final int Widget_Design_TabLayout = 2131755427;
        public static final int Widget_Design_TextInputLayout = 2131755428;
        /**
         * The lower-case names start at 2131755433, so 2131755429 to 2131755432 have no field
         * here. They are also sparser than the names above: of the 36 values from 2131755433 to
         * 2131755468, only 23 are used.
         */
        public static final int button_blue_style = 2131755433;
        public static final int contacts_button_blue_style = 2131755436;
        public static final int contacts_view_gray_style = 2131755437;
        public static final int dialog_translucent_notitle = 2131755439;
        /**
         * fifthSize (2131755440) and firstSize (2131755441) are numbered by spelling, so fifthSize
         * is lower than firstSize. The rest of the ordinal family is fourthSize 2131755448,
         * secondSize 2131755458, seventhSize 2131755459, sixthSize 2131755460 and thirdSize
         * 2131755462, with unrelated names in between. None of them can be derived from another by
         * adding the difference in ordinals.
         */
        public static final int fifthSize = 2131755440;
        public static final int firstSize = 2131755441;
        /**
         * The five font_size names are numbered from 2131755443 (extra_extra_large) to 2131755447
         * (small) in spelling order, which is not size order: normal (2131755446) sits between
         * large (2131755445) and small.
         */
        public static final int font_size_extra_extra_large = 2131755443;
        public static final int font_size_extra_large = 2131755444;
        public static final int font_size_large = 2131755445;
        public static final int font_size_normal = 2131755446;
        public static final int font_size_small = 2131755447;
        public static final int fourthSize = 2131755448;
        public static final int image_view_button_blue_bg = 2131755449;
        public static final int inappbrowser_progressbar_horizontal = 2131755451;
        public static final int lbs_detail_dialog_anim_style = 2131755452;
        public static final int ocr_preview_dialog_anim_style = 2131755454;
        public static final int popup_menu_anim_style = 2131755455;
        public static final int scanner_image_view_button_transparent_bg = 2131755457;
        public static final int secondSize = 2131755458;
        public static final int seventhSize = 2131755459;
        public static final int sixthSize = 2131755460;
        public static final int thirdSize = 2131755462;
        /**
         * A blank final: it has no initializer here and receives 2131755468 in the static block
         * below. Because it is not a constant variable, a caller's compiled code reads the field
         * at run time instead of holding a copy of the number. An expression that names it cannot
         * be a switch case label or an annotation element value.
         */
        public static final int yzlbrowser_fontSizeDialog;

        static {
            // Runs once, when StyleRes is initialized. A read of yzlbrowser_fontSizeDialog
            // triggers that; a read of any literal-initialized field here does not, because those
            // values are folded into the caller. Java requires every blank final of the holder to
            // be assigned here exactly once, so removing this line or assigning the field a second
            // time stops compilation.
            yzlbrowser_fontSizeDialog = 2131755468;
        }
    }

    /**
     * String identifiers from 2131689472 (abc_action_bar_home_description) to 2131690294 (the last
     * field). Here declaration order and numeric order agree throughout, once each blank final is
     * counted at its static-block value. 49 names are blank finals, all within the final stretch
     * of 70 yzlbrowser_ names.
     */
    public static final class StringRes {
        /**
         * The 31 abc_ names take 2131689472 to 2131689502 without a gap. The ten accessibility_
         * names continue from 2131689503 to 2131689512.
         */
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
        /**
         * The actionbar_ names and add_local_image use 2131689513 to 2131689516. app_name follows
         * at 2131689521, so 2131689517 to 2131689520 have no field in this holder.
         */
        public static final int actionbar_share = 2131689513;
        public static final int actionbar_textselection_title = 2131689514;
        public static final int actionbar_web_search = 2131689515;
        public static final int add_local_image = 2131689516;
        public static final int app_name = 2131689521;
        public static final int appbar_scrolling_view_behavior = 2131689523;
        /**
         * aufail (2131689548) and authok (2131689549) come after appbar_scrolling_view_behavior at
         * 2131689523; the values 2131689524 to 2131689547 are not held here. From aufail, the run
         * continues unbroken to cancel at 2131689556.
         */
        public static final int aufail = 2131689548;
        public static final int authok = 2131689549;
        public static final int autofill_keyboard_accessory_content_description = 2131689550;
        public static final int autofill_popup_content_description = 2131689551;
        public static final int back = 2131689552;
        public static final int blink_detection = 2131689553;
        public static final int bottom_sheet_behavior = 2131689554;
        public static final int camera_permission_required = 2131689555;
        public static final int cancel = 2131689556;
        /**
         * character_counter_pattern, at 2131689597, comes 41 values after cancel (2131689556).
         * Nothing from 2131689557 to 2131689596 has a field here, so the two values give no clue
         * to each other.
         */
        public static final int character_counter_pattern = 2131689597;
        /**
         * The 15 color_picker_ names run without a break from 2131689610 to 2131689624. The button
         * colours are numbered in spelling order (black 2131689610, blue 2131689611, then cancel
         * 2131689612), not in any colour order.
         */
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
        public static final int color_picker_dialog_title = 2131689621;
        public static final int color_picker_hue = 2131689622;
        public static final int color_picker_saturation = 2131689623;
        public static final int color_picker_value = 2131689624;
        /**
         * confirm through contacts_select_all form the unbroken run 2131689625 to 2131689633, nine
         * names for nine values.
         */
        public static final int confirm = 2131689625;
        public static final int confirm_with_count = 2131689626;
        public static final int contacts_confirm = 2131689627;
        public static final int contacts_detail = 2131689628;
        public static final int contacts_empty = 2131689629;
        public static final int contacts_number = 2131689630;
        public static final int contacts_permission_not_required = 2131689631;
        public static final int contacts_search = 2131689632;
        public static final int contacts_select_all = 2131689633;
        public static final int copy_to_clipboard_failure_message = 2131689637;
        public static final int crosswalk_install_title = 2131689639;
        /**
         * The four date_picker_dialog names take 2131689654 to 2131689657.
         * date_time_picker_dialog_title then jumps to 2131689661, leaving 2131689658 to 2131689660
         * without a field.
         */
        public static final int date_picker_dialog_clear = 2131689654;
        public static final int date_picker_dialog_other_button_label = 2131689655;
        public static final int date_picker_dialog_set = 2131689656;
        public static final int date_picker_dialog_title = 2131689657;
        public static final int date_time_picker_dialog_title = 2131689661;
        public static final int decompression_progress_message = 2131689666;
        /**
         * The ten download_ names are spread over the twenty values from 2131689671 to 2131689690.
         * Only download_failed_insufficient_space through download_finished_toast (2131689677 to
         * 2131689681) are consecutive.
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
        /**
         * The face_ names run unbroken from 2131689706 (face_not_found) to 2131689712
         * (face_too_small), and facelost follows at 2131689713. The too_ suffixes are numbered in
         * spelling order, so face_too_blurry is the lowest of them.
         */
        public static final int face_not_found = 2131689706;
        public static final int face_out_of_rect = 2131689707;
        public static final int face_too_blurry = 2131689708;
        public static final int face_too_bright = 2131689709;
        public static final int face_too_dark = 2131689710;
        public static final int face_too_large = 2131689711;
        public static final int face_too_small = 2131689712;
        public static final int facelost = 2131689713;
        /**
         * get_contacts_more (2131689780) is one below get_contacts_one (2131689781), again by
         * spelling. hint then takes 2131689786.
         */
        public static final int get_contacts_more = 2131689780;
        public static final int get_contacts_one = 2131689781;
        public static final int hint = 2131689786;
        /**
         * The four http_auth_ names are consecutive, 2131689787 to 2131689790, right after hint at
         * 2131689786.
         */
        public static final int http_auth_log_in = 2131689787;
        public static final int http_auth_password = 2131689788;
        public static final int http_auth_title = 2131689789;
        public static final int http_auth_user_name = 2131689790;
        public static final int image_preview_fail = 2131689792;
        /**
         * The imagepicker_ names occupy 2131689793 to 2131689821 with two holes. One is 2131689804
         * to 2131689806, between imagepicker_option and imagepicker_option_images. The other is
         * 2131689808 to 2131689810, before imagepicker_original.
         */
        public static final int imagepicker_all_images = 2131689793;
        public static final int imagepicker_app_name = 2131689794;
        public static final int imagepicker_back = 2131689795;
        public static final int imagepicker_complete = 2131689796;
        public static final int imagepicker_crop = 2131689797;
        public static final int imagepicker_delete = 2131689798;
        public static final int imagepicker_folder_image_count = 2131689799;
        public static final int imagepicker_images_none = 2131689800;
        public static final int imagepicker_no_images = 2131689801;
        public static final int imagepicker_no_take_photo = 2131689802;
        public static final int imagepicker_option = 2131689803;
        public static final int imagepicker_option_images = 2131689807;
        public static final int imagepicker_original = 2131689811;
        public static final int imagepicker_original_and_size = 2131689812;
        public static final int imagepicker_permission_not_required = 2131689813;
        public static final int imagepicker_preview = 2131689814;
        public static final int imagepicker_preview_count = 2131689815;
        public static final int imagepicker_preview_image_count = 2131689816;
        public static final int imagepicker_select_complete = 2131689817;
        public static final int imagepicker_select_limit = 2131689818;
        public static final int imagepicker_take_photo_fail = 2131689819;
        public static final int imagepicker_take_photo_number = 2131689820;
        public static final int imagepicker_take_photo_number_none = 2131689821;
        /**
         * The inappbrowser_ strings break after inappbrowser_err_page_retry (2131689828). The two
         * permission names resume at 2131689837 and 2131689838, so 2131689829 to 2131689836 have
         * no field here.
         */
        public static final int inappbrowser_download_delete = 2131689823;
        public static final int inappbrowser_download_done = 2131689824;
        public static final int inappbrowser_download_error_storage_unavailable = 2131689825;
        public static final int inappbrowser_download_list_title = 2131689826;
        public static final int inappbrowser_download_more_file = 2131689827;
        public static final int inappbrowser_err_page_retry = 2131689828;
        public static final int inappbrowser_permission_not_required = 2131689837;
        public static final int inappbrowser_permission_storage_not_required_download = 2131689838;
        /**
         * js_alert_title, js_confirm_title and js_prompt_title take 2131689842 to 2131689844, and
         * the lbs_ group starts immediately after.
         */
        public static final int js_alert_title = 2131689842;
        public static final int js_confirm_title = 2131689843;
        public static final int js_prompt_title = 2131689844;
        /**
         * The 41 lbs_ names fill 2131689845 to 2131689885 with no gap, so within this group the
         * value rises by one per declaration. For example, lbs_location is the 16th name counting
         * from 1 and holds 2131689860.
         */
        public static final int lbs_addr_title = 2131689845;
        public static final int lbs_app_name = 2131689846;
        public static final int lbs_auto_select = 2131689847;
        public static final int lbs_details_detail = 2131689848;
        public static final int lbs_details_dialog_title = 2131689849;
        public static final int lbs_details_email = 2131689850;
        public static final int lbs_details_remark = 2131689851;
        public static final int lbs_details_tel = 2131689852;
        public static final int lbs_details_url = 2131689853;
        public static final int lbs_get_current_location_fail = 2131689854;
        public static final int lbs_get_location = 2131689855;
        public static final int lbs_get_poi_fail = 2131689856;
        public static final int lbs_install_baidu_map_app = 2131689857;
        public static final int lbs_load_error = 2131689858;
        public static final int lbs_load_more = 2131689859;
        public static final int lbs_location = 2131689860;
        public static final int lbs_map_app_tip = 2131689861;
        public static final int lbs_marker = 2131689862;
        public static final int lbs_msg_locations_empty = 2131689863;
        public static final int lbs_msg_locations_error = 2131689864;
        public static final int lbs_my_location = 2131689865;
        public static final int lbs_navigation = 2131689866;
        public static final int lbs_no_more_poi = 2131689867;
        public static final int lbs_permission_grant_fail = 2131689868;
        public static final int lbs_permission_location_not_required = 2131689869;
        public static final int lbs_permission_not_required = 2131689870;
        public static final int lbs_poi_network_error = 2131689871;
        public static final int lbs_result = 2131689872;
        public static final int lbs_retry_get_poi_fail = 2131689873;
        public static final int lbs_revise_select = 2131689874;
        public static final int lbs_search_result_empty = 2131689875;
        public static final int lbs_searching = 2131689876;
        public static final int lbs_select = 2131689877;
        public static final int lbs_select_location = 2131689878;
        public static final int lbs_select_location_error = 2131689879;
        public static final int lbs_select_location_fail = 2131689880;
        public static final int lbs_select_not_ready = 2131689881;
        public static final int lbs_selected_location_name = 2131689882;
        public static final int lbs_send = 2131689883;
        public static final int lbs_show = 2131689884;
        public static final int lbs_start_location = 2131689885;
        /**
         * The four liveness_detection_failed names take 2131689886 to 2131689889. loading_confirm
         * then starts at 2131689893, leaving 2131689890 to 2131689892 unused in this holder.
         */
        public static final int liveness_detection_failed = 2131689886;
        public static final int liveness_detection_failed_action_blend = 2131689887;
        public static final int liveness_detection_failed_not_video = 2131689888;
        public static final int liveness_detection_failed_timeout = 2131689889;
        public static final int loading_confirm = 2131689893;
        public static final int loading_text = 2131689894;
        /**
         * low_memory_error (2131689903), market_open_failed_message (2131689905) and the
         * media_player_ names (2131689907 to 2131689911) skip one value between each group.
         */
        public static final int low_memory_error = 2131689903;
        public static final int market_open_failed_message = 2131689905;
        public static final int media_player_error_button = 2131689907;
        public static final int media_player_error_text_invalid_progressive_playback = 2131689908;
        public static final int media_player_error_text_unknown = 2131689909;
        public static final int media_player_error_title = 2131689910;
        public static final int media_player_loading_video = 2131689911;
        /**
         * The fifteen names sharing the prefix on this line run from 2131689912 to 2131689926 with
         * no gap. Their pitch and yaw suffixes are numbered by spelling, so _pitch (2131689920)
         * comes before _pitch_down (2131689921) and _pitch_up (2131689922).
         */
        public static final int meglive_camera_initfailed = 2131689912;
        public static final int meglive_detect_initfailed = 2131689913;
        public static final int meglive_eye_open_closed = 2131689914;
        public static final int meglive_getpermission_motion = 2131689915;
        public static final int meglive_keep_eyes_open = 2131689916;
        public static final int meglive_keep_mouth_open = 2131689917;
        public static final int meglive_mouth_open_closed = 2131689918;
        public static final int meglive_phone_vertical = 2131689919;
        public static final int meglive_pitch = 2131689920;
        public static final int meglive_pitch_down = 2131689921;
        public static final int meglive_pitch_up = 2131689922;
        public static final int meglive_pos_yaw_left = 2131689923;
        public static final int meglive_pos_yaw_right = 2131689924;
        public static final int meglive_prompt = 2131689925;
        public static final int meglive_yaw = 2131689926;
        /**
         * month_picker_dialog_title (2131689938) and mouth_detection (2131689939) are adjacent
         * only because of their spelling. The next name below jumps to 2131689953.
         */
        public static final int month_picker_dialog_title = 2131689938;
        public static final int mouth_detection = 2131689939;
        public static final int netowrk_parse_failed = 2131689953;
        public static final int network_error = 2131689954;
        public static final int novalidframe = 2131689970;
        public static final int opening_file_error = 2131689976;
        /**
         * The password and path_password_ names take 2131689979, 2131689982 and then 2131689983 to
         * 2131689986. The four path_ entries are consecutive.
         */
        public static final int password_generation_popup_content_description = 2131689979;
        public static final int password_toggle_content_description = 2131689982;
        public static final int path_password_eye = 2131689983;
        public static final int path_password_eye_mask_strike_through = 2131689984;
        public static final int path_password_eye_mask_visible = 2131689985;
        public static final int path_password_strike_through = 2131689986;
        /**
         * The three photo_amount_ names are consecutive (2131690002 to 2131690004), as are the
         * four profiler_ toasts below them (2131690008 to 2131690011).
         */
        public static final int photo_amount_empty = 2131690002;
        public static final int photo_amount_max = 2131690003;
        public static final int photo_amount_tip = 2131690004;
        public static final int pos_detection = 2131690007;
        public static final int profiler_error_toast = 2131690008;
        public static final int profiler_no_storage_toast = 2131690009;
        public static final int profiler_started_toast = 2131690010;
        public static final int profiler_stopped_toast = 2131690011;
        /**
         * recognize, recognize_fail, recognizing and register_fail fill 2131690031 to 2131690034.
         * This shows that the spelling order groups unrelated words once their prefixes match.
         */
        public static final int recognize = 2131690031;
        public static final int recognize_fail = 2131690032;
        public static final int recognizing = 2131690033;
        public static final int register_fail = 2131690034;
        public static final int retry = 2131690040;
        public static final int roger = 2131690042;
        /**
         * The nine scanner_ strings run unbroken from 2131690047 to 2131690055.
         */
        public static final int scanner_invalid_qrcode = 2131690047;
        public static final int scanner_permission_camera_not_required = 2131690048;
        public static final int scanner_qrcode_tool_flashlight = 2131690049;
        public static final int scanner_qrcode_tool_image = 2131690050;
        public static final int scanner_scan = 2131690051;
        public static final int scanner_scan_fail = 2131690052;
        public static final int scanner_scan_ok = 2131690053;
        public static final int scanner_scan_tip = 2131690054;
        public static final int scanner_scanning = 2131690055;
        public static final int search_menu_title = 2131690059;
        public static final int select_image_fail = 2131690065;
        public static final int selected_image_empty = 2131690066;
        public static final int selected_image_max = 2131690067;
        public static final int send = 2131690068;
        public static final int ssl_alert_title = 2131690082;
        /**
         * The startup_ strings come in message and title pairs, and in every pair the message is
         * one below its title. For example, architecture_mismatch_message is 2131690083 and
         * architecture_mismatch_title is 2131690084; the pattern continues through
         * signature_check_error at 2131690093 and 2131690094.
         */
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
        public static final int steps = 2131690097;
        public static final int take_photo_fail = 2131690100;
        /**
         * The six time_picker_dialog names are consecutive, 2131690109 to 2131690114, and timeout
         * and the first tip_ names continue the run up to 2131690118.
         */
        public static final int time_picker_dialog_am = 2131690109;
        public static final int time_picker_dialog_hour_minute_separator = 2131690110;
        public static final int time_picker_dialog_minute_second_separator = 2131690111;
        public static final int time_picker_dialog_pm = 2131690112;
        public static final int time_picker_dialog_second_subsecond_separator = 2131690113;
        public static final int time_picker_dialog_title = 2131690114;
        public static final int timeout = 2131690115;
        public static final int tip_bank_card = 2131690116;
        public static final int tip_blink = 2131690117;
        public static final int tip_compare = 2131690118;
        /**
         * tip_face_check_capture_fail jumps to 2131690122 after tip_compare (2131690118). The
         * remaining tip_ names have further holes at 2131690127 and 2131690133, before tipblink
         * (2131690134).
         */
        public static final int tip_face_check_capture_fail = 2131690122;
        public static final int tip_face_check_fail = 2131690123;
        public static final int tip_face_recognize = 2131690124;
        public static final int tip_id_card_emblem = 2131690125;
        public static final int tip_id_card_face = 2131690126;
        public static final int tip_open_camera_fail = 2131690128;
        public static final int tip_open_mouse = 2131690129;
        public static final int tip_recognize_fail = 2131690130;
        public static final int tip_recognizing = 2131690131;
        public static final int tip_stare_screen = 2131690132;
        public static final int tipblink = 2131690134;
        public static final int tippose = 2131690135;
        public static final int tipsmouth = 2131690136;
        /**
         * The upload_ and uploading strings are consecutive (2131690175 to 2131690177).
         * verify_error and verify_success follow much later, at 2131690204 and 2131690205.
         */
        public static final int upload_photo_fail = 2131690175;
        public static final int upload_photo_success = 2131690176;
        public static final int uploading = 2131690177;
        public static final int verify_error = 2131690204;
        public static final int verify_success = 2131690205;
        public static final int week_picker_dialog_title = 2131690208;
        /**
         * The five entries starting here run from 2131690219 to 2131690223 without a gap. They are
         * the last literal-only group before the yzlbrowser_ names.
         */
        public static final int xwalk_cancel = 2131690219;
        public static final int xwalk_close = 2131690220;
        public static final int xwalk_continue = 2131690221;
        public static final int xwalk_get_crosswalk = 2131690222;
        public static final int xwalk_retry = 2131690223;
        /**
         * A blank final, set to 2131690225 in the static block below. The 70 names from here to
         * the end of this holder hold every value from 2131690225 to 2131690294, once each and in
         * declaration order. Even so, 49 of them are blank finals and 21 carry literals, with the
         * two kinds interleaved. The nine names ending at yzlbrowser_fav_store_local get
         * 2131690225 to 2131690233 from the static block.
         */
        public static final int yzlbrowser_action_fav;
        public static final int yzlbrowser_action_parse_qrcode;
        public static final int yzlbrowser_action_save_image;
        public static final int yzlbrowser_action_share_to_friends;
        public static final int yzlbrowser_action_share_to_timeline;
        public static final int yzlbrowser_fail_get_image;
        public static final int yzlbrowser_fav_fail;
        public static final int yzlbrowser_fav_ok;
        public static final int yzlbrowser_fav_store_local;
        /**
         * The four font_size strings keep their literals, 2131690234 to 2131690237, in spelling
         * order: extre_large is lowest, then large, normal and small. Being constant variables,
         * they can be switch case labels; their neighbours yzlbrowser_fav_store_local (2131690233)
         * and yzlbrowser_invalid_qrcode (2131690238) cannot.
         */
        public static final int yzlbrowser_font_size_extre_large = 2131690234;
        public static final int yzlbrowser_font_size_large = 2131690235;
        public static final int yzlbrowser_font_size_normal = 2131690236;
        public static final int yzlbrowser_font_size_small = 2131690237;
        /**
         * From here to yzlbrowser_wfs_error_wifi_unavailable, 17 blank finals take 2131690238 to
         * 2131690254 from the static block. This is the longest unbroken blank-final run in
         * StringRes. yzlbrowser_wfs_tip_stop_notify then resumes literals at 2131690255.
         */
        public static final int yzlbrowser_invalid_qrcode;
        public static final int yzlbrowser_loading;
        public static final int yzlbrowser_network_error;
        public static final int yzlbrowser_permission_grant_fail;
        public static final int yzlbrowser_permission_location_not_required;
        public static final int yzlbrowser_permission_not_required;
        public static final int yzlbrowser_permission_storage_not_required_download;
        public static final int yzlbrowser_qrcode_content;
        public static final int yzlbrowser_save_image_fail;
        public static final int yzlbrowser_save_image_success;
        public static final int yzlbrowser_wfs_checkin_error;
        public static final int yzlbrowser_wfs_checkin_notify;
        public static final int yzlbrowser_wfs_checkin_notify_tip;
        public static final int yzlbrowser_wfs_checkout_notify;
        public static final int yzlbrowser_wfs_checkout_notify_tip;
        public static final int yzlbrowser_wfs_error_setting_incorrect;
        public static final int yzlbrowser_wfs_error_wifi_unavailable;
        /**
         * At 2131690255, this literal constant sits between blank finals. A caller compiled
         * against it keeps 2131690255 even if only this file changes, while the blank-final
         * neighbours on either side are re-read from this class at run time.
         */
        public static final int yzlbrowser_wfs_tip_stop_notify = 2131690255;
        public static final int yzlbrowser_xylink_bottom_more = 2131690256;
        public static final int yzlbrowser_xylink_bottom_mute = 2131690257;
        /**
         * A blank final, set to 2131690258 below, between the literal 2131690257 above and the
         * literal 2131690259 below. From here to the end of the holder the two kinds alternate
         * with no rule visible in the names, so whether a field can be used in a constant
         * expression has to be checked field by field.
         */
        public static final int yzlbrowser_xylink_bottom_open_video;
        public static final int yzlbrowser_xylink_bottom_participants = 2131690259;
        public static final int yzlbrowser_xylink_bottom_share = 2131690260;
        public static final int yzlbrowser_xylink_call;
        public static final int yzlbrowser_xylink_call_drop = 2131690262;
        public static final int yzlbrowser_xylink_call_no_video;
        public static final int yzlbrowser_xylink_call_to = 2131690264;
        public static final int yzlbrowser_xylink_call_video_mute;
        public static final int yzlbrowser_xylink_call_video_requesting = 2131690266;
        public static final int yzlbrowser_xylink_cell_state_pstn_incall;
        public static final int yzlbrowser_xylink_close_meeting = 2131690268;
        public static final int yzlbrowser_xylink_close_video;
        public static final int yzlbrowser_xylink_exit_audio;
        public static final int yzlbrowser_xylink_input_hint = 2131690271;
        public static final int yzlbrowser_xylink_invitation = 2131690272;
        public static final int yzlbrowser_xylink_meeting_host = 2131690273;
        public static final int yzlbrowser_xylink_mute_all = 2131690274;
        /**
         * Sixteen blank finals in a row start here and take 2131690275 to 2131690290, the
         * second-longest such run in this holder. Only the last four names, 2131690291 to
         * 2131690294, return to literals.
         */
        public static final int yzlbrowser_xylink_mute_by_leader;
        public static final int yzlbrowser_xylink_mute_by_network_Limit;
        public static final int yzlbrowser_xylink_mute_by_no_input;
        public static final int yzlbrowser_xylink_mute_by_user;
        public static final int yzlbrowser_xylink_network_status_error;
        public static final int yzlbrowser_xylink_network_status_local_wifi_issue;
        public static final int yzlbrowser_xylink_network_status_low_local;
        public static final int yzlbrowser_xylink_network_status_low_local_hardware;
        public static final int yzlbrowser_xylink_network_status_low_remote;
        public static final int yzlbrowser_xylink_network_status_normal;
        public static final int yzlbrowser_xylink_notice;
        public static final int yzlbrowser_xylink_open_audio;
        public static final int yzlbrowser_xylink_participants;
        public static final int yzlbrowser_xylink_pstn_app_cell_text;
        public static final int yzlbrowser_xylink_search;
        public static final int yzlbrowser_xylink_switch_call_in;
        /**
         * The final four string names are literals, 2131690291 to 2131690294. The last of them,
         * 2131690294, is the largest value in StringRes.
         */
        public static final int yzlbrowser_xylink_switch_camera = 2131690291;
        public static final int yzlbrowser_xylink_tab_contact = 2131690292;
        public static final int yzlbrowser_xylink_tab_device = 2131690293;
        public static final int yzlbrowser_xylink_tab_record = 2131690294;

        static {
            // Assigns the 49 blank finals of StringRes in rising order, from 2131690225 to
            // 2131690290, matching their declaration order. Java's definite-assignment rules
            // require exactly one assignment here for every blank final in the holder. Adding a
            // blank field above without a line here, or repeating a name, therefore fails
            // compilation rather than leaving the field at zero.
            yzlbrowser_action_fav = 2131690225;
            yzlbrowser_action_parse_qrcode = 2131690226;
            yzlbrowser_action_save_image = 2131690227;
            yzlbrowser_action_share_to_friends = 2131690228;
            yzlbrowser_action_share_to_timeline = 2131690229;
            yzlbrowser_fail_get_image = 2131690230;
            yzlbrowser_fav_fail = 2131690231;
            yzlbrowser_fav_ok = 2131690232;
            yzlbrowser_fav_store_local = 2131690233;
            // After the nine names above, the values skip 2131690234 to 2131690237, which are held
            // by the literal font_size fields. This line picks up at 2131690238.
            yzlbrowser_invalid_qrcode = 2131690238;
            yzlbrowser_loading = 2131690239;
            yzlbrowser_network_error = 2131690240;
            yzlbrowser_permission_grant_fail = 2131690241;
            yzlbrowser_permission_location_not_required = 2131690242;
            yzlbrowser_permission_not_required = 2131690243;
            yzlbrowser_permission_storage_not_required_download = 2131690244;
            yzlbrowser_qrcode_content = 2131690245;
            yzlbrowser_save_image_fail = 2131690246;
            yzlbrowser_save_image_success = 2131690247;
            yzlbrowser_wfs_checkin_error = 2131690248;
            yzlbrowser_wfs_checkin_notify = 2131690249;
            yzlbrowser_wfs_checkin_notify_tip = 2131690250;
            yzlbrowser_wfs_checkout_notify = 2131690251;
            yzlbrowser_wfs_checkout_notify_tip = 2131690252;
            yzlbrowser_wfs_error_setting_incorrect = 2131690253;
            yzlbrowser_wfs_error_wifi_unavailable = 2131690254;
            // These assignments fill the values that literals skip. 2131690258 here sits between
            // the literals 2131690257 and 2131690259. The next lines fill 2131690261, 2131690263
            // and 2131690265, around the literals 2131690260, 2131690262, 2131690264 and
            // 2131690266.
            yzlbrowser_xylink_bottom_open_video = 2131690258;
            yzlbrowser_xylink_call = 2131690261;
            yzlbrowser_xylink_call_no_video = 2131690263;
            yzlbrowser_xylink_call_video_mute = 2131690265;
            yzlbrowser_xylink_cell_state_pstn_incall = 2131690267;
            yzlbrowser_xylink_close_video = 2131690269;
            yzlbrowser_xylink_exit_audio = 2131690270;
            yzlbrowser_xylink_mute_by_leader = 2131690275;
            yzlbrowser_xylink_mute_by_network_Limit = 2131690276;
            yzlbrowser_xylink_mute_by_no_input = 2131690277;
            yzlbrowser_xylink_mute_by_user = 2131690278;
            yzlbrowser_xylink_network_status_error = 2131690279;
            yzlbrowser_xylink_network_status_local_wifi_issue = 2131690280;
            yzlbrowser_xylink_network_status_low_local = 2131690281;
            yzlbrowser_xylink_network_status_low_local_hardware = 2131690282;
            yzlbrowser_xylink_network_status_low_remote = 2131690283;
            yzlbrowser_xylink_network_status_normal = 2131690284;
            yzlbrowser_xylink_notice = 2131690285;
            yzlbrowser_xylink_open_audio = 2131690286;
            yzlbrowser_xylink_participants = 2131690287;
            yzlbrowser_xylink_pstn_app_cell_text = 2131690288;
            yzlbrowser_xylink_search = 2131690289;
            yzlbrowser_xylink_switch_call_in = 2131690290;
        }
    }

    /**
     * Raw identifiers from 2131623936 (beep) to 2131623965 (yzlbrowser_ripples), declared in name
     * order with values rising the same way. Of those 30 values, only 2131623938 has no field; it
     * falls between blink (2131623937) and compare (2131623939).
     */
    public static final class RawRes {
        public static final int beep = 2131623936;
        public static final int blink = 2131623937;
        public static final int compare = 2131623939;
        public static final int contacts_api = 2131623940;
        public static final int device_capabilities_api = 2131623941;
        public static final int empty = 2131623942;
        /**
         * RawRes.hold is 2131623943, and AnimRes below also declares hold, with 2130771994.
         * Importing both holders' members on demand and writing hold unqualified is a compile-time
         * ambiguity, so the holder name has to be written out.
         */
        public static final int hold = 2131623943;
        public static final int icudtl = 2131623944;
        public static final int idcardmodel = 2131623945;
        public static final int launch_screen_api = 2131623946;
        public static final int livenessmodel = 2131623947;
        /**
         * The raw names in this group run consecutively from 2131623948 to 2131623956. Their
         * suffixes match string names in StringRes, but the values differ; for example, the raw
         * _yaw is 2131623954 and the string _yaw is 2131689926.
         */
        public static final int meglive_eye_blink = 2131623948;
        public static final int meglive_failed = 2131623949;
        public static final int meglive_mouth_open = 2131623950;
        public static final int meglive_pitch_down = 2131623951;
        public static final int meglive_success = 2131623952;
        public static final int meglive_well_done = 2131623953;
        public static final int meglive_yaw = 2131623954;
        public static final int meglive_yaw_left = 2131623955;
        public static final int meglive_yaw_right = 2131623956;
        public static final int messaging_api = 2131623957;
        public static final int model = 2131623958;
        public static final int nod = 2131623959;
        public static final int open_mouse = 2131623960;
        public static final int shake_head = 2131623961;
        public static final int wifidirect_api = 2131623962;
        public static final int xwalk = 2131623963;
        /**
         * yzl_ripples (2131623964) and yzlbrowser_ripples (2131623965) have adjacent values but
         * are different kinds of field. The first is a literal constant copied into callers; the
         * second is a blank final read from this class. Only the first can appear in a switch case
         * label.
         */
        public static final int yzl_ripples = 2131623964;
        /**
         * A blank final, given 2131623965 in the static block. It is the highest raw value, and
         * reading it is the only way a RawRes read initializes RawRes.
         */
        public static final int yzlbrowser_ripples;

        static {
            // The single assignment in this holder's static block. Without it, yzlbrowser_ripples
            // would be left unassigned, which Java rejects at compile time.
            yzlbrowser_ripples = 2131623965;
        }
    }

    /**
     * Layout identifiers from 2131427328 to 2131427577, in name order with values rising the same
     * way. The first 30 names, abc_action_bar_title_item through activity_card_rec, are
     * consecutive from 2131427328 to 2131427357; after that the holder thins out.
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
        public static final int activity_card_rec = 2131427357;
        /**
         * activity_choose_images resumes at 2131427360 after the run ending at 2131427357, and
         * activity_face_rec takes 2131427361. activity_take_photos then jumps to 2131427388,
         * leaving 26 values without a field.
         */
        public static final int activity_choose_images = 2131427360;
        public static final int activity_face_rec = 2131427361;
        public static final int activity_take_photos = 2131427388;
        /**
         * The two autofill_ layouts are 2131427402 and 2131427403. The four names after them run
         * consecutively from 2131427410 to 2131427413, and bottom_title_layout continues at
         * 2131427414.
         */
        public static final int autofill_keyboard_accessory_icon = 2131427402;
        public static final int autofill_keyboard_accessory_item = 2131427403;
        public static final int bd_ocr_activity_camera = 2131427410;
        public static final int bd_ocr_confirm_result = 2131427411;
        public static final int bd_ocr_crop = 2131427412;
        public static final int bd_ocr_take_picture = 2131427413;
        public static final int bottom_title_layout = 2131427414;
        /**
         * From color_picker_advanced_component at 2131427419 to design_text_input_password_icon at
         * 2131427441, every value has a layout name: 23 names for 23 values.
         */
        public static final int color_picker_advanced_component = 2131427419;
        public static final int color_picker_dialog_content = 2131427420;
        public static final int color_picker_dialog_title = 2131427421;
        public static final int common_dialog_loading = 2131427422;
        public static final int contacts_activity_listview = 2131427423;
        public static final int contacts_activity_main = 2131427424;
        public static final int contacts_listview_item = 2131427425;
        public static final int date_time_picker_dialog = 2131427426;
        public static final int date_time_suggestion = 2131427427;
        public static final int design_bottom_navigation_item = 2131427428;
        public static final int design_bottom_sheet_dialog = 2131427429;
        public static final int design_layout_snackbar = 2131427430;
        public static final int design_layout_snackbar_include = 2131427431;
        public static final int design_layout_tab_icon = 2131427432;
        public static final int design_layout_tab_text = 2131427433;
        public static final int design_menu_item_action_area = 2131427434;
        public static final int design_navigation_item = 2131427435;
        public static final int design_navigation_item_header = 2131427436;
        public static final int design_navigation_item_separator = 2131427437;
        public static final int design_navigation_item_subheader = 2131427438;
        public static final int design_navigation_menu = 2131427439;
        public static final int design_navigation_menu_item = 2131427440;
        public static final int design_text_input_password_icon = 2131427441;
        /**
         * dialog_image_preview (2131427444), the two dialog_listview names (2131427446,
         * 2131427447) and dropdown_item (2131427449) each skip one value. gridview_item then jumps
         * to 2131427474.
         */
        public static final int dialog_image_preview = 2131427444;
        public static final int dialog_listview = 2131427446;
        public static final int dialog_listview_item = 2131427447;
        public static final int dropdown_item = 2131427449;
        public static final int gridview_item = 2131427474;
        /**
         * idcardscan_layout here is 2131427479, while IdRes has a field of the same name with
         * 2131296656. Importing both holders' members on demand makes an unqualified use of that
         * name ambiguous.
         */
        public static final int idcardscan_layout = 2131427479;
        /**
         * The imagepicker_ layouts take 2131427480 to 2131427490, with 2131427483 and 2131427489
         * unused. The four inappbrowser_ layouts then continue unbroken from 2131427491 to
         * 2131427494.
         */
        public static final int imagepicker_activity_camera = 2131427480;
        public static final int imagepicker_activity_crop = 2131427481;
        public static final int imagepicker_activity_grid = 2131427482;
        public static final int imagepicker_activity_preview = 2131427484;
        public static final int imagepicker_adaper_list_item = 2131427485;
        public static final int imagepicker_adapter_camera_item = 2131427486;
        public static final int imagepicker_adapter_folder_item = 2131427487;
        public static final int imagepicker_pop_folder = 2131427488;
        public static final int imagepicker_toolbar = 2131427490;
        public static final int inappbrowser_activity_file_download = 2131427491;
        public static final int inappbrowser_file_download_item = 2131427492;
        public static final int inappbrowser_layout_browser = 2131427493;
        public static final int inappbrowser_layout_errpage = 2131427494;
        public static final int index_view_overlay = 2131427495;
        /**
         * The six lbs_ layouts (2131427497 to 2131427502) and the two liveness_ layouts
         * (2131427503, 2131427504) form one unbroken run.
         */
        public static final int lbs_activity_main = 2131427497;
        public static final int lbs_activity_select_location = 2131427498;
        public static final int lbs_activity_show_locations = 2131427499;
        public static final int lbs_dialog_show_locations_detail = 2131427500;
        public static final int lbs_poi_listview_item = 2131427501;
        public static final int lbs_recycler_view_footer_layout = 2131427502;
        public static final int liveness_detection_step = 2131427503;
        public static final int liveness_layout = 2131427504;
        /**
         * multi_field_time_picker_dialog (2131427520) and the fifteen notification_ layouts
         * (2131427521 to 2131427535) form one consecutive run, and pagerview_item continues it at
         * 2131427536.
         */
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
        public static final int pagerview_item = 2131427536;
        /**
         * From here to validation_message_bubble (2131427569), the names are sparse: popup
         * 2131427541 and 2131427542, scanner 2131427545 to 2131427548, select_dialog 2131427554 to
         * 2131427556, then single entries.
         */
        public static final int popup_window_menu_item_layout = 2131427541;
        public static final int popup_window_menu_layout = 2131427542;
        public static final int scanner_activity = 2131427545;
        public static final int scanner_capture = 2131427546;
        public static final int scanner_capture_title = 2131427547;
        public static final int scanner_capture_tools = 2131427548;
        public static final int select_dialog_item_material = 2131427554;
        public static final int select_dialog_multichoice_material = 2131427555;
        public static final int select_dialog_singlechoice_material = 2131427556;
        public static final int support_simple_spinner_dropdown_item = 2131427557;
        public static final int toolsbar = 2131427561;
        public static final int two_field_date_picker = 2131427566;
        public static final int validation_message_bubble = 2131427569;
        /**
         * yzlbrowser_activity_main keeps the literal 2131427571. The six names after it are blank
         * finals that get 2131427572 to 2131427577 in the static block, so the seven yzlbrowser_
         * layouts are consecutive even though only the first is a compile-time constant.
         */
        public static final int yzlbrowser_activity_main = 2131427571;
        /**
         * A blank final. Reading it, or any of the five below it, initializes LayoutRes first and
         * returns the value set in the static block, 2131427572 for this one.
         */
        public static final int yzlbrowser_activity_xycall;
        public static final int yzlbrowser_cell_state_view;
        public static final int yzlbrowser_dialog_font_size;
        public static final int yzlbrowser_fragment;
        public static final int yzlbrowser_xylink_participant_list_item;
        public static final int yzlbrowser_xylink_user_list_item;

        static {
            // Assigns the six blank layout identifiers in declaration order, 2131427572 to
            // 2131427577. A change to one of these numbers takes effect for every caller without
            // recompiling it. A change to a literal field above does not: the old value stays
            // inside each caller's compiled code.
            yzlbrowser_activity_xycall = 2131427572;
            yzlbrowser_cell_state_view = 2131427573;
            yzlbrowser_dialog_font_size = 2131427574;
            yzlbrowser_fragment = 2131427575;
            yzlbrowser_xylink_participant_list_item = 2131427576;
            yzlbrowser_xylink_user_list_item = 2131427577;
        }
    }

    /**
     * View identifiers from 2131296256 (action0) to 2131297117
     * (yzlbrowser_menu_share_to_timeline), the largest of the nine holders. Declarations are in
     * name order, and values rise the same way once blank finals are counted at their static-block
     * values. 71 names are blank finals, spread through the alphabet rather than kept together,
     * each filling a value between literal neighbours.
     */
    public static final class IdRes {
        /**
         * The seventeen names from action0 to action_mode_close_button are consecutive, 2131296256
         * to 2131296272.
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
         * action_sheet_dialog_title starts at 2131296276, skipping 2131296273 to 2131296275. From
         * here the names run unbroken to add_icon at 2131296289.
         */
        public static final int action_sheet_dialog_title = 2131296276;
        public static final int action_sheet_dialog_title_text = 2131296277;
        public static final int action_sheet_list_item = 2131296278;
        public static final int action_sheet_list_item_name = 2131296279;
        public static final int action_sheet_listview = 2131296280;
        public static final int action_text = 2131296281;
        public static final int actions = 2131296282;
        public static final int activity_card_recognize = 2131296283;
        public static final int activity_chooser_view_content = 2131296284;
        public static final int activity_loading_rootRel = 2131296285;
        public static final int activity_main_bottomTitle = 2131296286;
        public static final int add = 2131296287;
        public static final int add_button_container = 2131296288;
        public static final int add_icon = 2131296289;
        public static final int adr = 2131296290;
        public static final int album_button = 2131296295;
        public static final int alertTitle = 2131296296;
        public static final int all = 2131296297;
        public static final int always = 2131296298;
        public static final int ampm = 2131296299;
        public static final int arrow_image = 2131296301;
        /**
         * audio is a blank final set to 2131296303, between arrow_image (2131296301) and auto
         * (2131296304); the value order follows the spelling, audio before auto. A switch over
         * view identifiers can name auto as a case label but not audio, whose value is only
         * assigned when IdRes is initialized.
         */
        public static final int audio;
        public static final int auto = 2131296304;
        public static final int auto_focus = 2131296305;
        public static final int autofill_keyboard_accessory_item_label = 2131296306;
        public static final int autofill_keyboard_accessory_item_sublabel = 2131296307;
        public static final int autofittextureview = 2131296308;
        /**
         * avatar gets 2131296309 in the static block, between autofittextureview (2131296308) and
         * back (2131296311). IdRes.back is a different number from StringRes.back (2131689552).
         */
        public static final int avatar;
        public static final int back = 2131296311;
        public static final int bdmap_location_details_header = 2131296321;
        public static final int beginning = 2131296322;
        /**
         * bg_turn gets 2131296323, one above beginning (2131296322) and one below bottom
         * (2131296324).
         */
        public static final int bg_turn;
        /**
         * bottom and bottom_bar are literals (2131296324 and 2131296326), while bottom_audio
         * (2131296325) and the names from bottom_invitation to bottom_video are blank finals.
         * 2131296330 is unused, so bottom_video at 2131296331 is not bottom_participants plus one.
         */
        public static final int bottom = 2131296324;
        public static final int bottom_audio;
        public static final int bottom_bar = 2131296326;
        public static final int bottom_invitation;
        public static final int bottom_mute_mic;
        public static final int bottom_participants;
        public static final int bottom_video;
        public static final int browser = 2131296332;
        public static final int browserview = 2131296335;
        /**
         * The btn_ names are sparse. Sixteen names sit between 2131296336 and 2131296366, with
         * holes at 2131296340 to 2131296344, 2131296349, 2131296352 to 2131296359 and 2131296365.
         */
        public static final int btn_auto_select = 2131296336;
        public static final int btn_back = 2131296337;
        public static final int btn_bdmap_around = 2131296338;
        public static final int btn_bdmap_navigator = 2131296339;
        public static final int btn_close = 2131296345;
        public static final int btn_confirm = 2131296346;
        public static final int btn_folder = 2131296347;
        public static final int btn_get_location = 2131296348;
        public static final int btn_more = 2131296350;
        public static final int btn_ok = 2131296351;
        public static final int btn_preview = 2131296360;
        public static final int btn_revise_select = 2131296361;
        public static final int btn_select = 2131296362;
        public static final int btn_send = 2131296363;
        public static final int btn_show = 2131296364;
        public static final int btn_start_location = 2131296366;
        public static final int buttonPanel = 2131296372;
        /**
         * button_call is a blank final set to 2131296374; 2131296373, just after buttonPanel
         * (2131296372), has no field. button_meeting_host, further down, is the only other blank
         * final among the button_ names, at 2131296384.
         */
        public static final int button_call;
        public static final int button_change_camera = 2131296375;
        public static final int button_confirm = 2131296377;
        public static final int button_get_contacts_more = 2131296380;
        public static final int button_get_contacts_one = 2131296381;
        public static final int button_meeting_host;
        public static final int button_preview_images = 2131296386;
        public static final int button_recognize = 2131296387;
        public static final int button_scan = 2131296389;
        /**
         * The four take_photo buttons are consecutive, 2131296394 to 2131296397, in spelling
         * order: the plain name is lowest, then back, cancel and confirm.
         */
        public static final int button_take_photo = 2131296394;
        public static final int button_take_photo_back = 2131296395;
        public static final int button_take_photo_cancel = 2131296396;
        public static final int button_take_photo_confirm = 2131296397;
        /**
         * call_number gets 2131296399 from the static block, and camera follows as a literal at
         * 2131296400.
         */
        public static final int call_number;
        public static final int camera = 2131296400;
        public static final int camera_view = 2131296401;
        public static final int cancel_action = 2131296402;
        public static final int cancel_button = 2131296403;
        /**
         * cancel_call is a blank final at 2131296404, between the literals cancel_button
         * (2131296403) and card_rec_tip (2131296405).
         */
        public static final int cancel_call;
        public static final int card_rec_tip = 2131296405;
        public static final int card_rec_tip_view = 2131296406;
        public static final int cb_check = 2131296409;
        public static final int cb_original = 2131296410;
        /**
         * The cell_ names fill 2131296411 to 2131296428 without a gap. All but two are blank
         * finals: cell_state_away (2131296418) and cell_state_away_text (2131296419) are the only
         * literals in that run.
         */
        public static final int cell_cancel_addother;
        public static final int cell_no_video_text;
        public static final int cell_state_add_other_bg;
        public static final int cell_state_add_other_failed_bg;
        public static final int cell_state_audio;
        public static final int cell_state_audio_only_incall;
        public static final int cell_state_audio_small;
        /**
         * These two literals sit in the middle of the blank-final cell_ run, so of the 18 cell_
         * names they are the only two usable as switch case labels.
         */
        public static final int cell_state_away = 2131296418;
        public static final int cell_state_away_text = 2131296419;
        public static final int cell_state_bg;
        public static final int cell_state_black_40_bg;
        public static final int cell_state_loading;
        public static final int cell_state_mute_audio_bg;
        public static final int cell_state_pstn;
        public static final int cell_state_pstn_incall;
        public static final int cell_state_user_profile_loadingname;
        public static final int cell_state_user_profile_name;
        public static final int cell_video_mute_text;
        /**
         * center, center_horizontal and center_vertical are 2131296429 to 2131296431. check_box
         * then jumps to 2131296452.
         */
        public static final int center = 2131296429;
        public static final int center_horizontal = 2131296430;
        public static final int center_vertical = 2131296431;
        /**
         * check_box (2131296452) and checkbox (2131296453) are separate fields with different
         * values, even though their names differ only by an underscore. Using one in place of the
         * other still compiles, but refers to a different identifier.
         */
        public static final int check_box = 2131296452;
        public static final int checkbox = 2131296453;
        public static final int checkbox_edit = 2131296454;
        public static final int choose_photo = 2131296455;
        public static final int chronometer = 2131296457;
        public static final int circle = 2131296458;
        public static final int clip_horizontal = 2131296460;
        public static final int clip_vertical = 2131296461;
        public static final int close_button = 2131296467;
        public static final int collapseActionView = 2131296468;
        public static final int color_button_swatch = 2131296469;
        public static final int color_picker_advanced = 2131296470;
        public static final int color_picker_simple = 2131296471;
        public static final int confirm_button = 2131296475;
        public static final int confirm_result_container = 2131296476;
        public static final int conn_mt_dial_to_text = 2131296477;
        /**
         * The eleven contact_ names are consecutive, from contact at 2131296478 to contact_tel at
         * 2131296488. Their select_false and select_true values are unrelated to the user_select_
         * fields further down.
         */
        public static final int contact = 2131296478;
        public static final int contact_avatar = 2131296479;
        public static final int contact_name = 2131296480;
        public static final int contact_numbers = 2131296481;
        public static final int contact_select = 2131296482;
        public static final int contact_select_all = 2131296483;
        public static final int contact_select_all_false = 2131296484;
        public static final int contact_select_all_true = 2131296485;
        public static final int contact_select_false = 2131296486;
        public static final int contact_select_true = 2131296487;
        public static final int contact_tel = 2131296488;
        public static final int content = 2131296490;
        public static final int contentPanel = 2131296491;
        /**
         * control_password and control_password_confirm get 2131296498 and 2131296499 in the
         * static block. crop_container then starts at 2131296501, since 2131296500 is unused.
         */
        public static final int control_password;
        public static final int control_password_confirm;
        public static final int crop_container = 2131296501;
        public static final int crop_mask_view = 2131296502;
        public static final int crop_view = 2131296503;
        public static final int crop_view_container = 2131296504;
        public static final int cropviewlayout_crop = 2131296505;
        public static final int custom = 2131296507;
        public static final int customPanel = 2131296508;
        public static final int date = 2131296510;
        public static final int date_picker = 2131296514;
        public static final int date_time_suggestion = 2131296515;
        public static final int date_time_suggestion_label = 2131296516;
        public static final int date_time_suggestion_value = 2131296517;
        public static final int debugRectangle = 2131296518;
        public static final int decode = 2131296519;
        public static final int decode_failed = 2131296520;
        public static final int decode_succeeded = 2131296521;
        public static final int decor_content_parent = 2131296522;
        public static final int default_activity_button = 2131296523;
        public static final int desc = 2131296525;
        public static final int design_bottom_sheet = 2131296526;
        public static final int design_menu_item_action_area = 2131296527;
        public static final int design_menu_item_action_area_stub = 2131296528;
        public static final int design_menu_item_text = 2131296529;
        public static final int design_navigation_view = 2131296530;
        /**
         * detail is a blank final at 2131296531, between design_navigation_view (2131296530) and
         * the literal detail_ names starting at 2131296532.
         */
        public static final int detail;
        public static final int detail_desc = 2131296532;
        public static final int detail_email = 2131296533;
        public static final int detail_remark = 2131296534;
        public static final int detail_tel = 2131296535;
        public static final int detail_url = 2131296536;
        public static final int detection_step_image = 2131296537;
        public static final int detection_step_linear = 2131296538;
        public static final int detection_step_name = 2131296539;
        public static final int detection_step_timeoutRel = 2131296540;
        public static final int detection_step_timeout_garden = 2131296541;
        public static final int detection_step_timeout_progressBar = 2131296542;
        public static final int dialog_list = 2131296543;
        public static final int dialog_list_root = 2131296544;
        public static final int disableHome = 2131296545;
        public static final int display_image_view = 2131296546;
        /**
         * drop_call gets 2131296551 in the static block, directly below dropdown_icon
         * (2131296552).
         */
        public static final int drop_call;
        public static final int dropdown_icon = 2131296552;
        public static final int dropdown_label = 2131296553;
        public static final int dropdown_label_wrapper = 2131296554;
        public static final int dropdown_popup_window = 2131296555;
        public static final int dropdown_sublabel = 2131296556;
        public static final int edit_query = 2131296558;
        public static final int end = 2131296568;
        /**
         * end_meeting is a blank final at 2131296569, between the literals end (2131296568) and
         * end_padder (2131296570).
         */
        public static final int end_meeting;
        public static final int end_padder = 2131296570;
        public static final int enterAlways = 2131296571;
        public static final int enterAlwaysCollapsed = 2131296572;
        public static final int errpage = 2131296574;
        public static final int exitUntilCollapsed = 2131296575;
        public static final int expand_activities_button = 2131296576;
        public static final int expanded_menu = 2131296577;
        public static final int face_check_tip = 2131296578;
        public static final int fill = 2131296607;
        public static final int fill_horizontal = 2131296608;
        public static final int fill_vertical = 2131296609;
        public static final int fixed = 2131296610;
        public static final int footer = 2131296612;
        public static final int footer_bar = 2131296613;
        public static final int footer_placeholder = 2131296620;
        public static final int front = 2131296629;
        /**
         * full_display_name gets 2131296630 in the static block. It follows front (2131296629),
         * and gradient resumes the literals at 2131296633.
         */
        public static final int full_display_name;
        public static final int gradient = 2131296633;
        public static final int gradient_border = 2131296634;
        public static final int grid_view = 2131296635;
        public static final int gridview = 2131296636;
        /**
         * hangup, at 2131296637, is the only blank final between gridview (2131296636) and header
         * (2131296638).
         */
        public static final int hangup;
        public static final int header = 2131296638;
        public static final int header_bar_close_image_view = 2131296641;
        public static final int home = 2131296646;
        public static final int homeAsUp = 2131296647;
        public static final int hour = 2131296648;
        public static final int icon = 2131296650;
        public static final int icon_around = 2131296651;
        public static final int icon_group = 2131296652;
        public static final int icon_navigation = 2131296653;
        public static final int icon_view = 2131296654;
        /**
         * The twelve idcardscan_layout names are consecutive, 2131296656 to 2131296667. The first
         * shares its name with a LayoutRes field that holds 2131427479.
         */
        public static final int idcardscan_layout = 2131296656;
        public static final int idcardscan_layout_error_type = 2131296657;
        public static final int idcardscan_layout_fps = 2131296658;
        public static final int idcardscan_layout_horizontalTitle = 2131296659;
        public static final int idcardscan_layout_idCardImage = 2131296660;
        public static final int idcardscan_layout_idCardImageRel = 2131296661;
        public static final int idcardscan_layout_idCardText = 2131296662;
        public static final int idcardscan_layout_indicator = 2131296663;
        public static final int idcardscan_layout_newIndicator = 2131296664;
        public static final int idcardscan_layout_surface = 2131296665;
        public static final int idcardscan_layout_topTitle = 2131296666;
        public static final int idcardscan_layout_verticalTitle = 2131296667;
        public static final int ifRoom = 2131296668;
        public static final int image = 2131296669;
        /**
         * imageView (2131296670) and image_view (2131296677) are distinct fields whose names
         * differ only in case and underscore. Their values are seven apart, with image_mute_mic
         * and image_video among the values between them.
         */
        public static final int imageView = 2131296670;
        /**
         * image_mute_mic (2131296672) and image_video (2131296676) are blank finals. The literals
         * around them leave 2131296671 and 2131296673 to 2131296675 without a field.
         */
        public static final int image_mute_mic;
        public static final int image_video;
        public static final int image_view = 2131296677;
        public static final int image_view_back = 2131296681;
        public static final int image_view_container = 2131296686;
        public static final int image_view_icon = 2131296691;
        public static final int image_view_tool_flashlight = 2131296703;
        public static final int image_view_tool_image = 2131296704;
        public static final int image_viewpager = 2131296709;
        public static final int imageview_back = 2131296711;
        public static final int imageview_photo = 2131296712;
        /**
         * inappbrowser is a blank final at 2131296715, between imageview_photo (2131296712) and
         * include1 (2131296716).
         */
        public static final int inappbrowser;
        public static final int include1 = 2131296716;
        public static final int index = 2131296717;
        public static final int index_view = 2131296718;
        public static final int info = 2131296719;
        public static final int item_touch_helper_previous_elevation = 2131296720;
        public static final int iv_cover = 2131296721;
        public static final int iv_folder_check = 2131296722;
        public static final int iv_thumb = 2131296723;
        public static final int largeLabel = 2131296724;
        /**
         * large_text gets 2131296725 in the static block, between the literals largeLabel
         * (2131296724) and launch_product_query (2131296726).
         */
        public static final int large_text;
        public static final int launch_product_query = 2131296726;
        public static final int layout = 2131296727;
        public static final int layout_chosen = 2131296731;
        /**
         * Most of the layout_ names from here to layout_meeting_host are blank finals (2131296734,
         * then 2131296743 to 2131296746, and 2131296748). layout_loading (2131296747) is the one
         * literal in the run from 2131296743 to 2131296748.
         */
        public static final int layout_control;
        public static final int layout_edit = 2131296736;
        public static final int layout_get_control;
        public static final int layout_host;
        public static final int layout_input_password;
        public static final int layout_invitation;
        public static final int layout_loading = 2131296747;
        public static final int layout_meeting_host;
        public static final int layout_panel = 2131296751;
        public static final int layout_toolbar = 2131296757;
        public static final int layout_tools = 2131296759;
        public static final int lbs_select_marker = 2131296762;
        public static final int lbs_selected_location_container = 2131296763;
        public static final int lbs_selected_position_addr = 2131296764;
        public static final int left = 2131296765;
        public static final int light_button = 2131296766;
        public static final int line1 = 2131296767;
        public static final int line3 = 2131296768;
        public static final int listMode = 2131296769;
        public static final int listView = 2131296770;
        public static final int list_item = 2131296771;
        public static final int list_view = 2131296772;
        public static final int listview_background_shape = 2131296773;
        /**
         * The nine liveness_layout names run consecutively from 2131296774 to 2131296782. The
         * blank final loading_cell_state_bg continues at 2131296783.
         */
        public static final int liveness_layout_bottom_tips_head = 2131296774;
        public static final int liveness_layout_facemask = 2131296775;
        public static final int liveness_layout_first_layout = 2131296776;
        public static final int liveness_layout_head_mask = 2131296777;
        public static final int liveness_layout_progressbar = 2131296778;
        public static final int liveness_layout_promptText = 2131296779;
        public static final int liveness_layout_rootRel = 2131296780;
        public static final int liveness_layout_second_layout = 2131296781;
        public static final int liveness_layout_textureview = 2131296782;
        public static final int loading_cell_state_bg;
        public static final int location_img = 2131296785;
        public static final int main_pos_layout = 2131296792;
        public static final int main_text = 2131296793;
        public static final int map_app_tip = 2131296794;
        public static final int map_view_select_location = 2131296795;
        public static final int map_view_show_locations = 2131296796;
        public static final int margin = 2131296797;
        public static final int mask = 2131296798;
        public static final int mask_all = 2131296799;
        public static final int masked = 2131296800;
        public static final int masker = 2131296801;
        public static final int media_actions = 2131296803;
        public static final int middle = 2131296804;
        public static final int milli = 2131296805;
        public static final int mini = 2131296806;
        public static final int minute = 2131296807;
        public static final int more_colors_button = 2131296812;
        public static final int more_colors_button_border = 2131296813;
        public static final int more_file = 2131296814;
        public static final int multiply = 2131296817;
        /**
         * multiply (2131296817) is a literal, then the three blank finals mute, mute_all and name
         * hold 2131296818 to 2131296820. navigation_header_container, at 2131296821, is a literal
         * again.
         */
        public static final int mute;
        public static final int mute_all;
        public static final int name;
        public static final int navigation_header_container = 2131296821;
        /**
         * network_state (2131296823) and network_state_timer (2131296824) are blank finals,
         * followed directly by the literal never (2131296825).
         */
        public static final int network_state;
        public static final int network_state_timer;
        public static final int never = 2131296825;
        public static final int none = 2131296829;
        public static final int normal = 2131296830;
        /**
         * normal_text gets 2131296831 in the static block, between normal (2131296830) and
         * notification_background (2131296833).
         */
        public static final int normal_text;
        public static final int notification_background = 2131296833;
        public static final int notification_main_column = 2131296834;
        public static final int notification_main_column_container = 2131296835;
        /**
         * outgoing_container (2131296842) and participants (2131296848) are isolated blank finals,
         * each sitting between literals: overlay_view is 2131296843, and parentPanel is
         * 2131296847.
         */
        public static final int outgoing_container;
        public static final int overlay_view = 2131296843;
        public static final int overly_text = 2131296844;
        public static final int parallax = 2131296846;
        public static final int parentPanel = 2131296847;
        public static final int participants;
        public static final int photoView = 2131296851;
        public static final int photo_amount = 2131296852;
        public static final int pickers = 2131296853;
        public static final int pin = 2131296854;
        public static final int position_in_year = 2131296858;
        public static final int preview_view = 2131296860;
        public static final int progress_circular = 2131296862;
        public static final int progress_dialog_tv = 2131296863;
        public static final int progress_horizontal = 2131296864;
        public static final int progressbar = 2131296865;
        public static final int quit = 2131296867;
        public static final int radio = 2131296868;
        public static final int rectangle = 2131296873;
        public static final int recycler_view_contact_list = 2131296876;
        public static final int recycler_view_file_list = 2131296879;
        /**
         * recycler_view_participant_list gets 2131296882 in the static block, between the literals
         * recycler_view_file_list (2131296879) and recycler_view_poi_list (2131296883).
         * recycler_view_users (2131296886) and remote_video_view (2131296887) are also blank
         * finals.
         */
        public static final int recycler_view_participant_list;
        public static final int recycler_view_poi_list = 2131296883;
        public static final int recycler_view_users;
        public static final int remote_video_view;
        public static final int restart_preview = 2131296891;
        public static final int return_scan_result = 2131296893;
        public static final int right = 2131296894;
        public static final int right_icon = 2131296895;
        public static final int right_side = 2131296896;
        public static final int rotate_button = 2131296899;
        public static final int scan_view = 2131296900;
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
        /**
         * search_view is a blank final at 2131296919, between the literals search_src_text
         * (2131296918) and search_voice_btn (2131296920).
         */
        public static final int search_view;
        public static final int search_voice_btn = 2131296920;
        public static final int second = 2131296921;
        public static final int second_colon = 2131296922;
        public static final int second_dot = 2131296923;
        public static final int seek_bar = 2131296925;
        /**
         * seek_bar_font_size gets 2131296926, one above the literal seek_bar (2131296925) and one
         * below select_action_menu_copy (2131296927).
         */
        public static final int seek_bar_font_size;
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
        /**
         * small_display_name (2131296947) and small_text (2131296948) are blank finals, between
         * smallLabel (2131296946) and small_window_layout (2131296949).
         */
        public static final int small_display_name;
        public static final int small_text;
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
        public static final int surfaceview = 2131296963;
        public static final int swipe_refresh_layout = 2131296964;
        public static final int switch_button = 2131296966;
        /**
         * switch_camera (2131296967) and switch_speaker (2131296971) are blank finals, while
         * switch_button (2131296966) is a literal. 2131296968 to 2131296970 have no field here.
         */
        public static final int switch_camera;
        public static final int switch_speaker;
        public static final int tabMode = 2131296973;
        /**
         * The three tab_ names are blank finals at 2131296976, 2131296977 and 2131296980, between
         * the literals tabMode (2131296973) and take_photo (2131296982).
         */
        public static final int tab_contact;
        public static final int tab_device;
        public static final int tab_record;
        public static final int take_photo = 2131296982;
        public static final int take_photo_button = 2131296983;
        public static final int take_picture_container = 2131296984;
        public static final int text = 2131296985;
        public static final int text2 = 2131296986;
        public static final int textSpacerNoButtons = 2131296987;
        public static final int textSpacerNoTitle = 2131296988;
        public static final int text_debug_info = 2131296989;
        public static final int text_input_password_toggle = 2131296990;
        /**
         * text_video is a blank final at 2131296991, just after text_input_password_toggle
         * (2131296990). text_view_back then continues at 2131296994.
         */
        public static final int text_video;
        public static final int text_view_back = 2131296994;
        public static final int text_view_cancel = 2131296995;
        public static final int text_view_delete = 2131296999;
        public static final int text_view_errmsg = 2131297001;
        public static final int text_view_loading = 2131297006;
        public static final int text_view_name = 2131297008;
        public static final int text_view_result = 2131297013;
        public static final int text_view_size = 2131297014;
        public static final int text_view_text = 2131297017;
        public static final int text_view_tip = 2131297018;
        public static final int text_wrapper = 2131297025;
        public static final int textinput_counter = 2131297026;
        public static final int textinput_error = 2131297027;
        public static final int textview_crop = 2131297028;
        public static final int textview_error = 2131297029;
        public static final int textview_number = 2131297030;
        public static final int textview_result = 2131297031;
        public static final int textview_result_log = 2131297032;
        public static final int textview_show_contacts = 2131297033;
        public static final int textview_title = 2131297034;
        public static final int time = 2131297035;
        public static final int time_picker = 2131297036;
        public static final int title = 2131297037;
        public static final int titleDividerNoCustom = 2131297038;
        public static final int title_desc = 2131297039;
        public static final int title_email = 2131297040;
        public static final int title_remark = 2131297041;
        public static final int title_tel = 2131297043;
        public static final int title_template = 2131297044;
        public static final int toolbar = 2131297045;
        public static final int tools_bar_image_view_back = 2131297046;
        public static final int tools_bar_image_view_more = 2131297047;
        public static final int tools_bar_layout_title = 2131297048;
        public static final int tools_bar_left_views = 2131297049;
        public static final int tools_bar_right_menu = 2131297050;
        public static final int tools_bar_right_views = 2131297051;
        public static final int tools_bar_text_view_title = 2131297052;
        public static final int top = 2131297053;
        public static final int topPanel = 2131297054;
        public static final int top_content = 2131297055;
        public static final int top_view = 2131297056;
        public static final int touch_outside = 2131297057;
        public static final int transition_current_scene = 2131297058;
        public static final int transition_scene_layoutid_cache = 2131297059;
        public static final int tv_des = 2131297060;
        public static final int tv_folder_name = 2131297064;
        public static final int tv_image_count = 2131297065;
        public static final int up = 2131297067;
        public static final int useLogo = 2131297072;
        public static final int user_avatar = 2131297073;
        public static final int user_desc = 2131297075;
        /**
         * The user_ names alternate kinds. user_list_item (2131297077) is a blank final, user_name
         * (2131297078) and user_select (2131297079) are literals, user_select_false and
         * user_select_true (2131297080, 2131297081) are blank finals, and user_view (2131297082)
         * is a literal.
         */
        public static final int user_list_item;
        public static final int user_name = 2131297078;
        public static final int user_select = 2131297079;
        /**
         * user_select_false here is 2131297080, while DrawableRes declares a field of the same
         * name holding 2131231248. The two numbers are unrelated, so the holder name decides which
         * one code gets.
         */
        public static final int user_select_false;
        public static final int user_select_true;
        public static final int user_view = 2131297082;
        /**
         * video_container, at 2131297085, is the last blank final in IdRes and the last assignment
         * in its static block.
         */
        public static final int video_container;
        public static final int view_offset_helper = 2131297090;
        public static final int viewfinder_view = 2131297093;
        public static final int viewpager = 2131297094;
        public static final int visible = 2131297095;
        public static final int withText = 2131297108;
        public static final int wrap_content = 2131297109;
        public static final int year = 2131297110;
        /**
         * The seven yzlbrowser_menu_ names are consecutive, 2131297111 to 2131297117, and hold the
         * highest values in IdRes.
         */
        public static final int yzlbrowser_menu_fav = 2131297111;
        public static final int yzlbrowser_menu_fontsize = 2131297112;
        public static final int yzlbrowser_menu_open_by_local = 2131297113;
        public static final int yzlbrowser_menu_open_download_list = 2131297114;
        public static final int yzlbrowser_menu_refresh = 2131297115;
        public static final int yzlbrowser_menu_share_to_friend = 2131297116;
        public static final int yzlbrowser_menu_share_to_timeline = 2131297117;

        static {
            // Assigns the 71 blank view identifiers in declaration order, rising from 2131296303
            // for audio to 2131297085 for video_container. Reading any one of them runs this whole
            // block first. Reading a literal IdRes field such as back does not initialize IdRes at
            // all.
            audio = 2131296303;
            avatar = 2131296309;
            bg_turn = 2131296323;
            bottom_audio = 2131296325;
            bottom_invitation = 2131296327;
            bottom_mute_mic = 2131296328;
            bottom_participants = 2131296329;
            bottom_video = 2131296331;
            button_call = 2131296374;
            button_meeting_host = 2131296384;
            call_number = 2131296399;
            cancel_call = 2131296404;
            cell_cancel_addother = 2131296411;
            cell_no_video_text = 2131296412;
            cell_state_add_other_bg = 2131296413;
            cell_state_add_other_failed_bg = 2131296414;
            cell_state_audio = 2131296415;
            cell_state_audio_only_incall = 2131296416;
            cell_state_audio_small = 2131296417;
            cell_state_bg = 2131296420;
            cell_state_black_40_bg = 2131296421;
            cell_state_loading = 2131296422;
            cell_state_mute_audio_bg = 2131296423;
            cell_state_pstn = 2131296424;
            cell_state_pstn_incall = 2131296425;
            cell_state_user_profile_loadingname = 2131296426;
            cell_state_user_profile_name = 2131296427;
            cell_video_mute_text = 2131296428;
            control_password = 2131296498;
            control_password_confirm = 2131296499;
            detail = 2131296531;
            drop_call = 2131296551;
            end_meeting = 2131296569;
            full_display_name = 2131296630;
            hangup = 2131296637;
            image_mute_mic = 2131296672;
            image_video = 2131296676;
            inappbrowser = 2131296715;
            large_text = 2131296725;
            layout_control = 2131296734;
            layout_get_control = 2131296743;
            layout_host = 2131296744;
            layout_input_password = 2131296745;
            layout_invitation = 2131296746;
            layout_meeting_host = 2131296748;
            loading_cell_state_bg = 2131296783;
            mute = 2131296818;
            mute_all = 2131296819;
            name = 2131296820;
            network_state = 2131296823;
            network_state_timer = 2131296824;
            normal_text = 2131296831;
            outgoing_container = 2131296842;
            participants = 2131296848;
            recycler_view_participant_list = 2131296882;
            recycler_view_users = 2131296886;
            remote_video_view = 2131296887;
            search_view = 2131296919;
            seek_bar_font_size = 2131296926;
            small_display_name = 2131296947;
            small_text = 2131296948;
            switch_camera = 2131296967;
            switch_speaker = 2131296971;
            tab_contact = 2131296976;
            tab_device = 2131296977;
            tab_record = 2131296980;
            text_video = 2131296991;
            user_list_item = 2131297077;
            user_select_false = 2131297080;
            user_select_true = 2131297081;
            video_container = 2131297085;
        }
    }

    /**
     * Drawable identifiers from 2131230726 to 2131231306, in name order with values rising the
     * same way. 17 of them are blank finals, and all of those are among the yzlbrowser_ names at
     * the end.
     */
    public static final class DrawableRes {
        /**
         * The 83 abc_ names fill 2131230726 to 2131230808 without a gap. The next name,
         * action_sheet_item_background, is 2131230810.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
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
        public static final int action_sheet_item_background = 2131230810;
        public static final int arrow_right = 2131230823;
        public static final int autofill_chip_inset = 2131230824;
        public static final int avd_hide_password = 2131230825;
        public static final int avd_show_password = 2131230826;
        /**
         * bank_card_bg is 2131230829. The next sixteen names run consecutively from 2131230831 to
         * 2131230846, and a further three follow at 2131230855 to 2131230857.
         */
        public static final int bank_card_bg = 2131230829;
        public static final int bd_ocr_cancel = 2131230831;
        public static final int bd_ocr_close = 2131230832;
        public static final int bd_ocr_confirm = 2131230833;
        public static final int bd_ocr_gallery = 2131230834;
        public static final int bd_ocr_hint_align_bank_card = 2131230835;
        public static final int bd_ocr_hint_align_id_card = 2131230836;
        public static final int bd_ocr_hint_align_id_card_back = 2131230837;
        public static final int bd_ocr_id_card_locator_back = 2131230838;
        public static final int bd_ocr_id_card_locator_front = 2131230839;
        public static final int bd_ocr_light_off = 2131230840;
        public static final int bd_ocr_light_on = 2131230841;
        public static final int bd_ocr_reset = 2131230842;
        public static final int bd_ocr_rotate = 2131230843;
        public static final int bd_ocr_take_photo_highlight = 2131230844;
        public static final int bd_ocr_take_photo_normal = 2131230845;
        public static final int bd_ocr_take_photo_selector = 2131230846;
        public static final int bdmap_marker_icon = 2131230855;
        public static final int bdmap_marker_icon_focus = 2131230856;
        public static final int bdmap_marker_my_location = 2131230857;
        /**
         * bg_nothing (2131230859) through button_compat_shape (2131230874) are spread out, with
         * several holes. circle then jumps to 2131230888.
         */
        public static final int bg_nothing = 2131230859;
        public static final int btn_take_photo = 2131230864;
        public static final int btn_take_photo_pressed = 2131230865;
        public static final int bubble = 2131230866;
        public static final int bubble_arrow_up = 2131230867;
        public static final int button_blue_background = 2131230870;
        public static final int button_borderless_compat = 2131230872;
        public static final int button_compat = 2131230873;
        public static final int button_compat_shape = 2131230874;
        /**
         * DrawableRes.circle (2131230888) and IdRes.circle (2131296458) share a name but not a
         * value. Because the holder ranges never overlap, any value from 2131230726 to 2131231306
         * can only come from a DrawableRes field.
         */
        public static final int circle = 2131230888;
        public static final int color_button_background = 2131230892;
        public static final int color_picker_advanced_select_handle = 2131230893;
        public static final int color_picker_border = 2131230894;
        public static final int common_dialog_border = 2131230895;
        public static final int common_list_item_bg = 2131230896;
        public static final int common_loading_background = 2131230897;
        public static final int common_loading_drawable_72 = 2131230898;
        public static final int contacts_background_border_bottom = 2131230899;
        /**
         * contacts_badge1 to contacts_badge6 are consecutive, 2131230900 to 2131230905. Within
         * this run alone, adding 2131230899 to the digit in the name gives the value; no other
         * numbered family in this holder behaves that way.
         */
        public static final int contacts_badge1 = 2131230900;
        public static final int contacts_badge2 = 2131230901;
        public static final int contacts_badge3 = 2131230902;
        public static final int contacts_badge4 = 2131230903;
        public static final int contacts_badge5 = 2131230904;
        public static final int contacts_badge6 = 2131230905;
        public static final int contacts_button_blue_background = 2131230906;
        public static final int contacts_close_white_24dp = 2131230907;
        public static final int contacts_cursor = 2131230908;
        public static final int contacts_search_white_24dp = 2131230909;
        public static final int contacts_select_false = 2131230910;
        public static final int contacts_select_true = 2131230911;
        public static final int contacts_view_grey_bg = 2131230912;
        public static final int default_view = 2131230920;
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
         * The ic_ names are widely spaced, from 2131230994 to 2131231086. icon_app (2131231087)
         * and icon_app_small (2131231088) then follow directly after ic_warning.
         */
        public static final int ic_add_grey_24dp = 2131230994;
        public static final int ic_arrow_back_white_24dp = 2131231001;
        public static final int ic_arrow_back_white_48dp = 2131231002;
        public static final int ic_checkbox_checked_48dp = 2131231007;
        public static final int ic_checkbox_uncheck_48dp = 2131231008;
        public static final int ic_launcher = 2131231034;
        public static final int ic_menu_share_holo_light = 2131231037;
        public static final int ic_more_vert_white_24dp = 2131231039;
        public static final int ic_refresh_white_24dp = 2131231050;
        public static final int ic_search = 2131231055;
        public static final int ic_spinner_72 = 2131231069;
        public static final int ic_warning = 2131231086;
        public static final int icon_app = 2131231087;
        public static final int icon_app_small = 2131231088;
        /**
         * The imagepicker_ drawables take 2131231097 to 2131231108, with only 2131231099 missing,
         * between imagepicker_change_camera and imagepicker_grid_camera.
         */
        public static final int image_add_button_bg = 2131231090;
        public static final int image_view_blue_background = 2131231093;
        public static final int imagepicker_button_blue_background = 2131231097;
        public static final int imagepicker_change_camera = 2131231098;
        public static final int imagepicker_grid_camera = 2131231100;
        public static final int imagepicker_selector_back_press = 2131231101;
        public static final int imagepicker_selector_grid_camera_bg = 2131231102;
        public static final int imagepicker_selector_item_checked = 2131231103;
        public static final int imagepicker_take_photo = 2131231104;
        public static final int imagepicker_take_photo_back = 2131231105;
        public static final int imagepicker_take_photo_cancel = 2131231106;
        public static final int imagepicker_take_photo_confirm = 2131231107;
        public static final int imagepicker_take_photo_images = 2131231108;
        /**
         * The inappbrowser_ drawables use 2131231113 to 2131231115 and 2131231117 to 2131231119,
         * then jump to 2131231122. 2131231116, 2131231120 and 2131231121 are unused here.
         */
        public static final int inappbrowser_download_edit_bg = 2131231113;
        public static final int inappbrowser_download_edit_divider = 2131231114;
        public static final int inappbrowser_download_toolbar_bg = 2131231115;
        public static final int inappbrowser_ic_chevron_left_grey_700 = 2131231117;
        public static final int inappbrowser_ic_file_download_white_24dp = 2131231118;
        public static final int inappbrowser_ic_refresh_black_24dp = 2131231119;
        public static final int inappbrowser_progressbar_horizontal_bg = 2131231122;
        public static final int index_view_overlay_bg = 2131231125;
        /**
         * The nine lbs_ drawables are consecutive, 2131231126 to 2131231134.
         */
        public static final int lbs_app_marker = 2131231126;
        public static final int lbs_check_press = 2131231127;
        public static final int lbs_default_img = 2131231128;
        public static final int lbs_detail_item_border_all = 2131231129;
        public static final int lbs_loading_drawable_72 = 2131231130;
        public static final int lbs_location_details_default_icon = 2131231131;
        public static final int lbs_navigation = 2131231132;
        public static final int lbs_show_location_item_bg = 2131231133;
        public static final int lbs_show_location_user_bg = 2131231134;
        public static final int left_shadow = 2131231135;
        public static final int list_item_bg = 2131231137;
        /**
         * The 23 liveness_ drawables run unbroken from 2131231138 to 2131231160. The head_
         * suffixes are numbered by spelling, so liveness_head_down (2131231142) comes before
         * liveness_head_up (2131231148).
         */
        public static final int liveness_eye = 2131231138;
        public static final int liveness_eye_open_closed = 2131231139;
        public static final int liveness_faceppinside = 2131231140;
        public static final int liveness_head = 2131231141;
        public static final int liveness_head_down = 2131231142;
        public static final int liveness_head_left = 2131231143;
        public static final int liveness_head_pitch = 2131231144;
        public static final int liveness_head_pitch_down = 2131231145;
        public static final int liveness_head_pitch_up = 2131231146;
        public static final int liveness_head_right = 2131231147;
        public static final int liveness_head_up = 2131231148;
        public static final int liveness_head_yaw = 2131231149;
        public static final int liveness_head_yaw_left = 2131231150;
        public static final int liveness_head_yaw_right = 2131231151;
        public static final int liveness_layout_bottom_tips = 2131231152;
        public static final int liveness_layout_camera_mask = 2131231153;
        public static final int liveness_layout_head_mask = 2131231154;
        public static final int liveness_left = 2131231155;
        public static final int liveness_mouth = 2131231156;
        public static final int liveness_mouth_open_closed = 2131231157;
        public static final int liveness_phoneimage = 2131231158;
        public static final int liveness_right = 2131231159;
        public static final int liveness_surfacemask = 2131231160;
        /**
         * DrawableRes.loading_background is 2131231161, while ColorRes declares loading_background
         * as 2131099880. The two names must be reached through their holders.
         */
        public static final int loading_background = 2131231161;
        /**
         * From navigation_empty_icon (2131231180) through ondemand_overlay (2131231200), every
         * value has a field: 21 names for 21 values.
         */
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
        public static final int ocr_arrow_black = 2131231193;
        public static final int ocr_button_blue_bg = 2131231194;
        public static final int ocr_button_round_white_bg = 2131231195;
        public static final int ocr_face_rec_bg = 2131231196;
        public static final int ocr_id_card_emblem_bg = 2131231197;
        public static final int ocr_id_card_face_bg = 2131231198;
        public static final int ocr_preview_header_bg = 2131231199;
        public static final int ondemand_overlay = 2131231200;
        public static final int rectangle = 2131231206;
        public static final int recycler_divider = 2131231207;
        public static final int red = 2131231208;
        /**
         * The six scanner_ drawables are consecutive, 2131231210 to 2131231215.
         */
        public static final int scanner_ic_arrow_back_white_48dp = 2131231210;
        public static final int scanner_ic_qrcode_flashlight = 2131231211;
        public static final int scanner_ic_qrcode_image = 2131231212;
        public static final int scanner_image_view_ripple_transparent_bg = 2131231213;
        public static final int scanner_image_view_transparent_bg = 2131231214;
        public static final int scanner_qrcode_scan_line = 2131231215;
        public static final int sfz_back = 2131231227;
        public static final int sfz_front = 2131231228;
        public static final int style_checkbox = 2131231231;
        public static final int switch_bg = 2131231232;
        /**
         * user_select_false and user_select_true here are 2131231248 and 2131231249. IdRes has
         * fields with the same two names, set to 2131297080 and 2131297081 in its static block.
         */
        public static final int user_select_false = 2131231248;
        public static final int user_select_true = 2131231249;
        public static final int verify_checkmark = 2131231250;
        /**
         * yzlbrowser_ic_app gets 2131231265 in the static block and starts a run that ends at
         * 2131231306 with no gap. Blank finals and literals are mixed throughout that run.
         */
        public static final int yzlbrowser_ic_app;
        public static final int yzlbrowser_slider_thumb_bg = 2131231266;
        public static final int yzlbrowser_widget_slider_bg = 2131231267;
        public static final int yzlbrowser_widget_slider_fg = 2131231268;
        public static final int yzlbrowser_widget_slider_style = 2131231269;
        public static final int yzlbrowser_xylink_bg_cell_state_big = 2131231270;
        public static final int yzlbrowser_xylink_bg_cell_state_small = 2131231271;
        public static final int yzlbrowser_xylink_bg_white_disabled = 2131231272;
        public static final int yzlbrowser_xylink_bottom_audio = 2131231273;
        public static final int yzlbrowser_xylink_bottom_close_video;
        public static final int yzlbrowser_xylink_bottom_invitation = 2131231275;
        public static final int yzlbrowser_xylink_bottom_mute_mic;
        public static final int yzlbrowser_xylink_bottom_mute_mic_blue;
        public static final int yzlbrowser_xylink_bottom_mute_mic_muted;
        public static final int yzlbrowser_xylink_bottom_open_video;
        public static final int yzlbrowser_xylink_bottom_participants = 2131231280;
        public static final int yzlbrowser_xylink_button_blue_bg = 2131231281;
        public static final int yzlbrowser_xylink_button_red_bg = 2131231282;
        public static final int yzlbrowser_xylink_cell_state_loading_small = 2131231283;
        public static final int yzlbrowser_xylink_close_white_24dp;
        public static final int yzlbrowser_xylink_contact_user;
        public static final int yzlbrowser_xylink_contact_user_no_border = 2131231286;
        public static final int yzlbrowser_xylink_cursor;
        public static final int yzlbrowser_xylink_drop_call;
        public static final int yzlbrowser_xylink_ic_cancle_addother = 2131231289;
        public static final int yzlbrowser_xylink_icon_addother_imcoming_turn = 2131231290;
        public static final int yzlbrowser_xylink_mic_off = 2131231291;
        public static final int yzlbrowser_xylink_mic_off_small = 2131231292;
        /**
         * The four network_state names are blank finals numbered by spelling: four is 2131231293,
         * one 2131231294, three 2131231295 and two 2131231296. Computing the value for two as one
         * plus one would give three.
         */
        public static final int yzlbrowser_xylink_network_state_four;
        public static final int yzlbrowser_xylink_network_state_one;
        public static final int yzlbrowser_xylink_network_state_three;
        public static final int yzlbrowser_xylink_network_state_two;
        public static final int yzlbrowser_xylink_pstn_incall = 2131231297;
        public static final int yzlbrowser_xylink_search_white_24dp;
        public static final int yzlbrowser_xylink_shape_label_orange = 2131231299;
        public static final int yzlbrowser_xylink_slider_bg = 2131231300;
        public static final int yzlbrowser_xylink_switch_camera = 2131231301;
        /**
         * The two switch_speaker names are blank finals (2131231302 and 2131231303), placed
         * between the literals for the switch_camera drawable (2131231301) and the hangup_pressed
         * drawable (2131231304).
         */
        public static final int yzlbrowser_xylink_switch_speaker;
        public static final int yzlbrowser_xylink_switch_speaker_false;
        public static final int yzlbrowser_xylink_toolbar_p2p_hangup_pressed = 2131231304;
        public static final int yzlbrowser_xylink_video_display_name_bg = 2131231305;
        public static final int yzlbrowser_xylink_video_suspend = 2131231306;

        static {
            // Assigns the 17 blank drawable identifiers in declaration order, from 2131231265 to
            // 2131231303. Together with the literal yzlbrowser_ fields, they cover 2131231265 to
            // 2131231306 without a gap: 42 names for 42 values.
            yzlbrowser_ic_app = 2131231265;
            yzlbrowser_xylink_bottom_close_video = 2131231274;
            yzlbrowser_xylink_bottom_mute_mic = 2131231276;
            yzlbrowser_xylink_bottom_mute_mic_blue = 2131231277;
            yzlbrowser_xylink_bottom_mute_mic_muted = 2131231278;
            yzlbrowser_xylink_bottom_open_video = 2131231279;
            yzlbrowser_xylink_close_white_24dp = 2131231284;
            yzlbrowser_xylink_contact_user = 2131231285;
            yzlbrowser_xylink_cursor = 2131231287;
            yzlbrowser_xylink_drop_call = 2131231288;
            yzlbrowser_xylink_network_state_four = 2131231293;
            yzlbrowser_xylink_network_state_one = 2131231294;
            yzlbrowser_xylink_network_state_three = 2131231295;
            yzlbrowser_xylink_network_state_two = 2131231296;
            yzlbrowser_xylink_search_white_24dp = 2131231298;
            yzlbrowser_xylink_switch_speaker = 2131231302;
            yzlbrowser_xylink_switch_speaker_false = 2131231303;
        }
    }

    /**
     * Dimension identifiers from 2131165184 to 2131165391, in name order with values rising the
     * same way. Only the last field is a blank final.
     */
    public static final class DimenRes {
        /**
         * The 74 abc_ names fill 2131165184 to 2131165257 without a gap.
         */
        public static final int abc_action_bar_content_inset_material = 2131165184;
        public static final int abc_action_bar_content_inset_with_nav = 2131165185;
        public static final int abc_action_bar_default_height_material = 2131165186;
        public static final int abc_action_bar_default_padding_end_material = 2131165187;
        public static final int abc_action_bar_default_padding_start_material = 2131165188;
        public static final int abc_action_bar_elevation_material = 2131165189;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131165190;
        public static final int abc_action_bar_overflow_padding_end_material = 2131165191;
        public static final int abc_action_bar_overflow_padding_start_material = 2131165192;
        public static final int abc_action_bar_progress_bar_size = 2131165193;
        public static final int abc_action_bar_stacked_max_height = 2131165194;
        public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
        public static final int abc_action_button_min_height_material = 2131165198;
        public static final int abc_action_button_min_width_material = 2131165199;
        public static final int abc_action_button_min_width_overflow_material = 2131165200;
        public static final int abc_alert_dialog_button_bar_height = 2131165201;
        public static final int abc_button_inset_horizontal_material = 2131165202;
        public static final int abc_button_inset_vertical_material = 2131165203;
        public static final int abc_button_padding_horizontal_material = 2131165204;
        public static final int abc_button_padding_vertical_material = 2131165205;
        public static final int abc_cascading_menus_min_smallest_width = 2131165206;
        public static final int abc_config_prefDialogWidth = 2131165207;
        public static final int abc_control_corner_material = 2131165208;
        public static final int abc_control_inset_material = 2131165209;
        public static final int abc_control_padding_material = 2131165210;
        public static final int abc_dialog_fixed_height_major = 2131165211;
        public static final int abc_dialog_fixed_height_minor = 2131165212;
        public static final int abc_dialog_fixed_width_major = 2131165213;
        public static final int abc_dialog_fixed_width_minor = 2131165214;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165215;
        public static final int abc_dialog_list_padding_top_no_title = 2131165216;
        public static final int abc_dialog_min_width_major = 2131165217;
        public static final int abc_dialog_min_width_minor = 2131165218;
        public static final int abc_dialog_padding_material = 2131165219;
        public static final int abc_dialog_padding_top_material = 2131165220;
        public static final int abc_dialog_title_divider_material = 2131165221;
        public static final int abc_disabled_alpha_material_dark = 2131165222;
        public static final int abc_disabled_alpha_material_light = 2131165223;
        public static final int abc_dropdownitem_icon_width = 2131165224;
        public static final int abc_dropdownitem_text_padding_left = 2131165225;
        public static final int abc_dropdownitem_text_padding_right = 2131165226;
        public static final int abc_edit_text_inset_bottom_material = 2131165227;
        public static final int abc_edit_text_inset_horizontal_material = 2131165228;
        public static final int abc_edit_text_inset_top_material = 2131165229;
        public static final int abc_floating_window_z = 2131165230;
        public static final int abc_list_item_padding_horizontal_material = 2131165231;
        public static final int abc_panel_menu_list_width = 2131165232;
        public static final int abc_progress_bar_height_material = 2131165233;
        public static final int abc_search_view_preferred_height = 2131165234;
        public static final int abc_search_view_preferred_width = 2131165235;
        public static final int abc_seekbar_track_background_height_material = 2131165236;
        public static final int abc_seekbar_track_progress_height_material = 2131165237;
        public static final int abc_select_dialog_padding_start_material = 2131165238;
        public static final int abc_switch_padding = 2131165239;
        public static final int abc_text_size_body_1_material = 2131165240;
        public static final int abc_text_size_body_2_material = 2131165241;
        public static final int abc_text_size_button_material = 2131165242;
        public static final int abc_text_size_caption_material = 2131165243;
        public static final int abc_text_size_display_1_material = 2131165244;
        public static final int abc_text_size_display_2_material = 2131165245;
        public static final int abc_text_size_display_3_material = 2131165246;
        public static final int abc_text_size_display_4_material = 2131165247;
        public static final int abc_text_size_headline_material = 2131165248;
        public static final int abc_text_size_large_material = 2131165249;
        public static final int abc_text_size_medium_material = 2131165250;
        public static final int abc_text_size_menu_header_material = 2131165251;
        public static final int abc_text_size_menu_material = 2131165252;
        public static final int abc_text_size_small_material = 2131165253;
        public static final int abc_text_size_subhead_material = 2131165254;
        public static final int abc_text_size_subtitle_material_toolbar = 2131165255;
        public static final int abc_text_size_title_material = 2131165256;
        public static final int abc_text_size_title_material_toolbar = 2131165257;
        /**
         * activity_horizontal_margin (2131165259) and activity_vertical_margin (2131165261) have
         * one unused value before each of them: 2131165258 and 2131165260.
         */
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165261;
        /**
         * The camera margins (2131165268 to 2131165271), the cardview names and the first color
         * names continue unbroken to 2131165278. custom_toolbar_bar_height then takes 2131165280,
         * skipping 2131165279.
         */
        public static final int camera_bottom_margin = 2131165268;
        public static final int camera_left_margin = 2131165269;
        public static final int camera_right_margin = 2131165270;
        public static final int camera_top_margin = 2131165271;
        public static final int cardview_compat_inset_shadow = 2131165272;
        public static final int cardview_default_elevation = 2131165273;
        public static final int cardview_default_radius = 2131165274;
        public static final int color_button_height = 2131165275;
        public static final int color_picker_gradient_margin = 2131165276;
        public static final int config_min_scaling_span = 2131165277;
        public static final int config_min_scaling_touch_major = 2131165278;
        public static final int custom_toolbar_bar_height = 2131165280;
        /**
         * The 38 design_ names run unbroken from 2131165281 to 2131165318, and the two
         * disabled_alpha names continue at 2131165319 and 2131165320.
         */
        public static final int design_appbar_elevation = 2131165281;
        public static final int design_bottom_navigation_active_item_max_width = 2131165282;
        public static final int design_bottom_navigation_active_text_size = 2131165283;
        public static final int design_bottom_navigation_elevation = 2131165284;
        public static final int design_bottom_navigation_height = 2131165285;
        public static final int design_bottom_navigation_item_max_width = 2131165286;
        public static final int design_bottom_navigation_item_min_width = 2131165287;
        public static final int design_bottom_navigation_margin = 2131165288;
        public static final int design_bottom_navigation_shadow_height = 2131165289;
        public static final int design_bottom_navigation_text_size = 2131165290;
        public static final int design_bottom_sheet_modal_elevation = 2131165291;
        public static final int design_bottom_sheet_peek_height_min = 2131165292;
        public static final int design_fab_border_width = 2131165293;
        public static final int design_fab_elevation = 2131165294;
        public static final int design_fab_image_size = 2131165295;
        public static final int design_fab_size_mini = 2131165296;
        public static final int design_fab_size_normal = 2131165297;
        public static final int design_fab_translation_z_pressed = 2131165298;
        public static final int design_navigation_elevation = 2131165299;
        public static final int design_navigation_icon_padding = 2131165300;
        public static final int design_navigation_icon_size = 2131165301;
        public static final int design_navigation_max_width = 2131165302;
        public static final int design_navigation_padding_bottom = 2131165303;
        public static final int design_navigation_separator_vertical_padding = 2131165304;
        public static final int design_snackbar_action_inline_max_width = 2131165305;
        public static final int design_snackbar_background_corner_radius = 2131165306;
        public static final int design_snackbar_elevation = 2131165307;
        public static final int design_snackbar_extra_spacing_horizontal = 2131165308;
        public static final int design_snackbar_max_width = 2131165309;
        public static final int design_snackbar_min_width = 2131165310;
        public static final int design_snackbar_padding_horizontal = 2131165311;
        public static final int design_snackbar_padding_vertical = 2131165312;
        public static final int design_snackbar_padding_vertical_2lines = 2131165313;
        public static final int design_snackbar_text_size = 2131165314;
        public static final int design_tab_max_width = 2131165315;
        public static final int design_tab_scrollable_min_width = 2131165316;
        public static final int design_tab_text_size = 2131165317;
        public static final int design_tab_text_size_2line = 2131165318;
        public static final int disabled_alpha_material_dark = 2131165319;
        public static final int disabled_alpha_material_light = 2131165320;
        /**
         * From dropdown_item_divider_height (2131165322) to link_preview_overlay_radius
         * (2131165339), every value has a field: 18 names for 18 values.
         */
        public static final int dropdown_item_divider_height = 2131165322;
        public static final int dropdown_item_height = 2131165323;
        public static final int highlight_alpha_material_colored = 2131165324;
        public static final int highlight_alpha_material_dark = 2131165325;
        public static final int highlight_alpha_material_light = 2131165326;
        public static final int hint_alpha_material_dark = 2131165327;
        public static final int hint_alpha_material_light = 2131165328;
        public static final int hint_pressed_alpha_material_dark = 2131165329;
        public static final int hint_pressed_alpha_material_light = 2131165330;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165331;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165332;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165333;
        public static final int keyboard_accessory_chip_height = 2131165334;
        public static final int keyboard_accessory_half_padding = 2131165335;
        public static final int keyboard_accessory_height = 2131165336;
        public static final int keyboard_accessory_padding = 2131165337;
        public static final int keyboard_accessory_text_size = 2131165338;
        public static final int link_preview_overlay_radius = 2131165339;
        public static final int margin_normal = 2131165343;
        /**
         * The fifteen notification_ dimensions are consecutive, 2131165350 to 2131165364, after
         * margin_normal at 2131165343.
         */
        public static final int notification_action_icon_size = 2131165350;
        public static final int notification_action_text_size = 2131165351;
        public static final int notification_big_circle_margin = 2131165352;
        public static final int notification_content_margin_start = 2131165353;
        public static final int notification_large_icon_height = 2131165354;
        public static final int notification_large_icon_width = 2131165355;
        public static final int notification_main_column_padding_top = 2131165356;
        public static final int notification_media_narrow_margin = 2131165357;
        public static final int notification_right_icon_size = 2131165358;
        public static final int notification_right_side_padding_top = 2131165359;
        public static final int notification_small_icon_background_padding = 2131165360;
        public static final int notification_small_icon_size_as_large = 2131165361;
        public static final int notification_subtext_size = 2131165362;
        public static final int notification_top_pad = 2131165363;
        public static final int notification_top_pad_large_text = 2131165364;
        /**
         * padding_large, padding_n, padding_normal and padding_small are 2131165366, 2131165367,
         * 2131165368 and 2131165370. They follow spelling order, so padding_n sits between large
         * and normal, and 2131165369 is unused.
         */
        public static final int padding_large = 2131165366;
        public static final int padding_n = 2131165367;
        public static final int padding_normal = 2131165368;
        public static final int padding_small = 2131165370;
        /**
         * The text_font_size names are numbered by spelling, not by size: extremely_large
         * 2131165376, large 2131165377, normal 2131165378, small 2131165379, very_large
         * 2131165380.
         */
        public static final int text_font_size_extremely_large = 2131165376;
        public static final int text_font_size_large = 2131165377;
        public static final int text_font_size_normal = 2131165378;
        public static final int text_font_size_small = 2131165379;
        public static final int text_font_size_very_large = 2131165380;
        /**
         * title_hight (2131165383) and the six tools_bar_ names (2131165384 to 2131165389) are
         * consecutive.
         */
        public static final int title_hight = 2131165383;
        public static final int tools_bar_button_size = 2131165384;
        public static final int tools_bar_height = 2131165385;
        public static final int tools_bar_padding = 2131165386;
        public static final int tools_bar_popup_menu_text_size = 2131165387;
        public static final int tools_bar_title_padding = 2131165388;
        public static final int tools_bar_title_size = 2131165389;
        /**
         * A blank final with the odd spelling pandding, set to 2131165391 in the static block.
         * 2131165390, just above tools_bar_title_size, has no field.
         */
        public static final int yzlbrowser_xylink_local_cell_pandding;

        static {
            // The only static assignment in DimenRes. Reading this field initializes DimenRes,
            // while reading any other DimenRes field does not.
            yzlbrowser_xylink_local_cell_pandding = 2131165391;
        }
    }

    /**
     * Color identifiers from 2131099648 to 2131099971, in name order with values rising the same
     * way. Three are blank finals: color_black and two of the yzlbrowser_ colours.
     */
    public static final class ColorRes {
        /**
         * The 25 abc_ colours fill 2131099648 to 2131099672. The accent_ and action_sheet_ names
         * continue to 2131099677, and background_floating_material_dark then jumps to 2131099691.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
        public static final int abc_background_cache_hint_selector_material_light = 2131099649;
        public static final int abc_btn_colored_borderless_text_material = 2131099650;
        public static final int abc_btn_colored_text_material = 2131099651;
        public static final int abc_color_highlight_material = 2131099652;
        public static final int abc_hint_foreground_material_dark = 2131099653;
        public static final int abc_hint_foreground_material_light = 2131099654;
        public static final int abc_input_method_navigation_guard = 2131099655;
        public static final int abc_primary_text_disable_only_material_dark = 2131099656;
        public static final int abc_primary_text_disable_only_material_light = 2131099657;
        public static final int abc_primary_text_material_dark = 2131099658;
        public static final int abc_primary_text_material_light = 2131099659;
        public static final int abc_search_url_text = 2131099660;
        public static final int abc_search_url_text_normal = 2131099661;
        public static final int abc_search_url_text_pressed = 2131099662;
        public static final int abc_search_url_text_selected = 2131099663;
        public static final int abc_secondary_text_material_dark = 2131099664;
        public static final int abc_secondary_text_material_light = 2131099665;
        public static final int abc_tint_btn_checkable = 2131099666;
        public static final int abc_tint_default = 2131099667;
        public static final int abc_tint_edittext = 2131099668;
        public static final int abc_tint_seek_thumb = 2131099669;
        public static final int abc_tint_spinner = 2131099670;
        public static final int abc_tint_switch_thumb = 2131099671;
        public static final int abc_tint_switch_track = 2131099672;
        public static final int accent_material_dark = 2131099673;
        public static final int accent_material_light = 2131099674;
        public static final int action_sheet_dialog_background = 2131099675;
        public static final int action_sheet_dialog_title_color = 2131099676;
        public static final int action_sheet_text_color = 2131099677;
        public static final int background_floating_material_dark = 2131099691;
        public static final int background_floating_material_light = 2131099692;
        public static final int background_material_dark = 2131099693;
        public static final int background_material_light = 2131099694;
        /**
         * The bright_foreground names take 2131099705 to 2131099710, and the button_material names
         * follow at 2131099712 and 2131099713, after a single unused value.
         */
        public static final int bright_foreground_disabled_material_dark = 2131099705;
        public static final int bright_foreground_disabled_material_light = 2131099706;
        public static final int bright_foreground_inverse_material_dark = 2131099707;
        public static final int bright_foreground_inverse_material_light = 2131099708;
        public static final int bright_foreground_material_dark = 2131099709;
        public static final int bright_foreground_material_light = 2131099710;
        public static final int button_material_dark = 2131099712;
        public static final int button_material_light = 2131099713;
        public static final int cardview_dark_background = 2131099714;
        public static final int cardview_light_background = 2131099715;
        public static final int cardview_shadow_end_color = 2131099716;
        public static final int cardview_shadow_start_color = 2131099717;
        /**
         * colorAccent, colorPrimary and colorPrimaryDark (2131099727 to 2131099729) sort before
         * the underscore names. color_black follows at 2131099732, so 2131099730 and 2131099731
         * are unused.
         */
        public static final int colorAccent = 2131099727;
        public static final int colorPrimary = 2131099728;
        public static final int colorPrimaryDark = 2131099729;
        /**
         * A blank final, set to 2131099732 in the static block. It is the only blank final among
         * the plain color_ names, so among them color_black alone cannot be a switch case label.
         */
        public static final int color_black;
        public static final int color_blue = 2131099733;
        public static final int color_blue_100 = 2131099734;
        public static final int color_blue_200 = 2131099735;
        public static final int color_blue_300 = 2131099736;
        /**
         * color_blue_400 is 2131099737 and color_blue_500 is 2131099739. The unused 2131099738
         * between them shows that the numeric suffix does not map to a fixed step.
         */
        public static final int color_blue_400 = 2131099737;
        public static final int color_blue_500 = 2131099739;
        public static final int color_blue_600 = 2131099740;
        public static final int color_blue_primary = 2131099747;
        public static final int color_blue_primary_dark = 2131099748;
        public static final int color_grey_200 = 2131099751;
        public static final int color_grey_300 = 2131099752;
        public static final int color_grey_400 = 2131099753;
        /**
         * color_grey_50 (2131099754) sits between color_grey_400 (2131099753) and color_grey_500
         * (2131099755). The suffix is sorted as text, not as a number, so 50 lands after 400.
         */
        public static final int color_grey_50 = 2131099754;
        public static final int color_grey_500 = 2131099755;
        public static final int color_grey_600 = 2131099756;
        public static final int color_grey_700 = 2131099758;
        public static final int color_grey_800 = 2131099759;
        public static final int color_grey_900 = 2131099760;
        public static final int color_grey_text_1b = 2131099762;
        public static final int color_picker_background_color = 2131099772;
        public static final int color_picker_border_color = 2131099773;
        public static final int color_red_600 = 2131099776;
        public static final int color_transparent = 2131099778;
        public static final int color_white = 2131099782;
        /**
         * The twenty contacts_color_ names and the five contacts_ names after them are
         * consecutive, 2131099784 to 2131099808.
         */
        public static final int contacts_color_black = 2131099784;
        public static final int contacts_color_blue = 2131099785;
        public static final int contacts_color_blue_200 = 2131099786;
        public static final int contacts_color_blue_500 = 2131099787;
        public static final int contacts_color_blue_600 = 2131099788;
        public static final int contacts_color_blue_grey_50 = 2131099789;
        public static final int contacts_color_blue_primary = 2131099790;
        public static final int contacts_color_burly_wood = 2131099791;
        public static final int contacts_color_green = 2131099792;
        public static final int contacts_color_grey_200 = 2131099793;
        public static final int contacts_color_grey_300 = 2131099794;
        public static final int contacts_color_grey_50 = 2131099795;
        public static final int contacts_color_grey_700 = 2131099796;
        public static final int contacts_color_grey_text_1b = 2131099797;
        public static final int contacts_color_grey_text_a7 = 2131099798;
        public static final int contacts_color_red = 2131099799;
        public static final int contacts_color_red_600 = 2131099800;
        public static final int contacts_color_steel_blue = 2131099801;
        public static final int contacts_color_white = 2131099802;
        public static final int contacts_color_yellow_60 = 2131099803;
        public static final int contacts_content_background = 2131099804;
        public static final int contacts_footer_background = 2131099805;
        public static final int contacts_listview_divider_color = 2131099806;
        public static final int contacts_text_color = 2131099807;
        public static final int contacts_text_color_white = 2131099808;
        public static final int content_background = 2131099809;
        public static final int content_background_white = 2131099811;
        /**
         * The thirteen design_ colours take 2131099812 to 2131099824, and the dim_ and dropdown_
         * names continue unbroken to 2131099830.
         */
        public static final int design_bottom_navigation_shadow_color = 2131099812;
        public static final int design_error = 2131099813;
        public static final int design_fab_shadow_end_color = 2131099814;
        public static final int design_fab_shadow_mid_color = 2131099815;
        public static final int design_fab_shadow_start_color = 2131099816;
        public static final int design_fab_stroke_end_inner_color = 2131099817;
        public static final int design_fab_stroke_end_outer_color = 2131099818;
        public static final int design_fab_stroke_top_inner_color = 2131099819;
        public static final int design_fab_stroke_top_outer_color = 2131099820;
        public static final int design_snackbar_background_color = 2131099821;
        public static final int design_textinput_error_color_dark = 2131099822;
        public static final int design_textinput_error_color_light = 2131099823;
        public static final int design_tint_password_toggle = 2131099824;
        public static final int dim_foreground_disabled_material_dark = 2131099825;
        public static final int dim_foreground_disabled_material_light = 2131099826;
        public static final int dim_foreground_material_dark = 2131099827;
        public static final int dim_foreground_material_light = 2131099828;
        public static final int dropdown_dark_divider_color = 2131099829;
        public static final int dropdown_divider_color = 2131099830;
        public static final int foreground_material_dark = 2131099837;
        public static final int foreground_material_light = 2131099838;
        public static final int highlighted_text_material_dark = 2131099843;
        public static final int highlighted_text_material_light = 2131099844;
        /**
         * The fifteen imagepicker_ colours are consecutive, 2131099849 to 2131099863.
         */
        public static final int imagepicker_anti_flash_white = 2131099849;
        public static final int imagepicker_black = 2131099850;
        public static final int imagepicker_black11 = 2131099851;
        public static final int imagepicker_black_translucent = 2131099852;
        public static final int imagepicker_color_blue_300 = 2131099853;
        public static final int imagepicker_color_blue_500 = 2131099854;
        public static final int imagepicker_color_blue_600 = 2131099855;
        public static final int imagepicker_dark_slate_gray = 2131099856;
        public static final int imagepicker_dark_translucent = 2131099857;
        public static final int imagepicker_light_gray = 2131099858;
        public static final int imagepicker_status_bar = 2131099859;
        public static final int imagepicker_theme_body = 2131099860;
        public static final int imagepicker_top_bar = 2131099861;
        public static final int imagepicker_transparent = 2131099862;
        public static final int imagepicker_white = 2131099863;
        /**
         * The inappbrowser_ colours run from 2131099865 to 2131099876 with one hole, 2131099874,
         * between inappbrowser_color_teal_400 and inappbrowser_color_white.
         */
        public static final int inappbrowser_color_bar_border = 2131099865;
        public static final int inappbrowser_color_blue_50 = 2131099866;
        public static final int inappbrowser_color_blue_primary = 2131099867;
        public static final int inappbrowser_color_blue_primary_dark = 2131099868;
        public static final int inappbrowser_color_grey_300 = 2131099869;
        public static final int inappbrowser_color_grey_50 = 2131099870;
        public static final int inappbrowser_color_grey_500 = 2131099871;
        public static final int inappbrowser_color_grey_900 = 2131099872;
        public static final int inappbrowser_color_teal_400 = 2131099873;
        public static final int inappbrowser_color_white = 2131099875;
        public static final int inappbrowser_download_edit_delete_color = 2131099876;
        public static final int lbs_color_addr_title = 2131099878;
        public static final int listview_divider_color = 2131099879;
        public static final int loading_background = 2131099880;
        /**
         * The twelve material_ colours are consecutive, 2131099883 to 2131099894. As with
         * color_grey_50, material_grey_50 (2131099890) is numbered after material_grey_300
         * (2131099889).
         */
        public static final int material_blue_grey_800 = 2131099883;
        public static final int material_blue_grey_900 = 2131099884;
        public static final int material_blue_grey_950 = 2131099885;
        public static final int material_deep_teal_200 = 2131099886;
        public static final int material_deep_teal_500 = 2131099887;
        public static final int material_grey_100 = 2131099888;
        public static final int material_grey_300 = 2131099889;
        public static final int material_grey_50 = 2131099890;
        public static final int material_grey_600 = 2131099891;
        public static final int material_grey_800 = 2131099892;
        public static final int material_grey_850 = 2131099893;
        public static final int material_grey_900 = 2131099894;
        public static final int notification_action_color_filter = 2131099898;
        public static final int notification_icon_bg_color = 2131099899;
        public static final int notification_material_background_media_default_color = 2131099900;
        public static final int primary_dark_material_dark = 2131099903;
        public static final int primary_dark_material_light = 2131099904;
        public static final int primary_material_dark = 2131099905;
        public static final int primary_material_light = 2131099906;
        public static final int primary_text_default_material_dark = 2131099907;
        public static final int primary_text_default_material_light = 2131099908;
        public static final int primary_text_disabled_material_dark = 2131099909;
        public static final int primary_text_disabled_material_light = 2131099910;
        public static final int ripple_material_dark = 2131099913;
        public static final int ripple_material_light = 2131099914;
        /**
         * The nine scanner_ colours run unbroken from 2131099915 to 2131099923.
         */
        public static final int scanner_color_blue_500 = 2131099915;
        public static final int scanner_color_grey_900 = 2131099916;
        public static final int scanner_color_transparent_60_black = 2131099917;
        public static final int scanner_color_transparent_80_black = 2131099918;
        public static final int scanner_possible_result_points = 2131099919;
        public static final int scanner_result_view = 2131099920;
        public static final int scanner_text_color_white = 2131099921;
        public static final int scanner_viewfinder_mask = 2131099922;
        public static final int scanner_white = 2131099923;
        public static final int secondary_text_default_material_dark = 2131099925;
        public static final int secondary_text_default_material_light = 2131099926;
        public static final int secondary_text_disabled_material_dark = 2131099927;
        public static final int secondary_text_disabled_material_light = 2131099928;
        public static final int switch_thumb_disabled_material_dark = 2131099929;
        public static final int switch_thumb_disabled_material_light = 2131099930;
        public static final int switch_thumb_material_dark = 2131099931;
        public static final int switch_thumb_material_light = 2131099932;
        public static final int switch_thumb_normal_material_dark = 2131099933;
        public static final int switch_thumb_normal_material_light = 2131099934;
        public static final int text_color = 2131099938;
        public static final int text_color_light = 2131099939;
        public static final int text_color_white = 2131099941;
        /**
         * The yzlbrowser_ colours fill 2131099961 to 2131099971 without a gap. Only the two
         * holding 2131099963 and 2131099968 are blank finals.
         */
        public static final int yzlbrowser_color_black = 2131099961;
        public static final int yzlbrowser_color_white = 2131099962;
        public static final int yzlbrowser_xylink_blue;
        public static final int yzlbrowser_xylink_grey = 2131099964;
        public static final int yzlbrowser_xylink_nemo_black_40 = 2131099965;
        public static final int yzlbrowser_xylink_nemo_black_60 = 2131099966;
        public static final int yzlbrowser_xylink_nemo_green = 2131099967;
        public static final int yzlbrowser_xylink_no_video_bg;
        public static final int yzlbrowser_xylink_red = 2131099969;
        public static final int yzlbrowser_xylink_top_bottom_color = 2131099970;
        public static final int yzlbrowser_xylink_white_90 = 2131099971;

        static {
            // Assigns the three blank colour identifiers. color_black's 2131099732 is far below
            // the other two, because each value follows its name's place in the alphabet, not its
            // place in this block.
            color_black = 2131099732;
            yzlbrowser_xylink_blue = 2131099963;
            yzlbrowser_xylink_no_video_bg = 2131099968;
        }
    }

    /**
     * Animation identifiers from 2130771968 to 2130772020, the lowest range of the nine holders,
     * in name order with values rising the same way. rotate is the only blank final.
     */
    public static final class AnimRes {
        /**
         * The ten abc_ animations are consecutive, 2130771968 to 2130771977. The design_ names
         * then start at 2130771980.
         */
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
        public static final int design_bottom_sheet_slide_in = 2130771980;
        public static final int design_bottom_sheet_slide_out = 2130771981;
        public static final int design_fab_in = 2130771982;
        public static final int design_fab_out = 2130771983;
        public static final int design_snackbar_in = 2130771984;
        public static final int design_snackbar_out = 2130771985;
        /**
         * fade_in and fade_out (2130771986, 2130771987) are one above the last design_ value.
         * fade_scale_top_right_in then jumps to 2130771992, leaving 2130771988 to 2130771991
         * unused.
         */
        public static final int fade_in = 2130771986;
        public static final int fade_out = 2130771987;
        public static final int fade_scale_top_right_in = 2130771992;
        public static final int fade_scale_top_right_out = 2130771993;
        /**
         * AnimRes.hold is 2130771994, while RawRes.hold is 2131623943. The two are unrelated and
         * must be reached through their holders.
         */
        public static final int hold = 2130771994;
        /**
         * From imagepicker_fade_in (2130771995) to liveness_rightin (2130772007), every value has
         * a field. The three translate_in_from_right names in this holder are 2130772000,
         * 2130772004 and 2130772017.
         */
        public static final int imagepicker_fade_in = 2130771995;
        public static final int imagepicker_fade_out = 2130771996;
        public static final int imagepicker_hold = 2130771997;
        public static final int imagepicker_top_in = 2130771998;
        public static final int imagepicker_top_out = 2130771999;
        public static final int imagepicker_translate_in_from_right = 2130772000;
        public static final int imagepicker_translate_out_to_right = 2130772001;
        public static final int inappbrowser_download_activity_enter = 2130772002;
        public static final int inappbrowser_hold = 2130772003;
        public static final int inappbrowser_translate_in_from_right = 2130772004;
        public static final int inappbrowser_translate_out_to_right = 2130772005;
        public static final int liveness_leftout = 2130772006;
        public static final int liveness_rightin = 2130772007;
        /**
         * A blank final, set to 2130772010 in the static block. Its neighbours liveness_rightin
         * (2130772007) and style_fade_in (2130772013) leave 2130772008, 2130772009, 2130772011 and
         * 2130772012 without a field.
         */
        public static final int rotate;
        public static final int style_fade_in = 2130772013;
        public static final int style_fade_out = 2130772014;
        /**
         * translate_in_from_right (2130772017) and translate_out_to_right (2130772020) are three
         * apart, with no field for the two values between them. translate_out_to_right is the
         * largest value in AnimRes.
         */
        public static final int translate_in_from_right = 2130772017;
        public static final int translate_out_to_right = 2130772020;

        static {
            // The only static assignment in AnimRes. A read of rotate initializes AnimRes, but a
            // read of any other animation field here does not.
            rotate = 2130772010;
        }
    }
}
