/*
 * Maps style and theme names to fixed int ids, as public static final fields of a final class that
 * cannot be instantiated. Most fields are compile-time constants that the Java compiler copies
 * into each reading class. Ten are left blank and filled once by the static block when the class
 * is first initialized, so callers load those at run time. Related names tend to hold consecutive
 * values in the same order as their names sort alphabetically, with some groups declared in a
 * different order than their values run.
 */
package com.support.appcompat;

public final class R$style {
    public static final int Animation_COUI = 2131951647;
    public static final int Animation_COUI_Activity = 2131951648;
    public static final int Animation_COUI_Activity_NoAlpha = 2131951649;
    /**
     * The ten Base_TextAppearance ids run consecutively from 2131951739 to 2131951748, and they
     * are declared in that same ascending order.
     */
    public static final int Base_TextAppearance_AppCompatSupport = 2131951739;
    public static final int Base_TextAppearance_AppCompatSupport_Headline = 2131951740;
    public static final int Base_TextAppearance_AppCompatSupport_Inverse = 2131951741;
    public static final int Base_TextAppearance_AppCompatSupport_Large = 2131951742;
    public static final int Base_TextAppearance_AppCompatSupport_Large_Inverse = 2131951743;
    public static final int Base_TextAppearance_AppCompatSupport_Medium = 2131951744;
    public static final int Base_TextAppearance_AppCompatSupport_Medium_Inverse = 2131951745;
    public static final int Base_TextAppearance_AppCompatSupport_Small = 2131951746;
    public static final int Base_TextAppearance_AppCompatSupport_Small_Inverse = 2131951747;
    public static final int Base_TextAppearance_AppCompatSupport_Subhead = 2131951748;
    public static final int ButtonBar_COUI = 2131951979;
    /**
     * The couiTextAppearance ids start at 2131953449 and step by one per name up to
     * couiTextAppearanceTinyHeadline3 at 2131953470. couiEditTextTextAppearance at 2131953447 sits
     * just below that run.
     */
    public static final int couiEditTextTextAppearance = 2131953447;
    public static final int couiTextAppearance = 2131953449;
    public static final int couiTextAppearanceArticleBody = 2131953450;
    /**
     * couiTextAppearanceBody, couiTextAppearanceBodyL and couiTextAppearanceButton are blank here.
     * The static block gives them 2131953451, 2131953452 and 2131953453, which fill the gap
     * between ArticleBody at 2131953450 and ButtonL at 2131953454. A check of the run must look in
     * the static block for those three values.
     */
    public static final int couiTextAppearanceBody;
    public static final int couiTextAppearanceBodyL;
    public static final int couiTextAppearanceButton;
    public static final int couiTextAppearanceButtonL = 2131953454;
    public static final int couiTextAppearanceCaption = 2131953455;
    public static final int couiTextAppearanceDescription = 2131953456;
    public static final int couiTextAppearanceDisplay = 2131953457;
    public static final int couiTextAppearanceDisplayL = 2131953458;
    public static final int couiTextAppearanceDisplayM = 2131953459;
    public static final int couiTextAppearanceHeadline1 = 2131953460;
    public static final int couiTextAppearanceHeadline2 = 2131953461;
    public static final int couiTextAppearanceHeadline3 = 2131953462;
    public static final int couiTextAppearanceHeadline4 = 2131953463;
    public static final int couiTextAppearanceHeadline5 = 2131953464;
    public static final int couiTextAppearanceHeadline6 = 2131953465;
    public static final int couiTextAppearanceSmallButton = 2131953466;
    public static final int couiTextAppearanceTag = 2131953467;
    public static final int couiTextAppearanceTinyHeadline1 = 2131953468;
    public static final int couiTextAppearanceTinyHeadline2 = 2131953469;
    public static final int couiTextAppearanceTinyHeadline3 = 2131953470;
    /**
     * The couiText ids continue the sequence from 2131953471 (couiTextBodyL, set in the static
     * block) to couiTextTag at 2131953488. couiTextBodyXS is also blank and receives 2131953474,
     * between BodyS at 2131953473 and ButtonL at 2131953475.
     */
    public static final int couiTextBodyL;
    public static final int couiTextBodyM = 2131953472;
    public static final int couiTextBodyS = 2131953473;
    public static final int couiTextBodyXS;
    public static final int couiTextButtonL = 2131953475;
    public static final int couiTextButtonM = 2131953476;
    public static final int couiTextButtonS = 2131953477;
    public static final int couiTextCaption = 2131953478;
    public static final int couiTextDescription = 2131953479;
    public static final int couiTextDisplayL = 2131953480;
    public static final int couiTextDisplayM = 2131953481;
    public static final int couiTextDisplayS = 2131953482;
    public static final int couiTextDisplayXS = 2131953483;
    public static final int couiTextHeadlineL = 2131953484;
    public static final int couiTextHeadlineM = 2131953485;
    public static final int couiTextHeadlineS = 2131953486;
    public static final int couiTextHeadlineXS = 2131953487;
    public static final int couiTextTag = 2131953488;
    /**
     * The Green and Blue overlay ids are declared First to Fifth, then Default. Their values
     * instead follow the alphabetical order of the suffixes. For Green, Default is 2131952086,
     * Fifth is 2131952087, First is 2131952088, Fourth is 2131952093, Second is 2131952098 and
     * Third is 2131952103. Code that iterates ids numerically therefore sees a different order
     * from this declaration list.
     */
    public static final int COUIOverlay_Theme_Green_First = 2131952088;
    public static final int COUIOverlay_Theme_Green_Second = 2131952098;
    public static final int COUIOverlay_Theme_Green_Third = 2131952103;
    public static final int COUIOverlay_Theme_Green_Fourth = 2131952093;
    public static final int COUIOverlay_Theme_Green_Fifth = 2131952087;
    public static final int COUIOverlay_Theme_Green_Default = 2131952086;
    public static final int COUIOverlay_Theme_Blue_First = 2131952065;
    public static final int COUIOverlay_Theme_Blue_Second = 2131952075;
    public static final int COUIOverlay_Theme_Blue_Third = 2131952080;
    public static final int COUIOverlay_Theme_Blue_Fourth = 2131952070;
    public static final int COUIOverlay_Theme_Blue_Fifth = 2131952064;
    public static final int COUIOverlay_Theme_Blue_Default = 2131952063;
    /**
     * The Orange, Red, Yellow and SkyBlue overlay groups are declared in alphabetical suffix
     * order, which matches their ascending values. For Orange these are 2131952108, 109, 110, 115,
     * 120 and 125, from Default to Third.
     */
    public static final int COUIOverlay_Theme_Orange_Default = 2131952108;
    public static final int COUIOverlay_Theme_Orange_Fifth = 2131952109;
    public static final int COUIOverlay_Theme_Orange_First = 2131952110;
    public static final int COUIOverlay_Theme_Orange_Fourth = 2131952115;
    public static final int COUIOverlay_Theme_Orange_Second = 2131952120;
    public static final int COUIOverlay_Theme_Orange_Third = 2131952125;
    /**
     * Default_Patch_R holds 2131952085, one below COUIOverlay_Theme_Green_Default at 2131952086.
     */
    public static final int COUIOverlay_Theme_Default_Patch_R = 2131952085;
    public static final int COUIOverlay_Theme_Red_Default = 2131952130;
    public static final int COUIOverlay_Theme_Red_Fifth = 2131952131;
    public static final int COUIOverlay_Theme_Red_First = 2131952132;
    public static final int COUIOverlay_Theme_Red_Fourth = 2131952137;
    public static final int COUIOverlay_Theme_Red_Second = 2131952142;
    public static final int COUIOverlay_Theme_Red_Third = 2131952147;
    public static final int COUIOverlay_Theme_Yellow_Default = 2131952207;
    public static final int COUIOverlay_Theme_Yellow_Fifth = 2131952208;
    public static final int COUIOverlay_Theme_Yellow_First = 2131952209;
    public static final int COUIOverlay_Theme_Yellow_Fourth = 2131952214;
    public static final int COUIOverlay_Theme_Yellow_Second = 2131952219;
    public static final int COUIOverlay_Theme_Yellow_Third = 2131952224;
    public static final int COUIOverlay_Theme_SkyBlue_Default = 2131952185;
    public static final int COUIOverlay_Theme_SkyBlue_Fifth = 2131952186;
    public static final int COUIOverlay_Theme_SkyBlue_First = 2131952187;
    public static final int COUIOverlay_Theme_SkyBlue_Fourth = 2131952192;
    public static final int COUIOverlay_Theme_SkyBlue_Second = 2131952197;
    public static final int COUIOverlay_Theme_SkyBlue_Third = 2131952202;
    /**
     * COUIOverlay_Theme_Single_First is blank here and receives 2131952160 in the static block.
     * The ten Single ids ascend in alphabetical suffix order: Eighth 2131952152, Fifth 2131952157,
     * First 2131952160, Fourth 2131952163, Ninth 2131952166, Second 2131952169, Seventh
     * 2131952172, Sixth 2131952175, Tenth 2131952178, Third 2131952181.
     */
    public static final int COUIOverlay_Theme_Single_First;
    public static final int COUIOverlay_Theme_Single_Fourth = 2131952163;
    public static final int COUIOverlay_Theme_Single_Fifth = 2131952157;
    public static final int COUIOverlay_Theme_Single_Second = 2131952169;
    public static final int COUIOverlay_Theme_Single_Third = 2131952181;
    public static final int COUIOverlay_Theme_Single_Sixth = 2131952175;
    public static final int COUIOverlay_Theme_Single_Seventh = 2131952172;
    public static final int COUIOverlay_Theme_Single_Eighth = 2131952152;
    public static final int COUIOverlay_Theme_Single_Ninth = 2131952166;
    public static final int COUIOverlay_Theme_Single_Tenth = 2131952178;
    /**
     * The three switch style ids are consecutive. COUISwitchStyle is 2131952246, Dark is
     * 2131952247 and Light is 2131952248, although Dark and Light are declared first.
     */
    public static final int COUISwitchStyle_Dark = 2131952247;
    public static final int COUISwitchStyle_Light = 2131952248;
    public static final int COUISwitchStyle = 2131952246;
    public static final int COUIWindowTitle = 2131952257;
    public static final int COUIWindowTitleBackground = 2131952258;
    public static final int OverFlowMenuStyle = 2131952314;
    public static final int TextAppearance_COUI = 2131952553;
    public static final int TextAppearance_COUI_Inverse = 2131952559;
    public static final int TextAppearance_COUI_List_Title = 2131952565;
    public static final int TextAppearance_COUI_Preference_Summary = 2131952569;
    public static final int TextAppearance_COUI_Widget_PopupMenu = 2131952572;
    public static final int TextAppearance_COUI_Widget_PopupMenu_Large = 2131952573;
    public static final int TextAppearance_COUI_Widget_PopupMenu_Small = 2131952574;
    public static final int TextAppearance_COUI_WindowTitle = 2131952575;
    /**
     * Theme_COUI_Main is blank and receives 2131952706 in the static block, one below Main_Dark at
     * 2131952707 and two below Main_Light at 2131952708.
     */
    public static final int Theme_COUI_Main;
    public static final int Theme_COUI_Main_Light = 2131952708;
    public static final int Theme_COUI_Main_Dark = 2131952707;
    public static final int Theme_COUI_Light = 2131952698;
    public static final int Theme_COUI_Light_Blue = 2131952699;
    public static final int Theme_COUI_Light_Green = 2131952700;
    public static final int Theme_COUI_Blue_Alert = 2131952682;
    public static final int Theme_COUI_Orange = 2131952710;
    public static final int Theme_COUI_Red = 2131952714;
    public static final int Theme_COUI_Yellow = 2131952718;
    /**
     * Theme_COUI is blank and receives 2131952679 in the static block, below every other
     * Theme_COUI id here. The lowest of those is Theme_COUI_Blue at 2131952681.
     */
    public static final int Theme_COUI;
    public static final int Theme_COUI_Blue = 2131952681;
    public static final int Theme_COUI_Green = 2131952695;
    public static final int Theme_COUI_Blue_COUIBottomSheetDialog = 2131952683;
    public static final int Theme_COUI_Light_Orange = 2131952701;
    public static final int Theme_COUI_Light_Purple = 2131952702;
    public static final int Theme_COUI_Light_Red = 2131952703;
    public static final int Theme_COUI_Light_Skyblue = 2131952704;
    public static final int Theme_COUI_Light_Yellow = 2131952705;
    public static final int Theme_COUI_Dark_Red = 2131952689;
    public static final int Theme_COUI_Dark_Yellow = 2131952691;
    public static final int Theme_COUI_Dark_Orange = 2131952687;
    public static final int Theme_COUI_Dark = 2131952684;
    public static final int Theme_COUI_Orange_Alert = 2131952711;
    public static final int Theme_COUI_Purple = 2131952713;
    public static final int Theme_COUI_Red_Alert = 2131952715;
    public static final int Theme_COUI_Yellow_Alert = 2131952719;
    public static final int Theme_COUI_Dark_Purple = 2131952688;
    public static final int Theme_COUI_Dark_Blue = 2131952685;
    public static final int Theme_COUI_Dark_Skyblue = 2131952690;
    public static final int Theme_COUI_Skyblue = 2131952717;
    public static final int Theme_COUI_Dark_Green = 2131952686;
    public static final int Theme_COUI_Orange_COUIBottomSheetDialog = 2131952712;
    public static final int Theme_COUI_Red_COUIBottomSheetDialog = 2131952716;
    public static final int Theme_COUI_Yellow_COUIBottomSheetDialog = 2131952720;
    public static final int ThemeOverrideBase = 2131952923;
    /**
     * Each button variant holds a distinct value, even where names differ only in a suffix. Large
     * is 2131953012, Large_Borderless is 2131953013 and Large_Light is 2131953019, so each style
     * must be referenced by its own field.
     */
    public static final int Widget_COUI_Button_Large_Borderless = 2131953013;
    public static final int Widget_COUI_Button_Large_Light = 2131953019;
    public static final int Widget_COUI_Button_Large = 2131953012;
    public static final int Widget_COUI_Button_Small_Borderless = 2131953025;
    public static final int Widget_COUI_Button_Small_Light = 2131953030;
    public static final int Widget_COUI_Button_Small = 2131953024;
    public static final int Widget_COUI_EditText_Light = 2131953097;
    public static final int Widget_COUI_EditText = 2131953087;
    public static final int Widget_COUI_CompoundButton_COUICheckBox_Shape = 2131953081;
    public static final int Widget_COUI_CompoundButton_CheckBox_Icon = 2131953083;
    public static final int Widget_COUI_CompoundButton_COUICheckBox = 2131953080;
    public static final int Widget_COUI_CompoundButton_CheckBox_Shape = 2131953084;
    public static final int Widget_COUI_COUINoContentStyle = 2131953072;
    public static final int Widget_COUI_CoreToolbar = 2131953086;
    public static final int Widget_COUI_EditText_Dark_HintAnim_Line = 2131953090;
    public static final int Widget_COUI_EditText_Dark_HintAnim_Line_HintDisable = 2131953091;
    public static final int Widget_COUI_EditText_Dark_HintAnim_Rectangle = 2131953092;
    public static final int Widget_COUI_EditText_Dark = 2131953088;
    /**
     * Widget_COUI_EditText_HintAnim_Line is blank and receives 2131953094 in the static block.
     * That places it between EditText_HintAnim at 2131953093 and HintAnim_Line_HintDisable at
     * 2131953095.
     */
    public static final int Widget_COUI_EditText_HintAnim_Line;
    public static final int Widget_COUI_EditText_HintAnim_Line_HintDisable = 2131953095;
    public static final int Widget_COUI_EditText_HintAnim_Rectangle = 2131953096;
    public static final int Widget_COUI_EditText_Dark_HintAnim = 2131953089;
    public static final int Widget_COUI_CompoundButton_CheckBox = 2131953082;
    public static final int Widget_COUI_EditText_HintAnim = 2131953093;
    public static final int Widget_COUI_Button_Dark = 2131953011;
    public static final int Widget_COUI_CompoundButton_RadioButton = 2131953085;
    public static final int Widget_COUI_AutoCompleteTextView = 2131953009;
    public static final int Widget_COUI_Button = 2131953010;
    public static final int Widget_COUI_Button_Small_TinySmall_Secondary = 2131953034;
    public static final int Widget_COUI_Button_Small_TinySmall_Translate = 2131953035;
    public static final int Widget_COUI_Button_Small_TinySmall = 2131953032;
    public static final int Widget_COUI_Button_Large_TinyFull_Secondary = 2131953023;
    public static final int Widget_COUI_Button_Large_TinyFull_Dark = 2131953021;
    public static final int Widget_COUI_Button_Large_TinyFull_Light = 2131953022;
    public static final int Widget_COUI_Button_Large_TinyFull = 2131953020;
    public static final int Widget_COUI_Button_Large_ButtonNew_Secondary = 2131953016;
    public static final int Widget_COUI_Button_Large_ButtonNew_Translate = 2131953017;
    public static final int Widget_COUI_Button_Large_ButtonNew = 2131953014;
    public static final int Widget_COUI_Button_Large_ButtonNew_HalfColor = 2131953015;
    public static final int Widget_COUI_Button_Small_ButtonNew_Secondary = 2131953028;
    public static final int Widget_COUI_Button_Small_ButtonNew_Translate = 2131953029;
    public static final int Widget_COUI_Button_Small_ButtonNew = 2131953026;
    public static final int Widget_COUI_Button_Small_ButtonNew_HalfColor = 2131953027;
    public static final int Widget_COUI_Button_Small_TinySmall_HalfColor = 2131953033;
    public static final int Widget_COUI_ListView_DropDown = 2131953112;
    public static final int Widget_COUI_TextView_ListSeparator = 2131953130;
    public static final int Widget_COUI_WebTextView = 2131953134;
    /**
     * Widget_COUI_ListView is blank and receives 2131953111 in the static block, one below
     * Widget_COUI_ListView_DropDown at 2131953112.
     */
    public static final int Widget_COUI_ListView;

    // Assigned here rather than inline so these ids are not compile-time constants
    static {
        // This block assigns each of the ten blank finals exactly once. The compiler rejects the
        // class if one is left out or assigned twice. Because these fields are not constant
        // expressions, they cannot appear as switch case labels, and any change to their values
        // reaches callers without recompiling those callers. Changing an inline constant, by
        // contrast, needs callers to be recompiled.
        couiTextAppearanceBody = 2131953451;
        couiTextAppearanceBodyL = 2131953452;
        couiTextAppearanceButton = 2131953453;
        couiTextBodyL = 2131953471;
        couiTextBodyXS = 2131953474;
        COUIOverlay_Theme_Single_First = 2131952160;
        Theme_COUI_Main = 2131952706;
        Theme_COUI = 2131952679;
        Widget_COUI_EditText_HintAnim_Line = 2131953094;
        Widget_COUI_ListView = 2131953111;
    }

    /**
     * The private constructor keeps the class as a holder of static ids only.
     */
    private R$style() {
    }
}
