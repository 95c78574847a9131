package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

class LayoutChangeListener implements View.OnLayoutChangeListener {
    final PositionCallback positionCallback;
    final View view;

    LayoutChangeListener(PositionCallback positionCallback, View view) {
        this.positionCallback = positionCallback;
        this.view = view;
    }

    /**
     * Runs once. It positions the dialog using the measured panel, unregisters itself, and then
     * makes the decor view visible.
     */
    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        DialogPositioner.positionAnchored(this.positionCallback.window, this.positionCallback.view, this.positionCallback.position, this.positionCallback.offset);
        this.view.removeOnLayoutChangeListener(this);
        this.positionCallback.window.getDecorView().setVisibility(View.VISIBLE);
    }
}
