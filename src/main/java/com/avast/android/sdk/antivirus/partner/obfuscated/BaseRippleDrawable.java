/*
 * Provides an abstract RippleDrawable with a transparent ripple color that forwards every scan
 * callback, pause and resume event and drawable-state query to one RippleStateHelper. The helper
 * is built from a tag and this drawable. Subclasses reach it through the protected field and may
 * override only the progress, checked and state-flag methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;

public abstract class BaseRippleDrawable extends RippleDrawable implements ScanCallback5, Invalidatable {
    /**
     * Set once in the constructor and never reassigned, so every forwarded call reaches the same
     * helper.
     */
    protected final RippleStateHelper delegate;

    public BaseRippleDrawable(String tag) {
        // Color 0 is fully transparent in ARGB, and the content and mask layers are both null.
        super(ColorStateList.valueOf(0), null, null);
        this.delegate = new RippleStateHelper(tag, this);
    }

    @Override
    public final void onScanStarted() {
        this.delegate.onScanStarted();
    }

    @Override
    public final void onScanFinished() {
        this.delegate.onScanFinished();
    }

    @Override
    public final void onScanCancelled() {
        this.delegate.onScanCancelled();
    }

    /**
     * Unlike the other scan callbacks this one is not final, so an override that skips super keeps
     * the helper from seeing progress.
     */
    @Override
    public void onProgress(int value, boolean first, boolean second, boolean third) {
        this.delegate.onProgress(value, first, second, third);
    }

    @Override
    public final void onResult() {
        this.delegate.onResult();
    }

    @Override
    public final void onPause() {
        this.delegate.onPause();
    }

    @Override
    public final boolean isStateful() {
        return this.delegate.isStateful();
    }

    @Override
    public final void onResume() {
        this.delegate.onResume();
    }

    public boolean isChecked() {
        return this.delegate.isChecked();
    }

    public final boolean isFocusedState() {
        return this.delegate.isFocusedState();
    }

    public final boolean isEnabledState() {
        return this.delegate.isEnabledState();
    }

    public final boolean isSelectedState() {
        return this.delegate.isSelectedState();
    }

    public final boolean isActivatedState() {
        return this.delegate.isActivatedState();
    }

    public boolean hasStateFlag(int i) {
        return this.delegate.hasStateFlag(i);
    }

    public void setStateFlag(boolean z) {
        this.delegate.setStateFlag(z);
    }
}
