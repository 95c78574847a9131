// Stand-in for the UI library's bottom-sheet panel dialog.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class a extends BottomSheetDialog {
    private int panelBackgroundColor;
    private PanelLayout panelLayout;
    private View contentView;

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

    /** Puts the view in the panel's content layout, under the panel's drag handle. */
    @Override
    public void setContentView(View view) {
        contentView = view;
        panelLayout = new PanelLayout(getContext());
        panelLayout.content.addView(view);
        super.setContentView(panelLayout);
    }

    /** The panel's layout: its drag handle above the content layout. */
    public PanelLayout Y0() {
        return panelLayout;
    }

    /** The content view set on the panel. */
    public View V0() {
        return contentView;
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

    /** The drag handle (drawLayout) above the content layout (coui_panel_content_layout). */
    public static class PanelLayout extends LinearLayout {
        private final View drawLayout;
        final FrameLayout content;

        PanelLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            float density = context.getResources().getDisplayMetrics().density;
            drawLayout = new View(context);
            GradientDrawable handle = new GradientDrawable();
            handle.setColor(0xFFBDBDBD);
            handle.setCornerRadius(2 * density);
            drawLayout.setBackground(handle);
            LayoutParams handleParams = new LayoutParams((int) (32 * density), (int) (4 * density));
            handleParams.gravity = Gravity.CENTER_HORIZONTAL;
            handleParams.topMargin = handleParams.bottomMargin = (int) (8 * density);
            addView(drawLayout, handleParams);
            content = new FrameLayout(context);
            content.setId(com.support.panel.R.id.coui_panel_content_layout);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public View getDrawLayout() {
            return drawLayout;
        }
    }
}
