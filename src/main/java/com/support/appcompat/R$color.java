/*
 * Holds a flat table of named int constants, one public static final int per name, with no methods
 * and no mutable state. Callers read a value by naming its field, and because every initializer is
 * a literal, the compiler copies the number into the calling class instead of reading this class
 * at run time. The names appear in ASCII order: uppercase letters, then underscore, then lowercase
 * letters. The values rise down the file from 2131099648 to 2131102952, so no two of the 1118
 * fields share a value. The private constructor leaves the static fields as the only way to use
 * the class.
 */
package com.support.appcompat;

/**
 * Declared final and given only a private constructor, so it cannot be subclassed or created with
 * new from elsewhere. Each field is a constant variable, so javac inlines its literal into any
 * class that reads it. If a number here changes, classes compiled against the old number keep the
 * old one until they are recompiled. The same property lets these fields serve as switch case
 * labels, and because all values differ, any mix of them can share one switch without a
 * duplicate-label error.
 */
public final class R$color {

    /**
     * The uppercase palette names run from here through YellowVariantDark as 123 consecutive
     * values, 2131099648 up to 2131099770. The difference 2131099770 − 2131099648 is 122, and
     * adding one for the first field gives 123, one value per field with no holes. Inside this run
     * a field's value is the first value plus its position, so Black, the fifth field, is
     * 2131099648 + 4 = 2131099652. That only holds inside this run.
     */
    public static final int Azure40 = 2131099648;

    public static final int Azure50 = 2131099649;

    /**
     * AzureVariant sorts before AzureVariantDark because a prefix sorts ahead of any longer name
     * that extends it, so the pair takes the adjacent values 2131099650 and 2131099651. The same
     * Variant-then-VariantDark pair closes the Azure, Blue, Cyan, Green, Mint, Orange, Purple,
     * Red, Violet and Yellow entries, each pair one value apart.
     */
    public static final int AzureVariant = 2131099650;

    public static final int AzureVariantDark = 2131099651;

    public static final int Black = 2131099652;

    /**
     * Blue entries interleave tone and opacity in text order: Blue30, Blue30Opacity40, Blue40 and
     * its four opacity names, then Blue50 and its four. The distance from a tone to one of its
     * opacity names is its rank in this list, not a shared step. Blue40Opacity40 − Blue40 is
     * 2131099659 − 2131099655 = 4, while Orange40Opacity40 − Orange40 is 2131099712 − 2131099709 =
     * 3. So no field's value can be derived from another's by a fixed offset.
     */
    public static final int Blue30 = 2131099653;

    public static final int Blue30Opacity40 = 2131099654;

    public static final int Blue40 = 2131099655;

    public static final int Blue40Opacity20 = 2131099656;

    public static final int Blue40Opacity25 = 2131099657;

    public static final int Blue40Opacity30 = 2131099658;

    public static final int Blue40Opacity40 = 2131099659;

    /**
     * Blue has 14 fields, from 2131099653 to 2131099666 (666 − 653 = 13, plus one). The
     * BlueVariant pair ends the family directly after Blue50Opacity40, because 'V' sorts after the
     * digits.
     */
    public static final int Blue50 = 2131099660;

    public static final int Blue50Opacity12 = 2131099661;

    public static final int Blue50Opacity15 = 2131099662;

    public static final int Blue50Opacity30 = 2131099663;

    public static final int Blue50Opacity40 = 2131099664;

    public static final int BlueVariant = 2131099665;

    public static final int BlueVariantDark = 2131099666;

    /**
     * Cyan, like Azure, Mint, Purple and Violet, has only four fields: 40, 50, Variant and
     * VariantDark. So it spans exactly four adjacent values, here 2131099667 to 2131099670.
     */
    public static final int Cyan40 = 2131099667;

    public static final int Cyan50 = 2131099668;

    public static final int CyanVariant = 2131099669;

    public static final int CyanVariantDark = 2131099670;

    /**
     * The Gray tones 12, 15, 20, 92, 95 and 98 take 2131099671 through 2131099676. These digits
     * sort the same as text and as numbers only because all are two digits long. The opacity names
     * below show what happens when lengths differ.
     */
    public static final int Gray12 = 2131099671;

    public static final int Gray15 = 2131099672;

    public static final int Gray20 = 2131099673;

    public static final int Gray92 = 2131099674;

    public static final int Gray95 = 2131099675;

    public static final int Gray98 = 2131099676;

    public static final int GrayOpacity12 = 2131099677;

    public static final int GrayOpacity16 = 2131099678;

    public static final int GrayOpacity20 = 2131099679;

    public static final int GrayOpacity26 = 2131099680;

    /**
     * Comparison is by characters, not by numeric value. '4' follows '26' because the character 4
     * is above 2, and '40' follows '4' because a prefix sorts first. So GrayOpacity4 takes
     * 2131099681, one above GrayOpacity26 and one below GrayOpacity40, and GrayOpacity8 at
     * 2131099685 lands after GrayOpacity54 at 2131099684. Walking these values by number does not
     * walk the opacities in numeric order.
     */
    public static final int GrayOpacity4 = 2131099681;

    public static final int GrayOpacity40 = 2131099682;

    public static final int GrayOpacity50 = 2131099683;

    public static final int GrayOpacity54 = 2131099684;

    public static final int GrayOpacity8 = 2131099685;

    public static final int GrayOpacity90 = 2131099686;

    /**
     * Green has 16 fields, 2131099687 to 2131099702 (702 − 687 = 15, plus one). That is two more
     * than Blue because of the Green60 and Green60Opacity40 entries. Green's 40 tone carries
     * opacity names 20, 25, 30 and 40, so Green40Opacity40 is two values after Green40Opacity25:
     * 2131099691, then 2131099693.
     */
    public static final int Green30 = 2131099687;

    public static final int Green30Opacity40 = 2131099688;

    public static final int Green40 = 2131099689;

    public static final int Green40Opacity20 = 2131099690;

    public static final int Green40Opacity25 = 2131099691;

    public static final int Green40Opacity30 = 2131099692;

    public static final int Green40Opacity40 = 2131099693;

    public static final int Green50 = 2131099694;

    public static final int Green50Opacity12 = 2131099695;

    public static final int Green50Opacity15 = 2131099696;

    public static final int Green50Opacity30 = 2131099697;

    public static final int Green50Opacity40 = 2131099698;

    public static final int Green60 = 2131099699;

    public static final int Green60Opacity40 = 2131099700;

    public static final int GreenVariant = 2131099701;

    public static final int GreenVariantDark = 2131099702;

    /**
     * Mint's four fields take 2131099703 to 2131099706. Orange starts at the very next value
     * because 'O' follows 'M' and no other capitalised name sorts between them here.
     */
    public static final int Mint40 = 2131099703;

    public static final int Mint50 = 2131099704;

    public static final int MintVariant = 2131099705;

    public static final int MintVariantDark = 2131099706;

    /**
     * Orange has 15 fields, 2131099707 to 2131099721, one fewer than Green. Its 40 tone has
     * opacity names 20, 25 and 40 only. That is why Orange40Opacity40 sits just one value after
     * Orange40Opacity25 (2131099711, then 2131099712), where Green's equivalent pair is two apart.
     */
    public static final int Orange30 = 2131099707;

    public static final int Orange30Opacity40 = 2131099708;

    public static final int Orange40 = 2131099709;

    public static final int Orange40Opacity20 = 2131099710;

    public static final int Orange40Opacity25 = 2131099711;

    public static final int Orange40Opacity40 = 2131099712;

    public static final int Orange50 = 2131099713;

    public static final int Orange50Opacity12 = 2131099714;

    public static final int Orange50Opacity15 = 2131099715;

    public static final int Orange50Opacity30 = 2131099716;

    public static final int Orange50Opacity40 = 2131099717;

    public static final int Orange60 = 2131099718;

    public static final int Orange60Opacity40 = 2131099719;

    public static final int OrangeVariant = 2131099720;

    public static final int OrangeVariantDark = 2131099721;

    /**
     * Purple's four fields take 2131099722 to 2131099725. They end right before Red30 because 'P'
     * sorts before 'R'.
     */
    public static final int Purple40 = 2131099722;

    public static final int Purple50 = 2131099723;

    public static final int PurpleVariant = 2131099724;

    public static final int PurpleVariantDark = 2131099725;

    /**
     * Red matches Green name for name, 16 fields, so matching names sit a constant 39 apart. Red40
     * − Green40 is 2131099728 − 2131099689 = 39, and Red60Opacity40 − Green60Opacity40 is
     * 2131099739 − 2131099700 = 39. That constant distance exists only because the two name lists
     * match one for one. It does not carry over to Orange or Blue.
     */
    public static final int Red30 = 2131099726;

    public static final int Red30Opacity40 = 2131099727;

    public static final int Red40 = 2131099728;

    public static final int Red40Opacity20 = 2131099729;

    public static final int Red40Opacity25 = 2131099730;

    public static final int Red40Opacity30 = 2131099731;

    public static final int Red40Opacity40 = 2131099732;

    public static final int Red50 = 2131099733;

    public static final int Red50Opacity12 = 2131099734;

    public static final int Red50Opacity15 = 2131099735;

    public static final int Red50Opacity30 = 2131099736;

    public static final int Red50Opacity40 = 2131099737;

    public static final int Red60 = 2131099738;

    public static final int Red60Opacity40 = 2131099739;

    public static final int RedVariant = 2131099740;

    public static final int RedVariantDark = 2131099741;

    /**
     * Violet's four fields take 2131099742 to 2131099745. White follows because 'W' sorts after
     * 'V'.
     */
    public static final int Violet40 = 2131099742;

    public static final int Violet50 = 2131099743;

    public static final int VioletVariant = 2131099744;

    public static final int VioletVariantDark = 2131099745;

    /**
     * White precedes its opacity names because a prefix sorts first. The nine opacities then run
     * 2131099747 to 2131099755 in text order. So WhiteOpacity8 (2131099754) lands between 54 and
     * 90, just as GrayOpacity8 does in the Gray list.
     */
    public static final int White = 2131099746;

    public static final int WhiteOpacity10 = 2131099747;

    public static final int WhiteOpacity15 = 2131099748;

    public static final int WhiteOpacity20 = 2131099749;

    public static final int WhiteOpacity25 = 2131099750;

    public static final int WhiteOpacity30 = 2131099751;

    public static final int WhiteOpacity40 = 2131099752;

    public static final int WhiteOpacity54 = 2131099753;

    public static final int WhiteOpacity8 = 2131099754;

    public static final int WhiteOpacity90 = 2131099755;

    /**
     * Yellow closes the uppercase run. Its 15 fields match Orange's list, so each Yellow name sits
     * 49 above its Orange counterpart: Yellow40 − Orange40 is 2131099758 − 2131099709 = 49, and
     * YellowVariantDark − OrangeVariantDark is 2131099770 − 2131099721 = 49.
     */
    public static final int Yellow30 = 2131099756;

    public static final int Yellow30Opacity40 = 2131099757;

    public static final int Yellow40 = 2131099758;

    public static final int Yellow40Opacity20 = 2131099759;

    public static final int Yellow40Opacity25 = 2131099760;

    public static final int Yellow40Opacity40 = 2131099761;

    public static final int Yellow50 = 2131099762;

    public static final int Yellow50Opacity12 = 2131099763;

    public static final int Yellow50Opacity15 = 2131099764;

    public static final int Yellow50Opacity30 = 2131099765;

    public static final int Yellow50Opacity40 = 2131099766;

