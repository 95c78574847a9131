// Stand-in for the UI library's system bar helper (status bar and navigation bar styling of a page).
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public class hl5 {
    /** A transparent status bar, its icons dark unless the night theme is on. */
    public static void b(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        int night = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        c(activity, night != Configuration.UI_MODE_NIGHT_YES);
    }

    /** Dark (true) or light (false) status bar icons. */
    public static void c(Activity activity, boolean darkIcons) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Pads a scrolling list's bottom by the navigation bar so its last item can scroll above it. */
    public static void e(View view) {
        if (view == null) {
            return;
        }
        final int bottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            int nav = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom + nav);
            return insets;
        });
    }
}
