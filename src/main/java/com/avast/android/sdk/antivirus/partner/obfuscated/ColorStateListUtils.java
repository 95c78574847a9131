/*
 * Builds a two-entry color list: disabledFillColor while the view is not enabled, fillColor
 * otherwise.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.res.ColorStateList;

public class ColorStateListUtils {
    private static final int[] EMPTY_STATES = new int[0];

    public static ColorStateList createColorStateList(int fillColor, int disabledFillColor) {
        // The first matching state set wins and the empty set matches anything, so it must stay
        // last.
        int[][] affectedStates = {new int[]{-android.R.attr.state_enabled}, EMPTY_STATES};
        int[] newColors = {disabledFillColor, fillColor};
        return new ColorStateList(affectedStates, newColors);
    }
}