    public static final int Yellow60 = 2131099767;

    public static final int Yellow60Opacity40 = 2131099768;

    public static final int YellowVariant = 2131099769;

    /**
     * This is the highest value of the uppercase run. The next field jumps 273 to 2131100043, and
     * no field in this class holds any value from 2131099771 to 2131100042.
     */
    public static final int YellowVariantDark = 2131099770;

    /**
     * Names starting with couiBlue follow the uppercase palette because lowercase 'c' sorts after
     * every uppercase letter. The first fifteen, ColorDisableNormal through FifthTextNormal, are
     * consecutive at 2131100043 to 2131100057. The DarkTint names fall between the Color and Fifth
     * names because 'D' sorts between 'C' and 'F'.
     */
    public static final int couiBlueColorDisableNormal = 2131100043;

    public static final int couiBlueColorFocusNormal = 2131100044;

    public static final int couiBlueColorFocusOutlineNormal = 2131100045;

    public static final int couiBlueDarkTintControlDisabled = 2131100046;

    public static final int couiBlueDarkTintLightNormal = 2131100047;

    public static final int couiBlueDarkTintLightPressed = 2131100048;

    public static final int couiBlueFifthBarDisabledColor = 2131100049;

    public static final int couiBlueFifthColorDisableNormal = 2131100050;

    public static final int couiBlueFifthColorFocusNormal = 2131100051;

    public static final int couiBlueFifthColorFocusOutlineNormal = 2131100052;

    public static final int couiBlueFifthLightNormal = 2131100053;

    public static final int couiBlueFifthNormal = 2131100054;

    public static final int couiBlueFifthOnPopupNormal = 2131100055;

    /**
     * TextHighLight sorts before TextNormal because 'H' is below 'N', giving 2131100056 and then
     * 2131100057. The capital L belongs to the name and must be typed exactly. Java names are
     * case-sensitive, and the couiText names further down spell Highlight with a lowercase l.
     */
    public static final int couiBlueFifthTextHighLight = 2131100056;

    public static final int couiBlueFifthTextNormal = 2131100057;

    /**
     * From here the First, Fourth, Second and Third groups step unevenly. Each goes: Bar; +5 to
     * ColorDisableNormal (First has none and goes +5 straight to LightNormal); +1, +1, +1 to
     * LightNormal; +11 to Normal; +9 to TextHighLight; then +5 to the next group's Bar. Traced for
     * Fourth: 2131100088, 2131100093, 094, 095, 096, 2131100107, 2131100116, then Second's Bar at
     * 2131100121.
     */
    public static final int couiBlueFirstBarDisabledColor = 2131100058;

    public static final int couiBlueFirstLightNormal = 2131100063;

    public static final int couiBlueFirstNormal = 2131100074;

    public static final int couiBlueFirstTextHighLight = 2131100083;

    /**
     * Groups are ordered by spelling, not by ordinal. Fifth came before First, and Fourth comes
     * before Second and Third. So the group values rise as Fifth, First, Fourth, Second, Third,
     * and a loop over ordinals cannot assume rising numbers.
     */
    public static final int couiBlueFourthBarDisabledColor = 2131100088;

    public static final int couiBlueFourthColorDisableNormal = 2131100093;

    public static final int couiBlueFourthColorFocusNormal = 2131100094;

    public static final int couiBlueFourthColorFocusOutlineNormal = 2131100095;

    public static final int couiBlueFourthLightNormal = 2131100096;

    public static final int couiBlueFourthNormal = 2131100107;

    public static final int couiBlueFourthTextHighLight = 2131100116;

    public static final int couiBlueSecondBarDisabledColor = 2131100121;

    public static final int couiBlueSecondColorDisableNormal = 2131100126;

    public static final int couiBlueSecondColorFocusNormal = 2131100127;

    public static final int couiBlueSecondColorFocusOutlineNormal = 2131100128;

    public static final int couiBlueSecondLightNormal = 2131100129;

    public static final int couiBlueSecondNormal = 2131100140;

    public static final int couiBlueSecondTextHighLight = 2131100149;

    public static final int couiBlueThirdBarDisabledColor = 2131100154;

    public static final int couiBlueThirdColorDisableNormal = 2131100159;

    public static final int couiBlueThirdColorFocusNormal = 2131100160;

    public static final int couiBlueThirdColorFocusOutlineNormal = 2131100161;

    public static final int couiBlueThirdLightNormal = 2131100162;

    public static final int couiBlueThirdNormal = 2131100173;

    public static final int couiBlueThirdTextHighLight = 2131100182;

    /**
     * The nine Tint names run consecutively from 2131100187 to 2131100195. ControlNormal and
     * ControlNormalPreferenceBg sit side by side at 2131100191 and 2131100192 because the longer
     * name extends the shorter. The family's last value, 2131100195, is followed directly by the
     * couiDefault names at 2131100196, since 'D' sorts between 'B' and 'G'.
     */
    public static final int couiBlueTintColorDisableNormal = 2131100187;

    public static final int couiBlueTintColorFocusNormal = 2131100188;

    public static final int couiBlueTintColorFocusOutlineNormal = 2131100189;

    public static final int couiBlueTintControlDisabled = 2131100190;

    public static final int couiBlueTintControlNormal = 2131100191;

    public static final int couiBlueTintControlNormalPreferenceBg = 2131100192;

    public static final int couiBlueTintControlPressed = 2131100193;

    public static final int couiBlueTintLightNormal = 2131100194;

    public static final int couiBlueTintLightPressed = 2131100195;

    /**
     * The fourteen couiDefault fields come in P and R pairs at 2131100196 through 2131100209. The
     * P name is one below its R partner in each pair, but only because of sort order. Code
     * choosing between the two must name each field rather than add one to the P value.
     */
    public static final int couiDefaultBarDisabledColorP = 2131100196;

    public static final int couiDefaultBarDisabledColorR = 2131100197;

    public static final int couiDefaultColorDisableNormalP = 2131100198;

    public static final int couiDefaultColorDisableNormalR = 2131100199;

    public static final int couiDefaultColorFocusNormalP = 2131100200;

    public static final int couiDefaultColorFocusNormalR = 2131100201;

    public static final int couiDefaultColorFocusOutlineNormalP = 2131100202;

    public static final int couiDefaultColorFocusOutlineNormalR = 2131100203;

    public static final int couiDefaultPrimaryP = 2131100204;

    public static final int couiDefaultPrimaryR = 2131100205;

    public static final int couiDefaultSecondaryP = 2131100206;

    public static final int couiDefaultSecondaryR = 2131100207;

    public static final int couiDefaultTextHighLightP = 2131100208;

    public static final int couiDefaultTextHighLightR = 2131100209;

    /**
     * The Green family repeats the couiBlue layout field for field, sitting 167 above it.
     * couiGreenColorDisableNormal − couiBlueColorDisableNormal is 2131100210 − 2131100043 = 167,
     * and couiGreenTintLightPressed − couiBlueTintLightPressed is 2131100362 − 2131100195 = 167.
     * The 167 is Blue's span of 153 values plus the 14 couiDefault fields between the two
     * families.
     */
    public static final int couiGreenColorDisableNormal = 2131100210;

    public static final int couiGreenColorFocusNormal = 2131100211;

    public static final int couiGreenColorFocusOutlineNormal = 2131100212;

    public static final int couiGreenDarkTintControlDisabled = 2131100213;

    public static final int couiGreenDarkTintLightNormal = 2131100214;

    public static final int couiGreenDarkTintLightPressed = 2131100215;

    public static final int couiGreenFifthBarDisabledColor = 2131100216;

    public static final int couiGreenFifthColorDisableNormal = 2131100217;

    public static final int couiGreenFifthColorFocusNormal = 2131100218;

    public static final int couiGreenFifthColorFocusOutlineNormal = 2131100219;

    public static final int couiGreenFifthLightNormal = 2131100220;

    public static final int couiGreenFifthNormal = 2131100221;

    public static final int couiGreenFifthOnPopupNormal = 2131100222;

    public static final int couiGreenFifthTextHighLight = 2131100223;

    public static final int couiGreenFifthTextNormal = 2131100224;

    /**
     * The same Bar +5, +11, +9, +5 steps as in the couiBlue groups repeat here. Traced for First:
     * 2131100225, then LightNormal 2131100230, Normal 2131100241, TextHighLight 2131100250, and
     * Fourth's Bar 2131100255.
     */
    public static final int couiGreenFirstBarDisabledColor = 2131100225;

    public static final int couiGreenFirstLightNormal = 2131100230;

    public static final int couiGreenFirstNormal = 2131100241;

    public static final int couiGreenFirstTextHighLight = 2131100250;

    public static final int couiGreenFourthBarDisabledColor = 2131100255;

    public static final int couiGreenFourthColorDisableNormal = 2131100260;

    public static final int couiGreenFourthColorFocusNormal = 2131100261;

    public static final int couiGreenFourthColorFocusOutlineNormal = 2131100262;

    public static final int couiGreenFourthLightNormal = 2131100263;

    public static final int couiGreenFourthNormal = 2131100274;

    public static final int couiGreenFourthTextHighLight = 2131100283;

    public static final int couiGreenSecondBarDisabledColor = 2131100288;

    public static final int couiGreenSecondColorDisableNormal = 2131100293;

    public static final int couiGreenSecondColorFocusNormal = 2131100294;

    public static final int couiGreenSecondColorFocusOutlineNormal = 2131100295;

    public static final int couiGreenSecondLightNormal = 2131100296;

    public static final int couiGreenSecondNormal = 2131100307;

    public static final int couiGreenSecondTextHighLight = 2131100316;

    public static final int couiGreenThirdBarDisabledColor = 2131100321;

    public static final int couiGreenThirdColorDisableNormal = 2131100326;

    public static final int couiGreenThirdColorFocusNormal = 2131100327;

    public static final int couiGreenThirdColorFocusOutlineNormal = 2131100328;

    public static final int couiGreenThirdLightNormal = 2131100329;

    public static final int couiGreenThirdNormal = 2131100340;

    public static final int couiGreenThirdTextHighLight = 2131100349;

    public static final int couiGreenTintColorDisableNormal = 2131100354;

    public static final int couiGreenTintColorFocusNormal = 2131100355;

    public static final int couiGreenTintColorFocusOutlineNormal = 2131100356;

    public static final int couiGreenTintControlDisabled = 2131100357;

    public static final int couiGreenTintControlNormal = 2131100358;

    public static final int couiGreenTintControlNormalPreferenceBg = 2131100359;

    public static final int couiGreenTintControlPressed = 2131100360;

    public static final int couiGreenTintLightNormal = 2131100361;

    public static final int couiGreenTintLightPressed = 2131100362;

    /**
     * The Orange family starts at 2131100364, two above Green's last value, so no field here holds
     * 2131100363. Orange spans 152 values, one fewer than Green. Its offset from Green therefore
     * drifts: ColorDisableNormal is 2131100364 − 2131100210 = 154 above Green's, but
     * TintControlPressed is 2131100513 − 2131100360 = 153 above Green's.
     */
    public static final int couiOrangeColorDisableNormal = 2131100364;

    public static final int couiOrangeColorFocusNormal = 2131100365;

    public static final int couiOrangeColorFocusOutlineNormal = 2131100366;

    public static final int couiOrangeDarkTintControlDisabled = 2131100367;

    public static final int couiOrangeDarkTintLightNormal = 2131100368;

    public static final int couiOrangeDarkTintLightPressed = 2131100369;

