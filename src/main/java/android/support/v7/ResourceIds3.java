/*
 * Groups named int constants into four static nested classes whose values fall in separate numeric
 * ranges that never overlap, so a value alone tells which nested class declared it. Most fields
 * are constant variables with their literal written inline. Each nested class also declares a few
 * blank finals that its own static block assigns, and Java treats those differently for inlining,
 * switch case labels and class initialization. There are no methods, instance fields or mutable
 * state, so nothing depends on call order. Fields follow the character order of their names, which
 * often differs from the numeric order of their values.
 */
package android.support.v7;

/**
 * Final, so it cannot be subclassed. With no declared constructor Java supplies a public
 * no-argument one, but an instance carries no state. Every value is reached through a qualified
 * name such as ResourceIds3.StyleRes.CardView. The four ranges stay apart: IdRes runs up to
 * 2131297109, LayoutRes lies between 2131427328 and 2131427561, StringRes between 2131689472 and
 * 2131690095, and StyleRes starts at 2131755008.
 */
public final class ResourceIds3
{
    /**
     * Holds 407 fields whose values run from 2131755008 (ActivityAnimation) to 2131755462
     * (thirdSize), a span of 455 numbers. At most 407 of those numbers can have a field, so at
     * least 48 have none. Look values up by field name, and never derive one from another by
     * adding an offset. As a static nested class it needs no outer instance.
     */
    public static final class StyleRes
    {
        /**
         * A field initialized with a literal like this is a constant variable. A class that reads
         * StyleRes.ActivityAnimation gets 2131755008 compiled into its own code and does not
         * trigger initialization of StyleRes. If this literal changes, that class keeps the old
         * number until it is itself recompiled. Fields of this kind may also serve as switch case
         * labels or annotation element values.
         */
        public static final int ActivityAnimation = 2131755008;
        /**
         * Values step by one from ActivityAnimation (2131755008) through
         * Animation_Design_BottomSheetDialog (2131755013), six fields in a row whose name order
         * and value order agree.
         */
        public static final int AlertDialog_AppCompat = 2131755009;
        public static final int AlertDialog_AppCompat_Light = 2131755010;
        public static final int Animation_AppCompat_Dialog = 2131755011;
        public static final int Animation_AppCompat_DropDownUp = 2131755012;
        public static final int Animation_Design_BottomSheetDialog = 2131755013;
        /**
         * AppTheme_Base jumps from 2131755013 to 2131755016, and the next line jumps again to
         * 2131755023. Two fields being adjacent in the source says nothing about their values
         * being adjacent.
         */
        public static final int AppTheme_Base = 2131755016;
        public static final int Base_AlertDialog_AppCompat = 2131755023;
        public static final int Base_AlertDialog_AppCompat_Light = 2131755024;
        public static final int Base_Animation_AppCompat_Dialog = 2131755025;
        public static final int Base_Animation_AppCompat_DropDownUp = 2131755026;
        public static final int Base_CardView = 2131755027;
        /**
         * Source order and value order disagree here. Base_DialogWindowTitleBackground_AppCompat
         * (2131755029) sits above Base_DialogWindowTitle_AppCompat (2131755028) because the names
         * first differ right after "Title", where 'B' (code 66) sorts before '_' (code 95).
         * Sorting these fields by name therefore does not sort their values.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 2131755029;
        public static final int Base_DialogWindowTitle_AppCompat = 2131755028;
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
         * The Base_ThemeOverlay group (2131755091 to 2131755097) is listed ahead of the Base_Theme
         * group (2131755077 to 2131755090) because 'O' sorts before '_'. A search that treats
         * source order as ascending by value, such as a binary search over the fields in declared
         * order, would go wrong around here.
         */
        public static final int Base_ThemeOverlay_AppCompat = 2131755091;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131755092;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 2131755093;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131755094;
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131755095;
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131755096;
        public static final int Base_ThemeOverlay_AppCompat_Light = 2131755097;
        public static final int Base_Theme_AppCompat = 2131755077;
        public static final int Base_Theme_AppCompat_CompactMenu = 2131755078;
        public static final int Base_Theme_AppCompat_Dialog = 2131755079;
        /**
         * Base_Theme_AppCompat_DialogWhenLarge has 2131755083, which is larger than the three
         * Dialog_ variants below it (2131755080 to 2131755082). It is listed first because 'W'
         * (87) precedes '_' (95). The Light dialog group repeats the pattern, with DialogWhenLarge
         * at 2131755090 above Dialog_ values 2131755087 to 2131755089.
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
         * In the V11 group the ThemeOverlay field (2131755100) again precedes the two Theme fields
         * (2131755098 and 2131755099). The V21 and V7 groups below have the same shape. Their
         * ThemeOverlay values, 2131755107 and 2131755116, are the largest among each group's Theme
         * and ThemeOverlay fields.
         */
        public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 2131755100;
        public static final int Base_V11_Theme_AppCompat_Dialog = 2131755098;
        public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131755099;
        public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131755101;
        public static final int Base_V12_Widget_AppCompat_EditText = 2131755102;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131755107;
        public static final int Base_V21_Theme_AppCompat = 2131755103;
        public static final int Base_V21_Theme_AppCompat_Dialog = 2131755104;
        public static final int Base_V21_Theme_AppCompat_Light = 2131755105;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131755106;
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
         * come before the five Button_ fields holding 2131755131 to 2131755135, again because a
         * letter sorts before '_'. The CompoundButton fields then resume at 2131755138.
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
         * CardView at 2131755183 follows Base_Widget_Design_TabLayout at 2131755177, a jump of
         * six. Platform_AppCompat below jumps again, from 2131755185 to 2131755192.
         */
        public static final int CardView = 2131755183;
        public static final int CardView_Dark = 2131755184;
        public static final int CardView_Light = 2131755185;
        /**
         * From Platform_AppCompat (2131755192) through
         * RtlOverlay_Widget_AppCompat_PopupMenuItem_Text (2131755211), each value is one more than
         * the line before: twenty fields in a row.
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
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131755206;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131755207;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131755208;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131755209;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131755210;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131755211;
        /**
         * RtlOverlay_Widget_AppCompat_SearchView_MagIcon holds 2131755217, yet it is listed above
         * the Search_DropDown fields holding 2131755212 to 2131755216. Right after "Search" the
         * names compare 'V' (86) against '_' (95), so the larger value comes first.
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
         * A long unbroken stretch starts here. From TextAppearance_AppCompat (2131755226) to
         * TextAppearance_Widget_AppCompat_Toolbar_Title (2131755297), each line's value is one
         * more than the previous line's: seventy-two fields in all.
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
         * ThemeAlertDialog (2131755326) and ThemeLoadingDialog (2131755329) are listed before
         * Theme_AppCompat (2131755298) because 'A' and 'L' sort before '_'. Their values are
         * larger than every Theme_ field; the largest of those is Theme_Swipe_Back_NoActionBar at
         * 2131755325.
         */
        public static final int ThemeAlertDialog = 2131755326;
        public static final int ThemeLoadingDialog = 2131755329;
        public static final int ThemeOverlay_AppCompat = 2131755330;
        public static final int ThemeOverlay_AppCompat_ActionBar = 2131755331;
        public static final int ThemeOverlay_AppCompat_Dark = 2131755332;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131755333;
        public static final int ThemeOverlay_AppCompat_Dialog = 2131755334;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131755335;
        public static final int ThemeOverlay_AppCompat_Light = 2131755336;
        /**
         * The ThemeWhiteBackground values follow the spelling of the ordinal word, not its number:
         * Fifth 2131755338, First 2131755339, Fourth 2131755340, Second 2131755341, Third
         * 2131755342. Code that picks one by position, for example from an index of 1 to 5, needs
         * an explicit mapping. Adding one to First gives the value of Fourth, not Second.
         */
        public static final int ThemeWhiteBackgroundFifth = 2131755338;
        public static final int ThemeWhiteBackgroundFirst = 2131755339;
        public static final int ThemeWhiteBackgroundFourth = 2131755340;
        public static final int ThemeWhiteBackgroundSecond = 2131755341;
        public static final int ThemeWhiteBackgroundThird = 2131755342;
        /**
         * The twenty-eight Theme_ fields from here to Theme_Swipe_Back_NoActionBar cover every
         * number from 2131755298 to 2131755325. Within that run the DialogWhenLarge entries again
         * sit above their Dialog_ siblings: Theme_AppCompat_DialogWhenLarge is 2131755310, while
         * Dialog_Alert and Dialog_MinWidth are 2131755308 and 2131755309.
         */
        public static final int Theme_AppCompat = 2131755298;
        public static final int Theme_AppCompat_CompactMenu = 2131755299;
        public static final int Theme_AppCompat_DayNight = 2131755300;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131755301;
        public static final int Theme_AppCompat_DayNight_Dialog = 2131755302;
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
        public static final int Theme_Design = 2131755319;
        public static final int Theme_Design_BottomSheetDialog = 2131755320;
        public static final int Theme_Design_Light = 2131755321;
        public static final int Theme_Design_Light_BottomSheetDialog = 2131755322;
        public static final int Theme_Design_Light_NoActionBar = 2131755323;
        public static final int Theme_Design_NoActionBar = 2131755324;
        public static final int Theme_Swipe_Back_NoActionBar = 2131755325;
        /**
         * Widget_AppCompat_ActionBar at 2131755344 is not adjacent to the last
         * ThemeWhiteBackground value, 2131755342; no field here holds 2131755343. From this line
         * to Widget_Design_TextInputLayout, eighty-five fields cover every number from 2131755344
         * to 2131755428, with the ButtonBar pair once more listed ahead of the Button_ fields.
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
         * Names that start with a lowercase letter come last, because lowercase letters sort after
         * every uppercase letter and after '_'. dialog_translucent_notitle (2131755439) is the
         * first of them.
         */
        public static final int dialog_translucent_notitle = 2131755439;
        /**
         * The size fields spread across 2131755440 to 2131755462 in name order, not ordinal order:
         * fifthSize 2131755440, firstSize 2131755441, fourthSize 2131755448, secondSize
         * 2131755458, seventhSize 2131755459, sixthSize 2131755460, thirdSize 2131755462.
         * thirdSize is also the largest value in StyleRes.
         */
        public static final int fifthSize = 2131755440;
        public static final int firstSize = 2131755441;
        /**
         * The five font_size fields are blank finals: they have no initializer here and get their
         * values in the static block below, so they are not constant variables. Another class
         * reads them at run time instead of having the value compiled in, and its first read
         * forces StyleRes to initialize. They cannot be used as switch case labels or annotation
         * values. If the block stops assigning any one of them, the class no longer compiles.
         */
        public static final int font_size_extra_extra_large;
        public static final int font_size_extra_large;
        public static final int font_size_large;
        public static final int font_size_normal;
        public static final int font_size_small;
        /**
         * fourthSize at 2131755448 is one more than font_size_small at 2131755447. The five
         * statically assigned values, 2131755443 to 2131755447, therefore sit between firstSize
         * (2131755441) and fourthSize.
         */
        public static final int fourthSize = 2131755448;
        public static final int image_view_button_blue_bg = 2131755449;
        public static final int popup_menu_anim_style = 2131755455;
        public static final int secondSize = 2131755458;
        public static final int seventhSize = 2131755459;
        public static final int sixthSize = 2131755460;
        public static final int thirdSize = 2131755462;

