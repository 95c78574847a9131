/*
 * A base Drawable that hands every scan callback and state query to one RippleStateHelper, built
 * from the caller's tag and the drawable itself as its Invalidatable, and returns the helper's
 * answers unchanged. Subclasses still supply the drawing. They may override only the non-final
 * forwards, such as onScanStarted, onProgress, setStateAt or clearState, and an override that
 * skips the super call bypasses the helper for that event.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.drawable.Drawable;

public abstract class DelegatingDrawable extends Drawable implements ScanCallback5, Invalidatable {
    private final RippleStateHelper delegate;

    public DelegatingDrawable(String tag) {
        // Passing this lets the helper call back into the drawable, and the helper exists before
        // any callback or state query can reach it.
        delegate = new RippleStateHelper(tag, this);
    }

    @Override
    public void onScanStarted() {
        delegate.onScanStarted();
    }

    @Override
    public final void onScanFinished() {
        delegate.onScanFinished();
    }

    @Override
    public final void onScanCancelled() {
        delegate.onScanCancelled();
    }

    @Override
    public void onProgress(int scansFinished, boolean folderScan, boolean fileScan,
                           boolean isCleaning) {
        delegate.onProgress(scansFinished, folderScan, fileScan, isCleaning);
    }

    @Override
    public void onResult() {
        delegate.onResult();
    }

    @Override
    public final void onPause() {
        delegate.onPause();
    }

    @Override
    public final boolean isStateful() {
        return delegate.isStateful();
    }

    @Override
    public final void onResume() {
        delegate.onResume();
    }

    public final int getStateCount() {
        return delegate.getStateCount();
    }

    public boolean isAnimating() {
        return delegate.isAnimating();
    }

    public final boolean isVisibleToUser() {
        return delegate.isVisibleToUser();
    }

    public final boolean isHovered() {
        return delegate.isHovered();
    }

    public final boolean isFocused() {
        return delegate.isFocused();
    }

    public final boolean isPressed() {
        return delegate.isPressed();
    }

    public boolean setStateAt(int index) {
        return delegate.setStateAt(index);
    }

    public final boolean isSelectedState() {
        return delegate.isSelectedState();
    }

    public void setVisibleToUser(boolean visibleToUser) {
        delegate.setVisibleToUser(visibleToUser);
    }

    public void resetState() {
        delegate.resetState();
    }

    public void clearState() {
        delegate.clearState();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The helper sees the new state first. Drawable's default onStateChange returns false, so
        // this reports no visual change to the framework even after the helper has reacted.
        delegate.onStateChange(state);
        return super.onStateChange(state);
    }
}
