/*
 * Holds the window, anchor view, optional fixed point and optional offset for one dialog
 * placement, and runs after the decor view's layout. It registers the anchor view, or the view
 * with the point, with AnchorPositionHelper, then wraps the panel through applyMaxWidth. Finally
 * it attaches a LayoutChangeListener so that the final positioning uses the panel's next layout.
 * Nothing happens if the window has no parentPanel.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Point;
import android.view.View;
import android.view.Window;

import com.support.dialog.R;

class PositionCallback implements DialogPositioner.Callback {
    final Window window;
    final Point position;
    final View view;
    final Point offset;

    PositionCallback(Window window, Point point, View view, Point point2) {
        this.window = window;
        this.position = point;
        this.view = view;
        this.offset = point2;
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DialogPositioner.Callback
    public void onReady() {
        View viewFindViewById = this.window.findViewById(R.id.parentPanel);
        if (viewFindViewById == null) {
            return;
        }
        Point point = this.position;
        if (point == null) {
            AnchorPositionHelper.setAnchorView(this.view);
        } else {
            AnchorPositionHelper.setAnchorPoint(this.view, point.x, point.y);
        }
        DialogPositioner.applyMaxWidth(this.window, true);
        viewFindViewById.addOnLayoutChangeListener(new LayoutChangeListener(this, viewFindViewById));
    }
}
