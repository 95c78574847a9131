// Stand-in for the UI library's tool-tip popup (a bubble with one line of text next to an anchor view).
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ToolTipPopup extends PopupWindow {
    private final TextView contentView;

    public ToolTipPopup(Context context) {
        super(context);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setBackgroundColor(Color.DKGRAY);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** The UI library's constructor with its style; the stand-in has one look. */
    public ToolTipPopup(Context context, int style) {
        this(context);
    }

    /** Whether a touch outside the bubble closes it. */
    public void setAutoDismiss(boolean autoDismiss) {
        setOutsideTouchable(autoDismiss);
        setFocusable(autoDismiss);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /**
     * Shows the bubble below the anchor (the direction's gravity, 32 is below), moved by the
     * offsets; nothing shows without an anchor.
     */
    public void showWithDirection(View anchor, int direction, boolean withArrow, int offsetX, int offsetY) {
        if (anchor == null) {
            return;
        }
        showAsDropDown(anchor, offsetX, offsetY, Gravity.END);
    }

    /** Shows the bubble below the anchor. */
    public void show(View anchor) {
        showWithDirection(anchor, Gravity.BOTTOM, true, 0, 0);
    }

    public void setDismissCallback(Runnable callback) {
        setOnDismissListener(callback == null ? null : callback::run);
    }

    /** Closes the bubble for good when its page goes away. */
    public void destroy() {
        setOnDismissListener(null);
        if (isShowing()) {
            dismiss();
        }
    }
}