        /**
         * Runs once, when StyleRes is initialized, and assigns each blank final exactly once, as
         * Java requires for a static final without an initializer. The values step by one from
         * font_size_extra_extra_large at 2131755443 to font_size_small at 2131755447, in the same
         * order as the declarations. Reordering these statements would not change any result,
         * since none of them reads another field.
         */
        static
        {
            font_size_extra_extra_large = 2131755443;
            font_size_extra_large = 2131755444;
            font_size_large = 2131755445;
            font_size_normal = 2131755446;
            font_size_small = 2131755447;
        }
    }

    /**
     * Holds 48 fields from 2131689472 to 2131690095, a span of 624 numbers, so most numbers in
     * that span have no field here and no value should be computed from a neighbor. Like StyleRes,
     * it mixes inline constants with two blank finals set by its static block.
     */
    public static final class StringRes
    {
        /**
         * The abc_ fields step by one from 2131689472 here to abc_toolbar_collapse_description at
         * 2131689502. That is thirty-one fields with no gap, and in this run name order and value
         * order agree.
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
        /**
         * app_name jumps to 2131689521 from 2131689502, and appbar_scrolling_view_behavior skips
         * one more number, to 2131689523.
         */
        public static final int app_name = 2131689521;
        public static final int appbar_scrolling_view_behavior = 2131689523;
        /**
         * The areachooser fields run from 2131689524 to 2131689529 with no gap, but the last two
         * get their numbers from the static block rather than an initializer. A switch over these
         * values can name the first four in case labels, but not areachooser_get_area_error or
         * areachooser_network_error.
         */
        public static final int areachooser_app_name = 2131689524;
        public static final int areachooser_area_choose = 2131689525;
        public static final int areachooser_area_current = 2131689526;
        public static final int areachooser_area_to_choose = 2131689527;
        public static final int areachooser_get_area_error;
        public static final int areachooser_network_error;
        public static final int bottom_sheet_behavior = 2131689554;
        public static final int character_counter_pattern = 2131689597;
        /**
         * password_toggle_content_description and the four path_ fields hold five consecutive
         * values, 2131689982 to 2131689986.
         */
        public static final int password_toggle_content_description = 2131689982;
        public static final int path_password_eye = 2131689983;
        public static final int path_password_eye_mask_strike_through = 2131689984;
        public static final int path_password_eye_mask_visible = 2131689985;
        public static final int path_password_strike_through = 2131689986;
        public static final int search_menu_title = 2131690059;
        /**
         * status_bar_notification_info_overflow holds 2131690095, the largest value in StringRes.
         * That is 64913 below the smallest StyleRes value, 2131755008.
         */
        public static final int status_bar_notification_info_overflow = 2131690095;

