// Stand-in for the UI library's bottom-sheet panel dialog.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class a extends BottomSheetDialog {
    private int panelBackgroundColor;

    public a(Context context) {
        super(context);
    }

    public a(Context context, int theme) {
        super(context, theme);
    }

    /** Sets the colour of the panel, drawn with rounded top corners. */
    public void v2(int color) {
        panelBackgroundColor = color;
        applyPanelBackground();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyPanelBackground();
    }

    private void applyPanelBackground() {
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null || panelBackgroundColor == 0) {
            return;
        }
        float radius = 24 * getContext().getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(panelBackgroundColor);
        background.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
        sheet.setBackground(background);
    }
}
