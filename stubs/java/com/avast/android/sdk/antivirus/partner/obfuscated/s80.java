// Stand-in for the UI library's theme helper (theme colour overlay and dark-mode tinting of images); plain Android has neither.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public final class s80 {
    private static final s80 INSTANCE = new s80();

    public static s80 i() {
        return INSTANCE;
    }

    /** Applies the user's theme colour to the activity; the plain theme stays. */
    public void b(Activity activity) {
    }

    /** Tints an image for dark mode; the image stays as it is. */
    public void a(Context context, ImageView imageView, boolean force) {
    }

    /** Whether the user picked a theme colour of their own. */
    public boolean o(Context context) {
        return false;
    }
}
