/*
 * Static helpers that convert dp to pixels and read display size, window bounds, navigation bar
 * state and font scale from a Context. dip2px and getScreenWidthDp build on dip2pxFloat.
 * dip2pxFloat and getBottomButtonHeight accept a null context: they log it and assume a density of
 * 3. The other helpers dereference the context directly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds a non-negative result to the nearest pixel. For
        // example, 11 dp at density 1.5 is 16.5, which becomes 17.
        return (int) (dip2pxFloat(context, dp) + 0.5f);
    }

    public static float dip2pxFloat(Context context, float dp) {
        float density;
        if (context == null) {
            PhoneManagerLog.error("ScreenUtils", "dip2pxFloat context is null");
            density = 3.0f;
        } else {
            density = context.getResources().getDisplayMetrics().density;
        }
        return dp * density;
    }

    public static int getBottomButtonHeight(Context context) {
        float heightPx;
        if (context == null) {
            PhoneManagerLog.error("ScreenUtils", "getBottomButtonHeight: context is null");
            // 210 equals 70 dp at the fallback density of 3 used by dip2pxFloat.
            heightPx = 210.0f;
        } else {
            heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, context.getResources().getDisplayMetrics());
        }
        // Truncates without rounding. For example, 70 dp at density 2.625 is 183.75, which becomes
        // 183.
        return (int) heightPx;
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks up the framework dimension by name, and returns 0 when the resource does not
        // exist.
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static int[] getRealScreenSize(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        int[] size = new int[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics cover the full display, including areas taken by system decorations.
        defaultDisplay.getRealMetrics(displayMetrics);
        size[0] = displayMetrics.widthPixels;
        size[1] = displayMetrics.heightPixels;
        return size;
    }

    @Deprecated
    public static float getScreenWidthDp(Context context) {
        // Returns the pixel count for 360 dp as a float, for example 1080 at density 3.
        return (float) dip2px(context, 360.0f);
    }

    public static Rect getWindowBounds(Context context) {
        // getCurrentWindowMetrics exists only from API level 30.
        return ((WindowManager) context.getSystemService("window")).getCurrentWindowMetrics().getBounds();
    }

    public static boolean isNavigationBarHidden(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int hideMode = Settings.Secure.getInt(contentResolver, "hide_navigationbar_enable", 0);
        // The setting defaults to 0 when absent. Only the values 2 and 3 count as hidden.
        if (hideMode == 2 || hideMode == 3) {
            return true;
        }
        return false;
    }

    public static boolean isLargeFont(Context context) {
        boolean largeFont;
        // The threshold is inclusive, so a font scale of exactly 1.15 counts as large.
        if (context.getResources().getConfiguration().fontScale >= 1.15f) {
            largeFont = true;
        } else {
            largeFont = false;
        }
        return largeFont;
    }
}