    public static final int couiOrangeFifthBarDisabledColor = 2131100370;

    public static final int couiOrangeFifthColorDisableNormal = 2131100371;

    public static final int couiOrangeFifthColorFocusNormal = 2131100372;

    public static final int couiOrangeFifthColorFocusOutlineNormal = 2131100373;

    public static final int couiOrangeFifthLightNormal = 2131100374;

    public static final int couiOrangeFifthNormal = 2131100375;

    public static final int couiOrangeFifthOnPopupNormal = 2131100376;

    public static final int couiOrangeFifthTextHighLight = 2131100377;

    public static final int couiOrangeFifthTextNormal = 2131100378;

    public static final int couiOrangeFirstBarDisabledColor = 2131100379;

    public static final int couiOrangeFirstLightNormal = 2131100384;

    public static final int couiOrangeFirstNormal = 2131100395;

    public static final int couiOrangeFirstTextHighLight = 2131100404;

    public static final int couiOrangeFourthBarDisabledColor = 2131100409;

    public static final int couiOrangeFourthColorDisableNormal = 2131100414;

    public static final int couiOrangeFourthColorFocusNormal = 2131100415;

    public static final int couiOrangeFourthColorFocusOutlineNormal = 2131100416;

    public static final int couiOrangeFourthLightNormal = 2131100417;

    public static final int couiOrangeFourthNormal = 2131100428;

    public static final int couiOrangeFourthTextHighLight = 2131100437;

    public static final int couiOrangeSecondBarDisabledColor = 2131100442;

    public static final int couiOrangeSecondColorDisableNormal = 2131100447;

    public static final int couiOrangeSecondColorFocusNormal = 2131100448;

    public static final int couiOrangeSecondColorFocusOutlineNormal = 2131100449;

    public static final int couiOrangeSecondLightNormal = 2131100450;

    public static final int couiOrangeSecondNormal = 2131100461;

    public static final int couiOrangeSecondTextHighLight = 2131100470;

    public static final int couiOrangeThirdBarDisabledColor = 2131100475;

    public static final int couiOrangeThirdColorDisableNormal = 2131100480;

    public static final int couiOrangeThirdColorFocusNormal = 2131100481;

    public static final int couiOrangeThirdColorFocusOutlineNormal = 2131100482;

    public static final int couiOrangeThirdLightNormal = 2131100483;

    public static final int couiOrangeThirdNormal = 2131100494;

    public static final int couiOrangeThirdTextHighLight = 2131100503;

    public static final int couiOrangeTintColorDisableNormal = 2131100508;

    public static final int couiOrangeTintColorFocusNormal = 2131100509;

    public static final int couiOrangeTintColorFocusOutlineNormal = 2131100510;

    public static final int couiOrangeTintControlDisabled = 2131100511;

    /**
     * In this family ControlPressed directly follows ControlNormal, at 2131100512 and 2131100513.
     * There is no ControlNormalPreferenceBg name between them as in the Blue, Green and Red
     * families, which is the one-field difference behind the drift noted above.
     */
    public static final int couiOrangeTintControlNormal = 2131100512;

    public static final int couiOrangeTintControlPressed = 2131100513;

    public static final int couiOrangeTintLightNormal = 2131100514;

    public static final int couiOrangeTintLightPressed = 2131100515;

    /**
     * The Red family starts right after Orange's last value 2131100515 and spans 2131100516 to
     * 2131100668, 153 values like Blue and Green. Its First through Third groups follow the same
     * Bar +5, +11, +9, +5 steps, for example FirstBar 2131100531 and FirstLightNormal 2131100536.
     */
    public static final int couiRedColorDisableNormal = 2131100516;

    public static final int couiRedColorFocusNormal = 2131100517;

    public static final int couiRedColorFocusOutlineNormal = 2131100518;

    public static final int couiRedDarkTintControlDisabled = 2131100519;

    public static final int couiRedDarkTintLightNormal = 2131100520;

    public static final int couiRedDarkTintLightPressed = 2131100521;

    public static final int couiRedFifthBarDisabledColor = 2131100522;

    public static final int couiRedFifthColorDisableNormal = 2131100523;

    public static final int couiRedFifthColorFocusNormal = 2131100524;

    public static final int couiRedFifthColorFocusOutlineNormal = 2131100525;

    public static final int couiRedFifthLightNormal = 2131100526;

    public static final int couiRedFifthNormal = 2131100527;

    public static final int couiRedFifthOnPopupNormal = 2131100528;

    public static final int couiRedFifthTextHighLight = 2131100529;

    public static final int couiRedFifthTextNormal = 2131100530;

    public static final int couiRedFirstBarDisabledColor = 2131100531;

    public static final int couiRedFirstLightNormal = 2131100536;

    public static final int couiRedFirstNormal = 2131100547;

    public static final int couiRedFirstTextHighLight = 2131100556;

    public static final int couiRedFourthBarDisabledColor = 2131100561;

    public static final int couiRedFourthColorDisableNormal = 2131100566;

    public static final int couiRedFourthColorFocusNormal = 2131100567;

    public static final int couiRedFourthColorFocusOutlineNormal = 2131100568;

    public static final int couiRedFourthLightNormal = 2131100569;

    public static final int couiRedFourthNormal = 2131100580;

    public static final int couiRedFourthTextHighLight = 2131100589;

    public static final int couiRedSecondBarDisabledColor = 2131100594;

    public static final int couiRedSecondColorDisableNormal = 2131100599;

    public static final int couiRedSecondColorFocusNormal = 2131100600;

    public static final int couiRedSecondColorFocusOutlineNormal = 2131100601;

    public static final int couiRedSecondLightNormal = 2131100602;

    public static final int couiRedSecondNormal = 2131100613;

    public static final int couiRedSecondTextHighLight = 2131100622;

    public static final int couiRedThirdBarDisabledColor = 2131100627;

    public static final int couiRedThirdColorDisableNormal = 2131100632;

    public static final int couiRedThirdColorFocusNormal = 2131100633;

    public static final int couiRedThirdColorFocusOutlineNormal = 2131100634;

    public static final int couiRedThirdLightNormal = 2131100635;

    public static final int couiRedThirdNormal = 2131100646;

    public static final int couiRedThirdTextHighLight = 2131100655;

    public static final int couiRedTintColorDisableNormal = 2131100660;

    public static final int couiRedTintColorFocusNormal = 2131100661;

    public static final int couiRedTintColorFocusOutlineNormal = 2131100662;

    public static final int couiRedTintControlDisabled = 2131100663;

    public static final int couiRedTintControlNormal = 2131100664;

    public static final int couiRedTintControlNormalPreferenceBg = 2131100665;

    public static final int couiRedTintControlPressed = 2131100666;

    public static final int couiRedTintLightNormal = 2131100667;

    public static final int couiRedTintLightPressed = 2131100668;

    /**
     * The couiSingle groups use a tighter step than the color families: Bar; +3 to
     * ColorDisableNormal; +1, +1; +2 to LightNormal; +7 to Normal; +5 to TextHighLight. Traced for
     * Eighth: 2131100669, 2131100672, 673, 674, 2131100676, 2131100683, 2131100688.
     */
    public static final int couiSingleEighthBarDisabledColor = 2131100669;

    public static final int couiSingleEighthColorDisableNormal = 2131100672;

    public static final int couiSingleEighthColorFocusNormal = 2131100673;

    public static final int couiSingleEighthColorFocusOutlineNormal = 2131100674;

    public static final int couiSingleEighthLightNormal = 2131100676;

    public static final int couiSingleEighthNormal = 2131100683;

    public static final int couiSingleEighthTextHighLight = 2131100688;

    /**
     * From Eighth's TextHighLight (2131100688) to Fifth's Bar (2131100704) the step is 16. Every
     * later group begins just 3 after the previous TextHighLight, for example First's Bar at
     * 2131100726 after Fifth's TextHighLight at 2131100723.
     */
    public static final int couiSingleFifthBarDisabledColor = 2131100704;

    public static final int couiSingleFifthColorDisableNormal = 2131100707;

    public static final int couiSingleFifthColorFocusNormal = 2131100708;

    public static final int couiSingleFifthColorFocusOutlineNormal = 2131100709;

    public static final int couiSingleFifthLightNormal = 2131100711;

    public static final int couiSingleFifthNormal = 2131100718;

    public static final int couiSingleFifthTextHighLight = 2131100723;

    public static final int couiSingleFirstBarDisabledColor = 2131100726;

    public static final int couiSingleFirstColorDisableNormal = 2131100729;

    public static final int couiSingleFirstColorFocusNormal = 2131100730;

    public static final int couiSingleFirstColorFocusOutlineNormal = 2131100731;

    public static final int couiSingleFirstLightNormal = 2131100733;

    public static final int couiSingleFirstNormal = 2131100740;

    public static final int couiSingleFirstTextHighLight = 2131100745;

    public static final int couiSingleFourthBarDisabledColor = 2131100748;

    public static final int couiSingleFourthColorDisableNormal = 2131100751;

    public static final int couiSingleFourthColorFocusNormal = 2131100752;

    public static final int couiSingleFourthColorFocusOutlineNormal = 2131100753;

    public static final int couiSingleFourthLightNormal = 2131100755;

    public static final int couiSingleFourthNormal = 2131100762;

    public static final int couiSingleFourthTextHighLight = 2131100767;

    /**
     * The ten ordinal groups appear in spelling order: Eighth, Fifth, First, Fourth, Ninth,
     * Second, Seventh, Sixth, Tenth, Third. So Ninth (Bar 2131100770) sits below Second (Bar
     * 2131100792), and Tenth sits between Sixth and Third. Code needing these groups by ordinal
     * must map them by name, not by sorting values.
     */
    public static final int couiSingleNinthBarDisabledColor = 2131100770;

    public static final int couiSingleNinthColorDisableNormal = 2131100773;

    public static final int couiSingleNinthColorFocusNormal = 2131100774;

    public static final int couiSingleNinthColorFocusOutlineNormal = 2131100775;

    public static final int couiSingleNinthLightNormal = 2131100777;

    public static final int couiSingleNinthNormal = 2131100784;

    public static final int couiSingleNinthTextHighLight = 2131100789;

    public static final int couiSingleSecondBarDisabledColor = 2131100792;

    public static final int couiSingleSecondColorDisableNormal = 2131100795;

    public static final int couiSingleSecondColorFocusNormal = 2131100796;

    public static final int couiSingleSecondColorFocusOutlineNormal = 2131100797;

    public static final int couiSingleSecondLightNormal = 2131100799;

    public static final int couiSingleSecondNormal = 2131100806;

    public static final int couiSingleSecondTextHighLight = 2131100811;

    public static final int couiSingleSeventhBarDisabledColor = 2131100814;

    public static final int couiSingleSeventhColorDisableNormal = 2131100817;

    public static final int couiSingleSeventhColorFocusNormal = 2131100818;

    public static final int couiSingleSeventhColorFocusOutlineNormal = 2131100819;

    public static final int couiSingleSeventhLightNormal = 2131100821;

    public static final int couiSingleSeventhNormal = 2131100828;

    public static final int couiSingleSeventhTextHighLight = 2131100833;

    public static final int couiSingleSixthBarDisabledColor = 2131100836;

    public static final int couiSingleSixthColorDisableNormal = 2131100839;

    public static final int couiSingleSixthColorFocusNormal = 2131100840;

    public static final int couiSingleSixthColorFocusOutlineNormal = 2131100841;

    public static final int couiSingleSixthLightNormal = 2131100843;

