// Stand-in for the UI library's helper that ties a page's list to the page's app bar while the page is shown (its scroll effects); the app bar stays as laid out.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Activity;
import android.view.ViewGroup;

public class fl5 {
    private Activity activity;
    private ViewGroup list;

    public fl5(Activity activity, ViewGroup list) {
        this.activity = activity;
        this.list = list;
    }

    /** Lets go of the page and its list. */
    public void b() {
        activity = null;
        list = null;
    }

    public void c() {
    }

    public void d() {
    }
}
