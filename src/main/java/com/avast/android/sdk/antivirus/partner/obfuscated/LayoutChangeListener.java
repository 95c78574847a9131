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
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        PositionCallback positionCallback = this.positionCallback;
        DialogPositioner.positionAnchored(positionCallback.window, positionCallback.view, positionCallback.position, positionCallback.offset);
        this.view.removeOnLayoutChangeListener(this);
        this.positionCallback.window.getDecorView().setVisibility(View.VISIBLE);
    }
}