        /**
         * Assigns the two blank finals once, when StringRes is initialized. Reading either of them
         * from another class runs this block first; reading an inline constant of StringRes does
         * not.
         */
        static
        {
            areachooser_get_area_error = 2131689528;
            areachooser_network_error = 2131689529;
        }
    }

    /**
     * Holds 72 fields from 2131427328 to 2131427561, a span of 234 numbers. Its whole range lies
     * above every IdRes value and below every StringRes value.
     */
    public static final class LayoutRes
    {
        /**
         * From abc_action_bar_title_item (2131427328) to action_sheet_item (2131427356), values
         * step by one: twenty-nine fields in name order.
         */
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
         * area_chooser_activity (2131427398) and area_chooser_list_item (2131427400) are blank
         * finals set in the static block, while area_chooser_activity_main between them holds
         * 2131427399 inline. All three values are consecutive, but only the middle one is a
         * compile-time constant. So only it may appear in a case label or be copied into other
         * classes at compile time.
         */
        public static final int area_chooser_activity;
        public static final int area_chooser_activity_main = 2131427399;
        public static final int area_chooser_list_item;
        public static final int common_dialog_loading = 2131427422;
        /**
         * The design_ fields form an unbroken run of fourteen values, from 2131427428 to
         * 2131427441.
         */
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
         * dialog_listview and dialog_listview_item hold 2131427446 and 2131427447.
         * index_view_overlay then jumps to 2131427495.
         */
        public static final int dialog_listview = 2131427446;
        public static final int dialog_listview_item = 2131427447;
        public static final int index_view_overlay = 2131427495;
        /**
         * The notification_ fields hold fifteen consecutive values, 2131427521 through 2131427535,
         * in name order.
         */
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
        /**
         * The three select_dialog_ fields and support_simple_spinner_dropdown_item step by one
         * from 2131427554 to 2131427557.
         */
        public static final int select_dialog_item_material = 2131427554;
        public static final int select_dialog_multichoice_material = 2131427555;
        public static final int select_dialog_singlechoice_material = 2131427556;
        public static final int support_simple_spinner_dropdown_item = 2131427557;
        /**
         * toolsbar holds 2131427561, the largest value in LayoutRes. It is a separate field from
         * IdRes.toolbar, which holds 2131297045.
         */
        public static final int toolsbar = 2131427561;

