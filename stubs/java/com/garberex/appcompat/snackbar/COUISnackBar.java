// Stand-in for the UI library's COUISnackBar: a short message at the bottom of the screen with one action.
package com.garberex.appcompat.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUISnackBar extends LinearLayout {
    private final TextView messageView;
    private final TextView actionView;
    private ViewGroup parent;
    private int duration;

    public COUISnackBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.DKGRAY);
        background.setCornerRadius(padding);
        setBackground(background);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        actionView = new TextView(context);
        actionView.setVisibility(GONE);
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes a snack bar with the message, to show for duration milliseconds over the view's window. */
    public static COUISnackBar w(View view, String message, int duration) {
        COUISnackBar bar = new COUISnackBar(view.getContext());
        bar.parent = findParent(view);
        bar.messageView.setText(message);
        bar.duration = duration;
        return bar;
    }

    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        View v = view;
        while (v != null) {
            if (v instanceof FrameLayout) {
                fallback = (ViewGroup) v;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return fallback != null ? fallback : (ViewGroup) view.getRootView();
    }

    /** Sets the action: its text and what a tap on it does. */
    public void y(String actionText, View.OnClickListener listener) {
        actionView.setText(actionText);
        actionView.setVisibility(VISIBLE);
        actionView.setOnClickListener(listener);
    }

    /** Shows the snack bar; it goes away by itself after its duration. */
    public void z() {
        if (getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(this, lp);
        }
        removeCallbacks(dismiss);
        postDelayed(dismiss, duration);
    }

    private final Runnable dismiss = () -> {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    };
}
