package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports the app bar's height to the listener again each time a layout pass changes it.
 */
public class AppBarLayoutHelper {

    public static void bindHeightListener(AppBarLayout appBarLayout,
                                          final AppBarUtil.HeightListener heightListener) {
        if (heightListener == null) {
            return;
        }
        appBarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    heightListener.onHeightMeasured(bottom - top);
                }
            }
        });
    }
}
