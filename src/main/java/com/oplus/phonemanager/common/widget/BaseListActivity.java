/*
 * Sets up the status bar for list screens after the base activity is created, choosing between two
 * window setups by whether a support action bar is showing.
 */
package com.oplus.phonemanager.common.widget;

import android.os.Bundle;

import com.oplus.phonemanager.common.R;

public class BaseListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            int iStatusBarText = this.getResources().getInteger(R.integer.theme_statusbar_icon_tint_boolean);
            this.getWindow().addFlags(-2147483648);
            // setSystemUiVisibility replaces the whole value, so the call below overwrites this
            // one when the theme integer is 1.
            this.getWindow().getDecorView().setSystemUiVisibility(1280);
            if (iStatusBarText == 1) {
                // Adds LIGHT_STATUS_BAR (8192) to the 1280 layout flags.
                this.getWindow().getDecorView().setSystemUiVisibility(1280 | 8192);
            }
        } else {
            this.getWindow().addFlags(-2147483648);
            this.getWindow().getDecorView().setSystemUiVisibility(1280);
            this.getWindow().setStatusBarColor(0);
        }

    }
}