    public static final int couiSingleSixthNormal = 2131100850;

    public static final int couiSingleSixthTextHighLight = 2131100855;

    public static final int couiSingleTenthBarDisabledColor = 2131100858;

    public static final int couiSingleTenthColorDisableNormal = 2131100861;

    public static final int couiSingleTenthColorFocusNormal = 2131100862;

    public static final int couiSingleTenthColorFocusOutlineNormal = 2131100863;

    public static final int couiSingleTenthLightNormal = 2131100865;

    public static final int couiSingleTenthNormal = 2131100872;

    public static final int couiSingleTenthTextHighLight = 2131100877;

    public static final int couiSingleThirdBarDisabledColor = 2131100880;

    public static final int couiSingleThirdColorDisableNormal = 2131100883;

    public static final int couiSingleThirdColorFocusNormal = 2131100884;

    public static final int couiSingleThirdColorFocusOutlineNormal = 2131100885;

    public static final int couiSingleThirdLightNormal = 2131100887;

    public static final int couiSingleThirdNormal = 2131100894;

    /**
     * Third's TextHighLight, at 2131100899, is the last couiSingle value. The SkyBlue family
     * begins 10 higher at 2131100909, because 'i' in Single sorts below 'k' in SkyBlue.
     */
    public static final int couiSingleThirdTextHighLight = 2131100899;

    /**
     * The SkyBlue family opens with its three Color fields at 2131100909 to 2131100911 and goes
     * straight to Fifth at 2131100912, with no DarkTint names between them. Its Fifth Bar is
     * therefore 3 above its first field, while couiBlue's Fifth Bar is 2131100049 − 2131100043 = 6
     * above its first.
     */
    public static final int couiSkyBlueColorDisableNormal = 2131100909;

    public static final int couiSkyBlueColorFocusNormal = 2131100910;

    public static final int couiSkyBlueColorFocusOutlineNormal = 2131100911;

    public static final int couiSkyBlueFifthBarDisabledColor = 2131100912;

    public static final int couiSkyBlueFifthColorDisableNormal = 2131100913;

    public static final int couiSkyBlueFifthColorFocusNormal = 2131100914;

    public static final int couiSkyBlueFifthColorFocusOutlineNormal = 2131100915;

    public static final int couiSkyBlueFifthLightNormal = 2131100916;

    public static final int couiSkyBlueFifthNormal = 2131100917;

    public static final int couiSkyBlueFifthOnPopupNormal = 2131100918;

    public static final int couiSkyBlueFifthTextHighLight = 2131100919;

    public static final int couiSkyBlueFifthTextNormal = 2131100920;

    public static final int couiSkyBlueFirstBarDisabledColor = 2131100921;

    public static final int couiSkyBlueFirstLightNormal = 2131100926;

    public static final int couiSkyBlueFirstNormal = 2131100937;

    public static final int couiSkyBlueFirstTextHighLight = 2131100946;

    public static final int couiSkyBlueFourthBarDisabledColor = 2131100951;

    public static final int couiSkyBlueFourthColorDisableNormal = 2131100956;

    public static final int couiSkyBlueFourthColorFocusNormal = 2131100957;

    public static final int couiSkyBlueFourthColorFocusOutlineNormal = 2131100958;

    public static final int couiSkyBlueFourthLightNormal = 2131100959;

    public static final int couiSkyBlueFourthNormal = 2131100970;

    public static final int couiSkyBlueFourthTextHighLight = 2131100979;

    public static final int couiSkyBlueSecondBarDisabledColor = 2131100984;

    public static final int couiSkyBlueSecondColorDisableNormal = 2131100989;

    public static final int couiSkyBlueSecondColorFocusNormal = 2131100990;

    public static final int couiSkyBlueSecondColorFocusOutlineNormal = 2131100991;

    public static final int couiSkyBlueSecondLightNormal = 2131100992;

    public static final int couiSkyBlueSecondNormal = 2131101003;

    public static final int couiSkyBlueSecondTextHighLight = 2131101012;

    public static final int couiSkyBlueThirdBarDisabledColor = 2131101017;

    public static final int couiSkyBlueThirdColorDisableNormal = 2131101022;

    public static final int couiSkyBlueThirdColorFocusNormal = 2131101023;

    public static final int couiSkyBlueThirdColorFocusOutlineNormal = 2131101024;

    public static final int couiSkyBlueThirdLightNormal = 2131101025;

    public static final int couiSkyBlueThirdNormal = 2131101036;

    public static final int couiSkyBlueThirdTextHighLight = 2131101045;

    /**
     * This is the last name spelled SkyBlue with a capital B. The names that follow spell Skyblue
     * with a lowercase b and sort after every SkyBlue name, since 'B' is 66 and 'b' is 98. So this
     * family's tint values are split: this one at 2131101050, DarkTint at 2131101051 to
     * 2131101053, and the other Tint names at 2131101054 to 2131101061. Referencing code must use
     * each spelling exactly.
     */
    public static final int couiSkyBlueTintControlNormalPreferenceBg = 2131101050;

    public static final int couiSkyblueDarkTintControlDisabled = 2131101051;

    public static final int couiSkyblueDarkTintLightNormal = 2131101052;

    public static final int couiSkyblueDarkTintLightPressed = 2131101053;

    public static final int couiSkyblueTintColorDisableNormal = 2131101054;

    public static final int couiSkyblueTintColorFocusNormal = 2131101055;

    public static final int couiSkyblueTintColorFocusOutlineNormal = 2131101056;

    public static final int couiSkyblueTintControlDisabled = 2131101057;

    public static final int couiSkyblueTintControlNormal = 2131101058;

    public static final int couiSkyblueTintControlPressed = 2131101059;

    public static final int couiSkyblueTintLightNormal = 2131101060;

    public static final int couiSkyblueTintLightPressed = 2131101061;

    /**
     * The six couiText names run 2131101063 to 2131101068 in the order Blue, Green, Orange, Red,
     * Skyblue, Yellow. They spell Highlight with a lowercase l, unlike the TextHighLight fields,
     * and Java treats the two spellings as unrelated names.
     */
    public static final int couiTextBlueHighlight = 2131101063;

    public static final int couiTextGreenHighlight = 2131101064;

    public static final int couiTextOrangeHighlight = 2131101065;

    public static final int couiTextRedHighlight = 2131101066;

    public static final int couiTextSkyblueHighlight = 2131101067;

    public static final int couiTextYellowHighlight = 2131101068;

    /**
     * 'Text' sorts before 'Yellow', so Yellow is the last coui family, at 2131101069 to
     * 2131101221. That is 153 values, matching Blue, Green and Red, with the same Bar +5, +11, +9,
     * +5 steps in its First through Third groups.
     */
    public static final int couiYellowColorDisableNormal = 2131101069;

    public static final int couiYellowColorFocusNormal = 2131101070;

    public static final int couiYellowColorFocusOutlineNormal = 2131101071;

    public static final int couiYellowDarkTintControlDisabled = 2131101072;

    public static final int couiYellowDarkTintLightNormal = 2131101073;

    public static final int couiYellowDarkTintLightPressed = 2131101074;

    public static final int couiYellowFifthBarDisabledColor = 2131101075;

    public static final int couiYellowFifthColorDisableNormal = 2131101076;

    public static final int couiYellowFifthColorFocusNormal = 2131101077;

    public static final int couiYellowFifthColorFocusOutlineNormal = 2131101078;

    public static final int couiYellowFifthLightNormal = 2131101079;

    public static final int couiYellowFifthNormal = 2131101080;

    public static final int couiYellowFifthOnPopupNormal = 2131101081;

    public static final int couiYellowFifthTextHighLight = 2131101082;

    public static final int couiYellowFifthTextNormal = 2131101083;

    public static final int couiYellowFirstBarDisabledColor = 2131101084;

    public static final int couiYellowFirstLightNormal = 2131101089;

    public static final int couiYellowFirstNormal = 2131101100;

    public static final int couiYellowFirstTextHighLight = 2131101109;

    public static final int couiYellowFourthBarDisabledColor = 2131101114;

    public static final int couiYellowFourthColorDisableNormal = 2131101119;

    public static final int couiYellowFourthColorFocusNormal = 2131101120;

    public static final int couiYellowFourthColorFocusOutlineNormal = 2131101121;

    public static final int couiYellowFourthLightNormal = 2131101122;

    public static final int couiYellowFourthNormal = 2131101133;

    public static final int couiYellowFourthTextHighLight = 2131101142;

    public static final int couiYellowSecondBarDisabledColor = 2131101147;

    public static final int couiYellowSecondColorDisableNormal = 2131101152;

    public static final int couiYellowSecondColorFocusNormal = 2131101153;

    public static final int couiYellowSecondColorFocusOutlineNormal = 2131101154;

    public static final int couiYellowSecondLightNormal = 2131101155;

    public static final int couiYellowSecondNormal = 2131101166;

    public static final int couiYellowSecondTextHighLight = 2131101175;

    public static final int couiYellowThirdBarDisabledColor = 2131101180;

    public static final int couiYellowThirdColorDisableNormal = 2131101185;

    public static final int couiYellowThirdColorFocusNormal = 2131101186;

    public static final int couiYellowThirdColorFocusOutlineNormal = 2131101187;

    public static final int couiYellowThirdLightNormal = 2131101188;

    public static final int couiYellowThirdNormal = 2131101199;

    public static final int couiYellowThirdTextHighLight = 2131101208;

    public static final int couiYellowTintColorDisableNormal = 2131101213;

    public static final int couiYellowTintColorFocusNormal = 2131101214;

    public static final int couiYellowTintColorFocusOutlineNormal = 2131101215;

    public static final int couiYellowTintControlDisabled = 2131101216;

    public static final int couiYellowTintControlNormal = 2131101217;

    /**
     * Where Blue, Green and Red have ControlNormalPreferenceBg after ControlNormal, this family
     * has ControlNormalFg in the same slot, 2131101218, one above ControlNormal. The two names
     * hold different values and are not interchangeable.
     */
    public static final int couiYellowTintControlNormalFg = 2131101218;

    public static final int couiYellowTintControlPressed = 2131101219;

    public static final int couiYellowTintLightNormal = 2131101220;

    public static final int couiYellowTintLightPressed = 2131101221;

    /**
     * The underscore names start here because '_' (95) sorts after every uppercase letter but
     * before every lowercase one, so 'coui_' follows 'couiYellow' ('Y' is 89). The value jumps
     * from 2131101221 to 2131101235, leaving 13 values in between unheld.
     */
    public static final int coui_autocomplete_text_color = 2131101235;

    /**
     * coui_border (2131101236) sorts ahead of the eight coui_borderless_button names because it is
     * their prefix. Those eight then take 2131101237 to 2131101244. solid_color_disabled and
     * solid_color_normal come before solid_dark_color_disabled because 'c' is below 'd'.
     */
    public static final int coui_border = 2131101236;

    public static final int coui_borderless_button_solid_color_disabled = 2131101237;

    public static final int coui_borderless_button_solid_color_normal = 2131101238;

    public static final int coui_borderless_button_solid_dark_color_disabled = 2131101239;

    public static final int coui_borderless_button_solid_dark_color_normal = 2131101240;

    public static final int coui_borderless_button_text_color = 2131101241;

    public static final int coui_borderless_button_text_color_disabled = 2131101242;

    public static final int coui_borderless_button_text_dark_color = 2131101243;

    public static final int coui_borderless_button_text_dark_color_disabled = 2131101244;

