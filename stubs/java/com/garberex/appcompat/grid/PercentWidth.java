// Part of the stand-ins for the UI library's percent-width layouts: the side indent that keeps content to a readable column on wide screens.
package com.garberex.appcompat.grid;

import android.view.View;

final class PercentWidth {
    private PercentWidth() {
    }

    /**
     * The indent on each side for a layout of this width: none below 600dp, where content spans
     * the width; above it, content keeps the middle two thirds, or all of a child pane.
     */
    static int indent(View view, int widthPx, boolean parentChildHierarchy) {
        float density = view.getResources().getDisplayMetrics().density;
        if (parentChildHierarchy || widthPx / density < 600) {
            return 0;
        }
        return widthPx / 6;
    }
}
