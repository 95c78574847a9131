/*
 * Abstract contract for applying window insets to a target view inside a root ViewGroup, with
 * reset, mode setting and a visibility query left to subclasses.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public abstract class InsetsHandler {
    protected InsetsHandler() {}

    public abstract void applyInsets(Context applicationContext, ViewGroup _rootView, WindowInsets insets, View targetView, boolean enableRtlMargin);
    public abstract void reset();
    public abstract void setMode(int mode);
    public abstract boolean isVisible();
}