    /**
     * coui_btn_ names follow coui_borderless_ because 't' sorts after 'o'. The jump from
     * 2131101244 to 2131101257 leaves twelve values unheld.
     */
    public static final int coui_btn_borderless_color = 2131101257;

    public static final int coui_btn_borderless_text_color = 2131101258;

    /**
     * The check-box names take nine consecutive values, 2131101259 to 2131101267, grouped by
     * spelling: color_ names first, then dark_color_, then inner_. The dark and inner names are
     * not paired with their light forms by position.
     */
    public static final int coui_btn_check_color_off_disabled = 2131101259;

    public static final int coui_btn_check_color_off_normal = 2131101260;

    public static final int coui_btn_check_color_on_disabled = 2131101261;

    public static final int coui_btn_check_dark_color_off_disabled = 2131101262;

    public static final int coui_btn_check_dark_color_off_normal = 2131101263;

    public static final int coui_btn_check_dark_color_on_disabled = 2131101264;

    public static final int coui_btn_check_inner_color_on_disabled = 2131101265;

    public static final int coui_btn_check_inner_color_on_normal = 2131101266;

    public static final int coui_btn_check_inner_dark_color_on_disabled = 2131101267;

    /**
     * coui_btn_default_text_color (2131101268) is followed by its _disable, _disable_dark and
     * _disable_light forms at 2131101269 to 2131101271. Then comes
     * coui_btn_default_text_disabled_color at 2131101272, a separate name with its own value, not
     * a further suffix of the first.
     */
    public static final int coui_btn_default_text_color = 2131101268;

    public static final int coui_btn_default_text_color_disable = 2131101269;

    public static final int coui_btn_default_text_color_disable_dark = 2131101270;

    public static final int coui_btn_default_text_color_disable_light = 2131101271;

    public static final int coui_btn_default_text_disabled_color = 2131101272;

    public static final int coui_btn_default_text_normal_color = 2131101273;

    public static final int coui_btn_default_text_pressed_color = 2131101274;

    public static final int coui_btn_drawable_color_disabled = 2131101275;

    /**
     * The value jumps from 2131101275 to 2131101285 here. From this field through
     * coui_btn_tiny_translate_text_color, the 29 names run consecutively up to 2131101313.
     */
    public static final int coui_btn_large_text_color = 2131101285;

    public static final int coui_btn_large_text_color_light = 2131101286;

    public static final int coui_btn_mian_default_text_color = 2131101287;

    public static final int coui_btn_part_check_color_on_disabled = 2131101288;

    public static final int coui_btn_part_check_inner_color_on_disabled = 2131101289;

    public static final int coui_btn_part_check_inner_color_on_normal = 2131101290;

    public static final int coui_btn_part_check_inner_dark_color_on_disabled = 2131101291;

    public static final int coui_btn_part_check_inner_light_color_on_disabled = 2131101292;

    /**
     * The ten radio names take 2131101293 to 2131101302. background_ names sort first, then
     * color_on, then dark_ and light_ variants, and on_disabled_bg last, since 'o' sorts after
     * 'l'.
     */
    public static final int coui_btn_radio_background_color = 2131101293;

    public static final int coui_btn_radio_background_dark_color = 2131101294;

    public static final int coui_btn_radio_color_on = 2131101295;

    public static final int coui_btn_radio_color_on_disabled = 2131101296;

    public static final int coui_btn_radio_dark_color_disabled = 2131101297;

    public static final int coui_btn_radio_dark_color_off = 2131101298;

    public static final int coui_btn_radio_dark_color_on = 2131101299;

    public static final int coui_btn_radio_dark_color_on_disabled = 2131101300;

    public static final int coui_btn_radio_light_color_on_disabled = 2131101301;

    public static final int coui_btn_radio_on_disabled_bg = 2131101302;

    public static final int coui_btn_secondary_text_color = 2131101303;

    public static final int coui_btn_secondary_text_color_disable = 2131101304;

    public static final int coui_btn_secondary_text_color_disable_dark = 2131101305;

    public static final int coui_btn_secondary_text_color_disable_light = 2131101306;

    public static final int coui_btn_stress_text_color = 2131101307;

    public static final int coui_btn_stress_text_disabled_color = 2131101308;

    public static final int coui_btn_stress_text_normal_color = 2131101309;

    public static final int coui_btn_stress_text_pressed_color = 2131101310;

    public static final int coui_btn_tiny_default_text_color = 2131101311;

    public static final int coui_btn_tiny_halfcolor_text_color = 2131101312;

    public static final int coui_btn_tiny_translate_text_color = 2131101313;

    /**
     * coui_button_ follows coui_btn_ because 'u' sorts after 't'. Its 23 names run consecutively
     * from 2131101315 to 2131101337 (1337 − 1315 = 22, plus one). The sub_ names cluster at
     * 2131101323 to 2131101331 because they share that prefix.
     */
    public static final int coui_button_main_disable = 2131101315;

    public static final int coui_button_main_disable_text = 2131101316;

    public static final int coui_button_neutral_color = 2131101317;

    public static final int coui_button_neutral_color_disable = 2131101318;

    public static final int coui_button_neutral_color_disable_dark = 2131101319;

    public static final int coui_button_neutral_color_disable_light = 2131101320;

    public static final int coui_button_neutral_color_light = 2131101321;

    public static final int coui_button_second_disable_text = 2131101322;

    public static final int coui_button_sub = 2131101323;

    public static final int coui_button_sub_disable = 2131101324;

    public static final int coui_button_sub_disable_light = 2131101325;

    public static final int coui_button_sub_press = 2131101326;

    public static final int coui_button_sub_text = 2131101327;

    public static final int coui_button_sub_text_disable = 2131101328;

    public static final int coui_button_sub_text_disable_light = 2131101329;

    public static final int coui_button_sub_text_light = 2131101330;

    public static final int coui_button_sub_text_press = 2131101331;

    public static final int coui_button_text_color_disabled = 2131101332;

    public static final int coui_button_tiny_halfcolor = 2131101333;

    public static final int coui_button_tiny_halfcolor_disable = 2131101334;

    public static final int coui_button_tiny_halfcolor_text = 2131101335;

    public static final int coui_button_tiny_halfcolor_text_disable = 2131101336;

    public static final int coui_button_translate_color = 2131101337;

    /**
     * The coui_color_ names form the largest block: 437 fields over 2131101349 to 2131101786, a
     * range of 438 values. Exactly one value in that range is held by no field: 2131101440,
     * between coui_color_bottom_bar and coui_color_card. Every other step in the block is +1.
     */
    public static final int coui_color_additional_azure = 2131101349;

    public static final int coui_color_additional_azure_dark = 2131101350;

    public static final int coui_color_additional_azure_light = 2131101351;

    /**
     * Most names here come as a base, _dark and _light triple. The plain name sorts before
     * '_dark', which sorts before '_light', so a simple triple takes three adjacent values. For
     * example coui_color_additional_blue is 2131101352, its _dark is 2131101353 and its _light is
     * 2131101354.
     */
    public static final int coui_color_additional_blue = 2131101352;

    public static final int coui_color_additional_blue_dark = 2131101353;

    public static final int coui_color_additional_blue_light = 2131101354;

    public static final int coui_color_additional_cyan = 2131101355;

    public static final int coui_color_additional_cyan_dark = 2131101356;

    public static final int coui_color_additional_cyan_light = 2131101357;

    public static final int coui_color_additional_green = 2131101358;

    public static final int coui_color_additional_green_dark = 2131101359;

    public static final int coui_color_additional_green_light = 2131101360;

    public static final int coui_color_additional_mint = 2131101361;

    public static final int coui_color_additional_mint_dark = 2131101362;

    public static final int coui_color_additional_mint_light = 2131101363;

    public static final int coui_color_additional_orange = 2131101364;

    public static final int coui_color_additional_orange_dark = 2131101365;

    public static final int coui_color_additional_orange_light = 2131101366;

    public static final int coui_color_additional_purple = 2131101367;

    public static final int coui_color_additional_purple_dark = 2131101368;

    public static final int coui_color_additional_purple_light = 2131101369;

    public static final int coui_color_additional_red = 2131101370;

    public static final int coui_color_additional_red_dark = 2131101371;

    public static final int coui_color_additional_red_light = 2131101372;

    public static final int coui_color_additional_violet = 2131101373;

    public static final int coui_color_additional_violet_dark = 2131101374;

    public static final int coui_color_additional_violet_light = 2131101375;

    public static final int coui_color_additional_yellow = 2131101376;

    public static final int coui_color_additional_yellow_dark = 2131101377;

    public static final int coui_color_additional_yellow_light = 2131101378;

    public static final int coui_color_assist_azure = 2131101379;

    public static final int coui_color_assist_azure_dark = 2131101380;

    public static final int coui_color_assist_azure_light = 2131101381;

    public static final int coui_color_assist_blue = 2131101382;

    public static final int coui_color_assist_blue_dark = 2131101383;

    public static final int coui_color_assist_blue_light = 2131101384;

    public static final int coui_color_assist_cyan = 2131101385;

    public static final int coui_color_assist_cyan_dark = 2131101386;

    public static final int coui_color_assist_cyan_light = 2131101387;

    public static final int coui_color_assist_green = 2131101388;

    public static final int coui_color_assist_green_dark = 2131101389;

    public static final int coui_color_assist_green_light = 2131101390;

    public static final int coui_color_assist_mint = 2131101391;

    public static final int coui_color_assist_mint_dark = 2131101392;

    public static final int coui_color_assist_mint_light = 2131101393;

    public static final int coui_color_assist_orange = 2131101394;

    public static final int coui_color_assist_orange_dark = 2131101395;

    public static final int coui_color_assist_orange_light = 2131101396;

    public static final int coui_color_assist_purple = 2131101397;

    public static final int coui_color_assist_purple_dark = 2131101398;

    public static final int coui_color_assist_purple_light = 2131101399;

    public static final int coui_color_assist_red = 2131101400;

    public static final int coui_color_assist_red_dark = 2131101401;

    public static final int coui_color_assist_red_light = 2131101402;

    public static final int coui_color_assist_violet = 2131101403;

    public static final int coui_color_assist_violet_dark = 2131101404;

    public static final int coui_color_assist_violet_light = 2131101405;

    public static final int coui_color_assist_yellow = 2131101406;

    public static final int coui_color_assist_yellow_dark = 2131101407;

    public static final int coui_color_assist_yellow_light = 2131101408;

    public static final int coui_color_azure = 2131101409;

    public static final int coui_color_azure_dark = 2131101410;

    public static final int coui_color_azure_light = 2131101411;

    public static final int coui_color_azure_variant = 2131101412;

    public static final int coui_color_azure_variant_dark = 2131101413;

    public static final int coui_color_azure_variant_light = 2131101414;

    /**
     * Adding a fixed offset to find a _light partner breaks when other names share the prefix.
     * coui_color_background is 2131101415, but coui_color_background_light is 2131101423, eight
     * above. background_elevated, its WithCard forms and its own _dark and _light all sort in
     * between, and 'W' (87) is below '_' (95), so elevatedWithCard precedes elevated_dark.
     */
    public static final int coui_color_background = 2131101415;

    public static final int coui_color_background_dark = 2131101416;

    public static final int coui_color_background_elevated = 2131101417;

    public static final int coui_color_background_elevatedWithCard = 2131101418;

    public static final int coui_color_background_elevatedWithCard_dark = 2131101419;

    public static final int coui_color_background_elevatedWithCard_light = 2131101420;

