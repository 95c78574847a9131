/*
 * Sets up the status bar for preference screens, with separate handling for when a support action
 * bar is showing and when it is not.
 */
package com.oplus.phonemanager.common.widget;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.oplus.phonemanager.common.R;

public class BasePreferenceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            int iStatusBarText = this.getResources().getInteger(R.integer.theme_statusbar_icon_tint_boolean);

            window.addFlags(-2147483648);
            if (iStatusBarText == 1) {
                // Only bit 8192 changes: OR sets it when the theme integer is 1, and AND with
                // -8193 (the complement of 8192) clears it, keeping any other bits already set.
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 8192);
            } else {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & -8193);
            }
        } else {
            window.addFlags(-2147483648);
            window.getDecorView().setSystemUiVisibility(1280);
            window.setStatusBarColor(0);
        }

    }
}
