/*
 * Wraps COUIInstallLoadProgress so that click, long click and toggle can be switched off by a
 * flag, in addition to the enabled state.
 */
package com.oplus.phonemanager.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.progressbar.COUIInstallLoadProgress;

public class MyCOUIInstallLoadProgress extends COUIInstallLoadProgress {

    /**
     * Starts true; when it is false, or the view is disabled, performClick and performLongClick
     * return false without calling super, so no click listener runs, and toggle does nothing.
     */
    private boolean canPerformClick = true;

    public MyCOUIInstallLoadProgress(Context context) {
        super(context);
    }

    public MyCOUIInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCOUIInstallLoadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        return this.isEnabled() && this.canPerformClick ? super.performClick() : false;
    }

    @Override
    public boolean performLongClick() {
        return this.isEnabled() && this.canPerformClick ? super.performLongClick() : false;
    }

    public void setCanPerformClick(boolean canClick) {
        this.canPerformClick = canClick;
    }

    @Override
    public void toggle() {
        if (this.isEnabled() && this.canPerformClick) {
            super.toggle();
        }

    }
}