    public static final int coui_color_background_elevated_dark = 2131101421;

    public static final int coui_color_background_elevated_light = 2131101422;

    public static final int coui_color_background_light = 2131101423;

    public static final int coui_color_background_top = 2131101424;

    public static final int coui_color_background_top_dark = 2131101425;

    public static final int coui_color_background_top_light = 2131101426;

    public static final int coui_color_background_with_card = 2131101427;

    public static final int coui_color_background_with_card_dark = 2131101428;

    public static final int coui_color_background_with_card_light = 2131101429;

    public static final int coui_color_bar = 2131101430;

    public static final int coui_color_bar_dark = 2131101431;

    public static final int coui_color_bar_light = 2131101432;

    public static final int coui_color_blue = 2131101433;

    public static final int coui_color_blue_dark = 2131101434;

    public static final int coui_color_blue_light = 2131101435;

    public static final int coui_color_blue_variant = 2131101436;

    public static final int coui_color_blue_variant_dark = 2131101437;

    public static final int coui_color_blue_variant_light = 2131101438;

    public static final int coui_color_bottom_bar = 2131101439;

    /**
     * coui_color_card (2131101441) and coui_color_card_light (2131101446) are five apart.
     * card_background and its two variants (2131101442 to 2131101444) and card_dark (2131101445)
     * all sort between them.
     */
    public static final int coui_color_card = 2131101441;

    public static final int coui_color_card_background = 2131101442;

    public static final int coui_color_card_background_dark = 2131101443;

    public static final int coui_color_card_background_light = 2131101444;

    public static final int coui_color_card_dark = 2131101445;

    public static final int coui_color_card_light = 2131101446;

    public static final int coui_color_card_pressed = 2131101447;

    public static final int coui_color_card_pressed_dark = 2131101448;

    public static final int coui_color_card_pressed_light = 2131101449;

    /**
     * Numeric parts sort as text again here. container12 (2131101450) and container16 come before
     * container4 (2131101456) and container8 (2131101459), because '1' is below '4' and '8'.
     */
    public static final int coui_color_container12 = 2131101450;

    public static final int coui_color_container12_dark = 2131101451;

    public static final int coui_color_container12_light = 2131101452;

    public static final int coui_color_container16 = 2131101453;

    public static final int coui_color_container16_dark = 2131101454;

    public static final int coui_color_container16_light = 2131101455;

    public static final int coui_color_container4 = 2131101456;

    public static final int coui_color_container4_dark = 2131101457;

    public static final int coui_color_container4_light = 2131101458;

    public static final int coui_color_container8 = 2131101459;

    public static final int coui_color_container8_dark = 2131101460;

    public static final int coui_color_container8_light = 2131101461;

    public static final int coui_color_container_azure = 2131101462;

    public static final int coui_color_container_azure_dark = 2131101463;

    public static final int coui_color_container_azure_light = 2131101464;

    public static final int coui_color_container_blue = 2131101465;

    public static final int coui_color_container_blue_dark = 2131101466;

    public static final int coui_color_container_blue_light = 2131101467;

    public static final int coui_color_container_cyan = 2131101468;

    public static final int coui_color_container_cyan_dark = 2131101469;

    public static final int coui_color_container_cyan_light = 2131101470;

    public static final int coui_color_container_green = 2131101471;

    public static final int coui_color_container_green_dark = 2131101472;

    public static final int coui_color_container_green_light = 2131101473;

    public static final int coui_color_container_mint = 2131101474;

    public static final int coui_color_container_mint_dark = 2131101475;

    public static final int coui_color_container_mint_light = 2131101476;

    public static final int coui_color_container_orange = 2131101477;

    public static final int coui_color_container_orange_dark = 2131101478;

    public static final int coui_color_container_orange_light = 2131101479;

    public static final int coui_color_container_purple = 2131101480;

    public static final int coui_color_container_purple_dark = 2131101481;

    public static final int coui_color_container_purple_light = 2131101482;

    public static final int coui_color_container_red = 2131101483;

    public static final int coui_color_container_red_dark = 2131101484;

    public static final int coui_color_container_red_light = 2131101485;

    public static final int coui_color_container_solid = 2131101486;

    public static final int coui_color_container_solid_dark = 2131101487;

    public static final int coui_color_container_solid_light = 2131101488;

    /**
     * The theme_halftone_ names (2131101495 to 2131101509) fall between theme_green and
     * theme_orange because 'h' sorts between 'g' and 'o'. So the plain theme containers are split:
     * blue and green take 2131101489 to 2131101494, and orange, red and yellow take 2131101510 to
     * 2131101518.
     */
    public static final int coui_color_container_theme_blue = 2131101489;

    public static final int coui_color_container_theme_blue_dark = 2131101490;

    public static final int coui_color_container_theme_blue_light = 2131101491;

    public static final int coui_color_container_theme_green = 2131101492;

    public static final int coui_color_container_theme_green_dark = 2131101493;

    public static final int coui_color_container_theme_green_light = 2131101494;

    public static final int coui_color_container_theme_halftone_blue = 2131101495;

    public static final int coui_color_container_theme_halftone_blue_dark = 2131101496;

    public static final int coui_color_container_theme_halftone_blue_light = 2131101497;

    public static final int coui_color_container_theme_halftone_green = 2131101498;

    public static final int coui_color_container_theme_halftone_green_dark = 2131101499;

    public static final int coui_color_container_theme_halftone_green_light = 2131101500;

    public static final int coui_color_container_theme_halftone_orange = 2131101501;

    public static final int coui_color_container_theme_halftone_orange_dark = 2131101502;

    public static final int coui_color_container_theme_halftone_orange_light = 2131101503;

    public static final int coui_color_container_theme_halftone_red = 2131101504;

    public static final int coui_color_container_theme_halftone_red_dark = 2131101505;

    public static final int coui_color_container_theme_halftone_red_light = 2131101506;

    public static final int coui_color_container_theme_halftone_yellow = 2131101507;

    public static final int coui_color_container_theme_halftone_yellow_dark = 2131101508;

    public static final int coui_color_container_theme_halftone_yellow_light = 2131101509;

    public static final int coui_color_container_theme_orange = 2131101510;

    public static final int coui_color_container_theme_orange_dark = 2131101511;

    public static final int coui_color_container_theme_orange_light = 2131101512;

    public static final int coui_color_container_theme_red = 2131101513;

    public static final int coui_color_container_theme_red_dark = 2131101514;

    public static final int coui_color_container_theme_red_light = 2131101515;

    public static final int coui_color_container_theme_yellow = 2131101516;

    public static final int coui_color_container_theme_yellow_dark = 2131101517;

    public static final int coui_color_container_theme_yellow_light = 2131101518;

    public static final int coui_color_container_violet = 2131101519;

    public static final int coui_color_container_violet_dark = 2131101520;

    public static final int coui_color_container_violet_light = 2131101521;

    public static final int coui_color_container_yellow = 2131101522;

    public static final int coui_color_container_yellow_dark = 2131101523;

    public static final int coui_color_container_yellow_light = 2131101524;

    /**
     * control_highlight follows container_yellow_light because the fifth letter 'r' sorts above
     * 'a'. It also precedes the controls triple at 2131101526 to 2131101528, since '_' (95) sorts
     * below 's' (115).
     */
    public static final int coui_color_control_highlight = 2131101525;

    public static final int coui_color_controls = 2131101526;

    public static final int coui_color_controls_dark = 2131101527;

    public static final int coui_color_controls_light = 2131101528;

    public static final int coui_color_cyan = 2131101529;

    public static final int coui_color_cyan_dark = 2131101530;

    public static final int coui_color_cyan_light = 2131101531;

    public static final int coui_color_cyan_variant = 2131101532;

    public static final int coui_color_cyan_variant_dark = 2131101533;

    public static final int coui_color_cyan_variant_light = 2131101534;

    /**
     * The disable_ triples (2131101535 to 2131101549) and disabled_neutral (2131101550 to
     * 2131101552) are distinct prefixes. Because '_' sorts below 'd', every disable_ name comes
     * first.
     */
    public static final int coui_color_disable_blue = 2131101535;

    public static final int coui_color_disable_blue_dark = 2131101536;

    public static final int coui_color_disable_blue_light = 2131101537;

    public static final int coui_color_disable_green = 2131101538;

    public static final int coui_color_disable_green_dark = 2131101539;

    public static final int coui_color_disable_green_light = 2131101540;

    public static final int coui_color_disable_orange = 2131101541;

    public static final int coui_color_disable_orange_dark = 2131101542;

    public static final int coui_color_disable_orange_light = 2131101543;

    public static final int coui_color_disable_red = 2131101544;

    public static final int coui_color_disable_red_dark = 2131101545;

    public static final int coui_color_disable_red_light = 2131101546;

    public static final int coui_color_disable_yellow = 2131101547;

    public static final int coui_color_disable_yellow_dark = 2131101548;

    public static final int coui_color_disable_yellow_light = 2131101549;

    public static final int coui_color_disabled_neutral = 2131101550;

    public static final int coui_color_disabled_neutral_dark = 2131101551;

    public static final int coui_color_disabled_neutral_light = 2131101552;

    public static final int coui_color_divider = 2131101553;

    public static final int coui_color_divider_dark = 2131101554;

    public static final int coui_color_divider_light = 2131101555;

    public static final int coui_color_error = 2131101556;

    public static final int coui_color_error_dark = 2131101557;

    public static final int coui_color_error_light = 2131101558;

    public static final int coui_color_error_text_bg = 2131101559;

    public static final int coui_color_error_text_bg_dark = 2131101560;

    public static final int coui_color_error_text_bg_light = 2131101561;

    public static final int coui_color_fill_solid = 2131101562;

    public static final int coui_color_fill_solid_dark = 2131101563;

    public static final int coui_color_fill_solid_light = 2131101564;

    public static final int coui_color_fill_thin = 2131101565;

    public static final int coui_color_fill_thin_dark = 2131101566;

    public static final int coui_color_fill_thin_light = 2131101567;

    /**
     * The plain focus colors are split around the outline block, since 'outline' sorts between
     * 'orange' and 'red'. Blue, green and orange take 2131101568 to 2131101576, the fifteen
     * outline names take 2131101577 to 2131101591, and red and yellow take 2131101592 to
     * 2131101597.
     */
    public static final int coui_color_focus_blue = 2131101568;

    public static final int coui_color_focus_blue_dark = 2131101569;

    public static final int coui_color_focus_blue_light = 2131101570;

    public static final int coui_color_focus_green = 2131101571;

    public static final int coui_color_focus_green_dark = 2131101572;

    public static final int coui_color_focus_green_light = 2131101573;

    public static final int coui_color_focus_orange = 2131101574;

    public static final int coui_color_focus_orange_dark = 2131101575;

    public static final int coui_color_focus_orange_light = 2131101576;

    public static final int coui_color_focus_outline_blue = 2131101577;

    public static final int coui_color_focus_outline_blue_dark = 2131101578;

    public static final int coui_color_focus_outline_blue_light = 2131101579;

    public static final int coui_color_focus_outline_green = 2131101580;

    public static final int coui_color_focus_outline_green_dark = 2131101581;

    public static final int coui_color_focus_outline_green_light = 2131101582;

    public static final int coui_color_focus_outline_orange = 2131101583;

    public static final int coui_color_focus_outline_orange_dark = 2131101584;

    public static final int coui_color_focus_outline_orange_light = 2131101585;

    public static final int coui_color_focus_outline_red = 2131101586;

    public static final int coui_color_focus_outline_red_dark = 2131101587;

