/*
 * Forwards inset handling to a DefaultInsetsHandler created with the helper: applyWindowInsets
 * passes every argument through, isInsetsApplied reports the handler's isVisible, reset resets it
 * and setOffset sets its mode.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public class WindowInsetsHelper {
    private InsetsHandler delegate = new DefaultInsetsHandler();

    public void applyWindowInsets(Context context, ViewGroup viewGroup, WindowInsets windowInsets, View view, boolean z) {
        this.delegate.applyInsets(context, viewGroup, windowInsets, view, z);
    }

    public boolean isInsetsApplied() {
        return this.delegate.isVisible();
    }

    public void reset() {
        this.delegate.reset();
    }

    public void setOffset(int i) {
        this.delegate.setMode(i);
    }
}