        /**
         * Assigns area_chooser_activity and area_chooser_list_item when LayoutRes is first
         * initialized. Both statements assign literals and read nothing, so swapping them changes
         * nothing. Removing either one makes the class fail to compile, because a blank final must
         * be assigned.
         */
        static
        {
            area_chooser_activity = 2131427398;
            area_chooser_list_item = 2131427400;
        }
    }

    /**
     * Holds 184 fields from 2131296256 to 2131297109, the lowest range of the four classes.
     * design_menu_item_action_area also appears in LayoutRes with a different value: 2131296527
     * here, 2131427434 there. If a file uses static on-demand imports of both classes, an
     * unqualified use of that name is a compile error, so write it qualified.
     */
    public static final class IdRes
    {
        /**
         * action0 through action_mode_close_button step by one, from 2131296256 to 2131296272:
         * seventeen fields. The action_sheet fields that follow resume at 2131296276.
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
        public static final int action_sheet_dialog_title = 2131296276;
        public static final int action_sheet_dialog_title_text = 2131296277;
        public static final int action_sheet_list_item = 2131296278;
        public static final int action_sheet_list_item_name = 2131296279;
        public static final int action_sheet_listview = 2131296280;
        public static final int action_text = 2131296281;
        public static final int actions = 2131296282;
        public static final int activity_chooser_view_content = 2131296284;
        public static final int add = 2131296287;
        public static final int alertTitle = 2131296296;
        public static final int all = 2131296297;
        public static final int always = 2131296298;
        /**
         * area_current is a blank final, assigned 2131296300 in the static block below. By value
         * it lies between always (2131296298) and auto (2131296304), matching its place in name
         * order. Unlike those neighbors, it cannot be a case label or be copied into other classes
         * at compile time.
         */
        public static final int area_current;
        public static final int auto = 2131296304;
        public static final int beginning = 2131296322;
        public static final int bottom = 2131296324;
        public static final int buttonPanel = 2131296372;
        public static final int button_choose = 2131296376;
        public static final int button_login = 2131296383;
        public static final int cancel_action = 2131296402;
        public static final int center = 2131296429;
        public static final int center_horizontal = 2131296430;
        public static final int center_vertical = 2131296431;
        public static final int checkbox = 2131296453;
        public static final int chosen_area = 2131296456;
        public static final int chronometer = 2131296457;
        public static final int clip_horizontal = 2131296460;
        public static final int clip_vertical = 2131296461;
        public static final int collapseActionView = 2131296468;
        public static final int contentPanel = 2131296491;
        public static final int custom = 2131296507;
        public static final int customPanel = 2131296508;
        public static final int decor_content_parent = 2131296522;
        public static final int default_activity_button = 2131296523;
        public static final int design_bottom_sheet = 2131296526;
        public static final int design_menu_item_action_area = 2131296527;
        public static final int design_menu_item_action_area_stub = 2131296528;
        public static final int design_menu_item_text = 2131296529;
        public static final int design_navigation_view = 2131296530;
        public static final int dialog_list = 2131296543;
        public static final int dialog_list_root = 2131296544;
        public static final int disableHome = 2131296545;
        public static final int edit_query = 2131296558;
        public static final int edit_text_password = 2131296560;
        public static final int edit_text_username = 2131296565;
        public static final int end = 2131296568;
        public static final int end_padder = 2131296570;
        public static final int enterAlways = 2131296571;
        public static final int enterAlwaysCollapsed = 2131296572;
        public static final int exitUntilCollapsed = 2131296575;
        public static final int expand_activities_button = 2131296576;
        public static final int expanded_menu = 2131296577;
        public static final int fill = 2131296607;
        public static final int fill_horizontal = 2131296608;
        public static final int fill_vertical = 2131296609;
        public static final int fixed = 2131296610;
        public static final int home = 2131296646;
        public static final int homeAsUp = 2131296647;
        public static final int icon = 2131296650;
        public static final int icon_group = 2131296652;
        public static final int ifRoom = 2131296668;
        public static final int image = 2131296669;
        public static final int image_view_icon = 2131296691;
        public static final int info = 2131296719;
        public static final int item_touch_helper_previous_elevation = 2131296720;
        public static final int largeLabel = 2131296724;
        public static final int layout = 2131296727;
        public static final int left = 2131296765;
        /**
         * line1 (2131296767) and line3 (2131296768) hold adjacent values, so a numeric suffix in a
         * name does not predict the gap between values. The same holds for text (2131296985) and
         * text2 (2131296986).
         */
        public static final int line1 = 2131296767;
        public static final int line3 = 2131296768;
        public static final int listMode = 2131296769;
        public static final int list_item = 2131296771;
        public static final int list_view = 2131296772;
        public static final int masked = 2131296800;
        public static final int media_actions = 2131296803;
        public static final int middle = 2131296804;
        public static final int mini = 2131296806;
        public static final int multiply = 2131296817;
        /**
         * A blank final that the static block sets to 2131296820. That places it between multiply
         * (2131296817) and navigation_header_container (2131296821).
         */
        public static final int name;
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
        public static final int pin = 2131296854;
        public static final int progress_circular = 2131296862;
        public static final int progress_dialog_tv = 2131296863;
        public static final int progress_horizontal = 2131296864;
        public static final int radio = 2131296868;
        /**
         * Gets 2131296874 from the static block, which falls between radio (2131296868) and right
         * (2131296894).
         */
        public static final int recycler_view_area_list;
        public static final int right = 2131296894;
        public static final int right_icon = 2131296895;
        public static final int right_side = 2131296896;
        public static final int screen = 2131296901;
        public static final int scroll = 2131296902;
        /**
         * scrollIndicatorDown, scrollIndicatorUp, scrollView, scroll_view_area and scrollable show
         * the character order used throughout: uppercase letters, then '_', then lowercase. Here
         * the values happen to ascend with that order, from 2131296903 to 2131296908, skipping
         * 2131296906.
         */
        public static final int scrollIndicatorDown = 2131296903;
        public static final int scrollIndicatorUp = 2131296904;
        public static final int scrollView = 2131296905;
        public static final int scroll_view_area = 2131296907;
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
        public static final int select_dialog_listview = 2131296934;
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
        public static final int submenuarrow = 2131296961;
        public static final int submit_area = 2131296962;
        public static final int tabMode = 2131296973;
        public static final int text = 2131296985;
        public static final int text2 = 2131296986;
        public static final int textSpacerNoButtons = 2131296987;
        public static final int textSpacerNoTitle = 2131296988;
        public static final int text_input_password_toggle = 2131296990;
        public static final int text_view_result = 2131297013;
        public static final int text_view_text = 2131297017;
        public static final int textinput_counter = 2131297026;
        public static final int textinput_error = 2131297027;
        public static final int time = 2131297035;
        public static final int title = 2131297037;
        public static final int titleDividerNoCustom = 2131297038;
        public static final int title_template = 2131297044;
        public static final int toolbar = 2131297045;
        /**
         * The seven tools_bar_ fields hold consecutive values, 2131297046 to 2131297052, in the
         * same order as their names.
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
        public static final int touch_outside = 2131297057;
        public static final int transition_current_scene = 2131297058;
        public static final int transition_scene_layoutid_cache = 2131297059;
        public static final int up = 2131297067;
        public static final int useLogo = 2131297072;
        public static final int view_offset_helper = 2131297090;
        public static final int visible = 2131297095;
        public static final int withText = 2131297108;
        /**
         * wrap_content holds 2131297109, the largest value in IdRes. That is still below
         * 2131427328, the smallest value in LayoutRes.
         */
        public static final int wrap_content = 2131297109;

        /**
         * Assigns the three IdRes blank finals, area_current, name and recycler_view_area_list,
         * once when IdRes is initialized. Another class reads these three through a field access
         * at run time, which forces this block to have run first. The other 181 IdRes fields are
         * copied into the reading class at compile time instead.
         */
        static
        {
            area_current = 2131296300;
            name = 2131296820;
            recycler_view_area_list = 2131296874;
        }
    }
}