    public static final int coui_color_focus_outline_red_light = 2131101588;

    public static final int coui_color_focus_outline_yellow = 2131101589;

    public static final int coui_color_focus_outline_yellow_dark = 2131101590;

    public static final int coui_color_focus_outline_yellow_light = 2131101591;

    public static final int coui_color_focus_red = 2131101592;

    public static final int coui_color_focus_red_dark = 2131101593;

    public static final int coui_color_focus_red_light = 2131101594;

    public static final int coui_color_focus_yellow = 2131101595;

    public static final int coui_color_focus_yellow_dark = 2131101596;

    public static final int coui_color_focus_yellow_light = 2131101597;

    public static final int coui_color_green = 2131101598;

    public static final int coui_color_green_dark = 2131101599;

    public static final int coui_color_green_light = 2131101600;

    public static final int coui_color_green_variant = 2131101601;

    public static final int coui_color_green_variant_dark = 2131101602;

    public static final int coui_color_green_variant_light = 2131101603;

    public static final int coui_color_hint_neutral = 2131101604;

    public static final int coui_color_hint_neutral_dark = 2131101605;

    public static final int coui_color_hint_neutral_light = 2131101606;

    public static final int coui_color_hover = 2131101607;

    public static final int coui_color_hover_dark = 2131101608;

    public static final int coui_color_hover_light = 2131101609;

    public static final int coui_color_label_on_color = 2131101610;

    public static final int coui_color_label_on_color_dark = 2131101611;

    public static final int coui_color_label_on_color_light = 2131101612;

    public static final int coui_color_label_primary = 2131101613;

    public static final int coui_color_label_primary_dark = 2131101614;

    public static final int coui_color_label_primary_light = 2131101615;

    /**
     * The label ranks rise by spelling, not by rank: primary 2131101613, quaternary 2131101616,
     * secondary 2131101619, tertiary 2131101625. secondary_variant (2131101622) slots in before
     * tertiary because it extends the secondary prefix.
     */
    public static final int coui_color_label_quaternary = 2131101616;

    public static final int coui_color_label_quaternary_dark = 2131101617;

    public static final int coui_color_label_quaternary_light = 2131101618;

    public static final int coui_color_label_secondary = 2131101619;

    public static final int coui_color_label_secondary_dark = 2131101620;

    public static final int coui_color_label_secondary_light = 2131101621;

    public static final int coui_color_label_secondary_variant = 2131101622;

    public static final int coui_color_label_secondary_variant_dark = 2131101623;

    public static final int coui_color_label_secondary_variant_light = 2131101624;

    public static final int coui_color_label_tertiary = 2131101625;

    public static final int coui_color_label_tertiary_dark = 2131101626;

    public static final int coui_color_label_tertiary_light = 2131101627;

    public static final int coui_color_label_theme_blue = 2131101628;

    public static final int coui_color_label_theme_blue_dark = 2131101629;

    public static final int coui_color_label_theme_blue_light = 2131101630;

    public static final int coui_color_label_theme_green = 2131101631;

    public static final int coui_color_label_theme_green_dark = 2131101632;

    public static final int coui_color_label_theme_green_light = 2131101633;

    public static final int coui_color_label_theme_orange = 2131101634;

    public static final int coui_color_label_theme_orange_dark = 2131101635;

    public static final int coui_color_label_theme_orange_light = 2131101636;

    public static final int coui_color_label_theme_red = 2131101637;

    public static final int coui_color_label_theme_red_dark = 2131101638;

    public static final int coui_color_label_theme_red_light = 2131101639;

    public static final int coui_color_label_theme_yellow = 2131101640;

    public static final int coui_color_label_theme_yellow_dark = 2131101641;

    public static final int coui_color_label_theme_yellow_light = 2131101642;

    public static final int coui_color_mask = 2131101643;

    public static final int coui_color_mask_dark = 2131101644;

    public static final int coui_color_mask_light = 2131101645;

    public static final int coui_color_mint = 2131101646;

    public static final int coui_color_mint_dark = 2131101647;

    public static final int coui_color_mint_light = 2131101648;

    public static final int coui_color_mint_variant = 2131101649;

    public static final int coui_color_mint_variant_dark = 2131101650;

    public static final int coui_color_mint_variant_light = 2131101651;

    public static final int coui_color_on_primary = 2131101652;

    public static final int coui_color_on_primary_dark = 2131101653;

    public static final int coui_color_on_primary_light = 2131101654;

    public static final int coui_color_orange = 2131101655;

    public static final int coui_color_orange_dark = 2131101656;

    public static final int coui_color_orange_light = 2131101657;

    public static final int coui_color_orange_variant = 2131101658;

    public static final int coui_color_orange_variant_dark = 2131101659;

    public static final int coui_color_orange_variant_light = 2131101660;

    /**
     * coui_color_press (2131101661) and press_dark (2131101665) are four apart. press_background
     * and its _dark and _light (2131101662 to 2131101664) sort between them, the same shape as the
     * card names.
     */
    public static final int coui_color_press = 2131101661;

    public static final int coui_color_press_background = 2131101662;

    public static final int coui_color_press_background_dark = 2131101663;

    public static final int coui_color_press_background_light = 2131101664;

    public static final int coui_color_press_dark = 2131101665;

    public static final int coui_color_press_light = 2131101666;

    public static final int coui_color_primary_blue = 2131101667;

    public static final int coui_color_primary_blue_dark = 2131101668;

    public static final int coui_color_primary_blue_light = 2131101669;

    public static final int coui_color_primary_green = 2131101670;

    public static final int coui_color_primary_green_dark = 2131101671;

    public static final int coui_color_primary_green_light = 2131101672;

    public static final int coui_color_primary_neutral = 2131101673;

    public static final int coui_color_primary_neutral_dark = 2131101674;

    public static final int coui_color_primary_neutral_light = 2131101675;

    /**
     * primary_on_popup_ names (2131101676 to 2131101690) sort after primary_neutral ('n' before
     * 'o') and before primary_orange ('n' before 'r' in 'on' and 'or'). Likewise primary_text_
     * (2131101700 to 2131101714) sits between primary_red and primary_yellow.
     */
    public static final int coui_color_primary_on_popup_blue = 2131101676;

    public static final int coui_color_primary_on_popup_blue_dark = 2131101677;

    public static final int coui_color_primary_on_popup_blue_light = 2131101678;

    public static final int coui_color_primary_on_popup_green = 2131101679;

    public static final int coui_color_primary_on_popup_green_dark = 2131101680;

    public static final int coui_color_primary_on_popup_green_light = 2131101681;

    public static final int coui_color_primary_on_popup_orange = 2131101682;

    public static final int coui_color_primary_on_popup_orange_dark = 2131101683;

    public static final int coui_color_primary_on_popup_orange_light = 2131101684;

    public static final int coui_color_primary_on_popup_red = 2131101685;

    public static final int coui_color_primary_on_popup_red_dark = 2131101686;

    public static final int coui_color_primary_on_popup_red_light = 2131101687;

    public static final int coui_color_primary_on_popup_yellow = 2131101688;

    public static final int coui_color_primary_on_popup_yellow_dark = 2131101689;

    public static final int coui_color_primary_on_popup_yellow_light = 2131101690;

    public static final int coui_color_primary_orange = 2131101691;

    public static final int coui_color_primary_orange_dark = 2131101692;

    public static final int coui_color_primary_orange_light = 2131101693;

    public static final int coui_color_primary_purple = 2131101694;

    public static final int coui_color_primary_purple_dark = 2131101695;

    public static final int coui_color_primary_purple_light = 2131101696;

    public static final int coui_color_primary_red = 2131101697;

    public static final int coui_color_primary_red_dark = 2131101698;

    public static final int coui_color_primary_red_light = 2131101699;

    public static final int coui_color_primary_text_blue = 2131101700;

    public static final int coui_color_primary_text_blue_dark = 2131101701;

    public static final int coui_color_primary_text_blue_light = 2131101702;

    public static final int coui_color_primary_text_green = 2131101703;

    public static final int coui_color_primary_text_green_dark = 2131101704;

    public static final int coui_color_primary_text_green_light = 2131101705;

    public static final int coui_color_primary_text_orange = 2131101706;

    public static final int coui_color_primary_text_orange_dark = 2131101707;

    public static final int coui_color_primary_text_orange_light = 2131101708;

    public static final int coui_color_primary_text_red = 2131101709;

    public static final int coui_color_primary_text_red_dark = 2131101710;

    public static final int coui_color_primary_text_red_light = 2131101711;

    public static final int coui_color_primary_text_yellow = 2131101712;

    public static final int coui_color_primary_text_yellow_dark = 2131101713;

    public static final int coui_color_primary_text_yellow_light = 2131101714;

    public static final int coui_color_primary_yellow = 2131101715;

    public static final int coui_color_primary_yellow_dark = 2131101716;

    public static final int coui_color_primary_yellow_light = 2131101717;

    public static final int coui_color_purple = 2131101718;

    public static final int coui_color_purple_dark = 2131101719;

    public static final int coui_color_purple_light = 2131101720;

    public static final int coui_color_purple_variant = 2131101721;

    public static final int coui_color_purple_variant_dark = 2131101722;

    public static final int coui_color_purple_variant_light = 2131101723;

    public static final int coui_color_quarternary_neutral = 2131101724;

    public static final int coui_color_quarternary_neutral_dark = 2131101725;

    public static final int coui_color_quarternary_neutral_light = 2131101726;

    public static final int coui_color_red = 2131101727;

    public static final int coui_color_red_dark = 2131101728;

    public static final int coui_color_red_light = 2131101729;

    public static final int coui_color_red_variant = 2131101730;

    public static final int coui_color_red_variant_dark = 2131101731;

    public static final int coui_color_red_variant_light = 2131101732;

    public static final int coui_color_ripple_press_background = 2131101733;

    public static final int coui_color_ripple_press_background_dark = 2131101734;

    public static final int coui_color_ripple_press_background_light = 2131101735;

    public static final int coui_color_secondary_blue = 2131101736;

    public static final int coui_color_secondary_blue_dark = 2131101737;

    public static final int coui_color_secondary_blue_light = 2131101738;

    public static final int coui_color_secondary_green = 2131101739;

    public static final int coui_color_secondary_green_dark = 2131101740;

    public static final int coui_color_secondary_green_light = 2131101741;

    public static final int coui_color_secondary_neutral = 2131101742;

    public static final int coui_color_secondary_neutral_dark = 2131101743;

    public static final int coui_color_secondary_neutral_light = 2131101744;

    public static final int coui_color_secondary_orange = 2131101745;

    public static final int coui_color_secondary_orange_dark = 2131101746;

    public static final int coui_color_secondary_orange_light = 2131101747;

    public static final int coui_color_secondary_purple = 2131101748;

    public static final int coui_color_secondary_purple_dark = 2131101749;

    public static final int coui_color_secondary_purple_light = 2131101750;

    public static final int coui_color_secondary_red = 2131101751;

    public static final int coui_color_secondary_red_dark = 2131101752;

    public static final int coui_color_secondary_red_light = 2131101753;

    public static final int coui_color_secondary_yellow = 2131101754;

    public static final int coui_color_secondary_yellow_dark = 2131101755;

    public static final int coui_color_secondary_yellow_light = 2131101756;

    public static final int coui_color_success = 2131101757;

    public static final int coui_color_success_dark = 2131101758;

    public static final int coui_color_success_light = 2131101759;

    public static final int coui_color_surface = 2131101760;

