// Stand-in for the UI library's tool tips popup (a text bubble with a close button, shown at an anchor view).
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oplus.phonemanager.R;

public class ToolTips extends PopupWindow {
    private final TextView contentText;

    /** The library's form with a style type (the supercomputing page's info tip passes 1). */
    public ToolTips(Context context, int type) {
        this(context);
    }

    public ToolTips(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackground(new ColorDrawable(0xFF2A7BE4));
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        layout.addView(contentText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView closeBtn = new ImageView(context);
        closeBtn.setId(R.id.closeBtn);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        layout.addView(closeBtn, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Whether a touch outside the bubble closes it. */
    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        setCancelOnTouchOutside(dismiss);
    }

    public void setContentText(CharSequence text) {
        contentText.setText(text);
    }

    /**
     * Shows the bubble below the anchor, moved by the offsets; the direction and the two flags of
     * the library's form (arrow and animation) are drawn the same way here.
     */
    public void showAt(View anchor, int direction, boolean withArrow, int xOffset, int yOffset, boolean animate) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    /** Shows the bubble at the anchor in the given direction, with the arrow and animation. */
    public void showAt(View anchor, int direction) {
        showAt(anchor, direction, true, 0, 0, true);
    }

    /** Closes the bubble at once, without its closing animation. */
    public void dismissNow() {
        setAnimationStyle(0);
        dismiss();
    }
}
