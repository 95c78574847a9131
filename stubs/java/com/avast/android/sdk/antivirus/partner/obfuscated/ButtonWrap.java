// Stand-in for the UI library's helper that keeps a bottom button's width fitted to the window; the plain button keeps its layout.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.res.Configuration;
import android.view.View;

public class ButtonWrap {
    private View button;

    public ButtonWrap(View button, int type) {
        this.button = button;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (button != null) {
            button.requestLayout();
        }
    }

    public void release() {
        button = null;
    }
}