    public static final int coui_color_surface_dark = 2131101761;

    public static final int coui_color_surface_light = 2131101762;

    public static final int coui_color_surface_top = 2131101763;

    public static final int coui_color_surface_top_dark = 2131101764;

    public static final int coui_color_surface_top_light = 2131101765;

    public static final int coui_color_surface_with_card = 2131101766;

    public static final int coui_color_surface_with_card_dark = 2131101767;

    public static final int coui_color_surface_with_card_light = 2131101768;

    public static final int coui_color_tips = 2131101769;

    public static final int coui_color_tips_dark = 2131101770;

    public static final int coui_color_tips_light = 2131101771;

    public static final int coui_color_violet = 2131101772;

    public static final int coui_color_violet_dark = 2131101773;

    public static final int coui_color_violet_light = 2131101774;

    public static final int coui_color_violet_variant = 2131101775;

    public static final int coui_color_violet_variant_dark = 2131101776;

    public static final int coui_color_violet_variant_light = 2131101777;

    /**
     * The white triple takes 2131101778 to 2131101780. The yellow entries that follow end the
     * block with yellow_variant_light at 2131101786, the block's highest value.
     */
    public static final int coui_color_white = 2131101778;

    public static final int coui_color_white_dark = 2131101779;

    public static final int coui_color_white_light = 2131101780;

    public static final int coui_color_yellow = 2131101781;

    public static final int coui_color_yellow_dark = 2131101782;

    public static final int coui_color_yellow_light = 2131101783;

    public static final int coui_color_yellow_variant = 2131101784;

    public static final int coui_color_yellow_variant_dark = 2131101785;

    public static final int coui_color_yellow_variant_light = 2131101786;

    /**
     * After the dense coui_color_ block, values skip in small steps. For example, 2131101787 here,
     * then 2131101789 for the next name, then 2131101796, so neighbouring names are no longer
     * neighbouring values.
     */
    public static final int coui_dark_btn_drawable_color_disabled = 2131101787;

    public static final int coui_dialog_button_text_color_center = 2131101789;

    /**
     * The four dialog_list names take 2131101796, 2131101797, 2131101799 and 2131101800. blend_
     * sorts before mix_ because 'b' is below 'm', and _dark precedes _light within each pair.
     */
    public static final int coui_dialog_list_blend_blur_dark = 2131101796;

    public static final int coui_dialog_list_blend_blur_light = 2131101797;

    public static final int coui_dialog_list_mix_blur_dark = 2131101799;

    public static final int coui_dialog_list_mix_blur_light = 2131101800;

    public static final int coui_edit_text_color = 2131101803;

    public static final int coui_edit_text_color_hint_black = 2131101806;

    public static final int coui_focus_text_color = 2131101814;

    public static final int coui_light_btn_drawable_color_disabled = 2131101837;

    public static final int coui_list_dialog_background_color_above_blur = 2131101839;

    public static final int coui_list_dialog_background_color_no_blur = 2131101840;

    public static final int coui_list_selector_color_disabled = 2131101842;

    public static final int coui_list_selector_color_pressed = 2131101843;

    public static final int coui_list_separator_text_color = 2131101845;

    /**
     * coui_list_text_color_large (2131101846) is followed by its disabled, normal, pressed and
     * selected forms at 2131101847 to 2131101850. The small names follow at 2131101851 and
     * 2131101852, since 'l' sorts below 's'.
     */
    public static final int coui_list_text_color_large = 2131101846;

    public static final int coui_list_text_color_large_disabled = 2131101847;

    public static final int coui_list_text_color_large_normal = 2131101848;

    public static final int coui_list_text_color_large_pressed = 2131101849;

    public static final int coui_list_text_color_large_selected = 2131101850;

    public static final int coui_list_text_color_small = 2131101851;

    public static final int coui_list_text_color_small_disabled = 2131101852;

    public static final int coui_main_button_text_color_normal = 2131101855;

    public static final int coui_main_button_text_color_pressed = 2131101856;

    /**
     * The popup_list names repeat the dialog_list shape with different values, 2131101889 to
     * 2131101893 with 2131101891 unheld. Code switching between the dialog and popup sets must
     * name each field rather than add an offset.
     */
    public static final int coui_popup_list_blend_blur_dark = 2131101889;

    public static final int coui_popup_list_blend_blur_light = 2131101890;

    public static final int coui_popup_list_mix_blur_dark = 2131101892;

    public static final int coui_popup_list_mix_blur_light = 2131101893;

    public static final int coui_preference_secondary_text_color = 2131101919;

    public static final int coui_preference_title_color = 2131101921;

    /**
     * coui_primary_text_color and its _dark and _light take 2131101927 to 2131101929.
     * coui_primary_text_dark at 2131101930 is a different name from coui_primary_text_color_dark
     * at 2131101928, and the two hold different values.
     */
    public static final int coui_primary_text_color = 2131101927;

    public static final int coui_primary_text_color_dark = 2131101928;

    public static final int coui_primary_text_color_light = 2131101929;

    public static final int coui_primary_text_dark = 2131101930;

    public static final int coui_primary_text_disable_only = 2131101931;

    /**
     * outcircle_color_dark (2131101949) and outcircle_dark_color (2131101950) differ only in word
     * order and hold different values. Referencing code must match the exact spelling.
     */
    public static final int coui_roundimageview_outcircle_color = 2131101948;

    public static final int coui_roundimageview_outcircle_color_dark = 2131101949;

    public static final int coui_roundimageview_outcircle_dark_color = 2131101950;

    /**
     * The shadow triple (2131101988 to 2131101990) is followed directly by the four
     * shape_btn_check names (2131101991 to 2131101994). Within those four, fill_ sorts before
     * stroke_, and off_disabled before off_normal.
     */
    public static final int coui_shadow_card_view_shadow_color = 2131101988;

    public static final int coui_shadow_card_view_shadow_color_dark = 2131101989;

    public static final int coui_shadow_card_view_shadow_color_light = 2131101990;

    public static final int coui_shape_btn_check_fill_color_off_disabled = 2131101991;

    public static final int coui_shape_btn_check_fill_color_off_normal = 2131101992;

    public static final int coui_shape_btn_check_stroke_color_off_disabled = 2131101993;

    public static final int coui_shape_btn_check_stroke_color_off_normal = 2131101994;

    public static final int coui_status_bar_color = 2131102013;

    public static final int coui_stroke_button_fill_color = 2131102015;

    /**
     * coui_text_btn_ precedes coui_text_button_ because 't' sorts below 'u', and both precede
     * coui_textinput_ because '_' sorts below 'i'. This gives 2131102021, 2131102023, then
     * 2131102027.
     */
    public static final int coui_text_btn_text_color = 2131102021;

    public static final int coui_text_button_color_disable = 2131102023;

    public static final int coui_textinput_stroke_color_disabled = 2131102027;

    public static final int coui_textinput_stroke_color_disabled_dark = 2131102028;

    public static final int coui_textinput_stroke_color_disabled_light = 2131102029;

    /**
     * The five textview names run consecutively, 2131102030 to 2131102034. The default_ forms sort
     * as disable, normal, selected, by spelling.
     */
    public static final int coui_textview_content_text_color = 2131102030;

    public static final int coui_textview_default_disable = 2131102031;

    public static final int coui_textview_default_normal = 2131102032;

    public static final int coui_textview_default_selected = 2131102033;

    public static final int coui_textview_title_text_color = 2131102034;

    public static final int coui_theme_primary_color = 2131102035;

    public static final int coui_title_text_color_large = 2131102037;

    public static final int coui_transparence = 2131102045;

    /**
     * This value, 2131102122, is 77 above coui_transparence at 2131102045. It and the responsive_
     * name at 2131102855 stand alone, with wide stretches between them that no field here holds.
     */
    public static final int icon_black = 2131102122;

    public static final int responsive_ui_column_container_color = 2131102855;

    /**
     * The seven support_ names take 2131102904 to 2131102910 consecutively. support_ sorts before
     * switch because 'u' is below 'w', and the thumb names group as disabled, plain, then normal.
     */
    public static final int support_button_material_dark = 2131102904;

    public static final int support_switch_thumb_disabled_material_dark = 2131102905;

    public static final int support_switch_thumb_disabled_material_light = 2131102906;

    public static final int support_switch_thumb_material_dark = 2131102907;

    public static final int support_switch_thumb_material_light = 2131102908;

    public static final int support_switch_thumb_normal_material_dark = 2131102909;

    public static final int support_switch_thumb_normal_material_light = 2131102910;

    /**
     * 'switchC' sorts before 'switch_' because 'C' (67) is below '_' (95). Twelve consecutive
     * values, 2131102911 to 2131102922, hold Bar and InnerCircle pairs for six colors in the order
     * Blue, Green, Orange, Red, Skyblue, Yellow, with Bar first in each pair.
     */
    public static final int switchCheckedBlueBarDisabledColor = 2131102911;

    public static final int switchCheckedBlueInnerCircleDisabledColor = 2131102912;

    public static final int switchCheckedGreenBarDisabledColor = 2131102913;

    public static final int switchCheckedGreenInnerCircleDisabledColor = 2131102914;

    public static final int switchCheckedOrangeBarDisabledColor = 2131102915;

    public static final int switchCheckedOrangeInnerCircleDisabledColor = 2131102916;

    public static final int switchCheckedRedBarDisabledColor = 2131102917;

    public static final int switchCheckedRedInnerCircleDisabledColor = 2131102918;

    public static final int switchCheckedSkyblueBarDisabledColor = 2131102919;

    public static final int switchCheckedSkyblueInnerCircleDisabledColor = 2131102920;

    public static final int switchCheckedYellowBarDisabledColor = 2131102921;

    public static final int switchCheckedYellowInnerCircleDisabledColor = 2131102922;

    /**
     * The five outer_circle names take 2131102923 to 2131102927, ordered check_disable, color,
     * then the disable forms. The jump to the unchecked names that follow leaves six values
     * unheld.
     */
    public static final int switch_outer_circle_check_disable_color = 2131102923;

    public static final int switch_outer_circle_color = 2131102924;

    public static final int switch_outer_circle_disable_color = 2131102925;

    public static final int switch_outer_circle_disable_dark_color = 2131102926;

    public static final int switch_outer_circle_disable_light_color = 2131102927;

    /**
     * The seven unchecked names take 2131102934 to 2131102940. bar_dark_color sorts before
     * bar_disabled_ because 'a' is below 'i', so the dark and disabled variants interleave rather
     * than grouping by state.
     */
    public static final int switch_unchecked_bar_color = 2131102934;

    public static final int switch_unchecked_bar_dark_color = 2131102935;

    public static final int switch_unchecked_bar_disabled_color = 2131102936;

    public static final int switch_unchecked_bar_disabled_dark_color = 2131102937;

    public static final int switch_unchecked_bar_disabled_light_color = 2131102938;

    public static final int switch_unchecked_bar_light_color = 2131102939;

    public static final int switch_unchecked_inner_circle_disabled_color = 2131102940;

    /**
     * This is the highest value in the class, 2131102952. The 1118 fields span 2131099648 to
     * 2131102952, a range of 3305 values, so most values in that range are held by no field. A
     * number inside the range is not necessarily one of these constants.
     */
    public static final int text_ripple_bg_solid_color = 2131102952;

    /**
     * Private and empty, and nothing here calls it, so no instance ever exists. The data is
     * reached only through the static fields, which are final and cannot be reassigned.
     */
    private R$color() {
    }
}
