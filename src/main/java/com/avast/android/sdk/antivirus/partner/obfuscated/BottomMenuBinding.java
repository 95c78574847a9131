package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the allow list's bottom menu: only its root view.
 */
public final class BottomMenuBinding implements ViewBinding {
    private final View rootView;

    private BottomMenuBinding(View rootView) {
        this.rootView = rootView;
    }

    public static BottomMenuBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new BottomMenuBinding(view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
