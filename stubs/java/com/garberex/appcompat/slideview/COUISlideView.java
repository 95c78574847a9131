// Stand-in for the UI library's COUISlideView: a row that slides aside under the finger to show its menu buttons.
package com.garberex.appcompat.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class COUISlideView extends FrameLayout {
    private final LinearLayout menu;
    private View contentView;
    private boolean deleteEnable = true;
    private float downX;
    private float startTranslation;

    public COUISlideView(Context context) {
        this(context, null);
    }

    public COUISlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUISlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    /** Whether sliding the row all the way deletes it; when off, the row stops at its menu. */
    public void setDeleteEnable(boolean enable) {
        deleteEnable = enable;
    }

    public void addItem(COUISlideMenuItem item) {
        ImageView button = new ImageView(getContext());
        button.setImageDrawable(item.getIcon());
        button.setScaleType(ImageView.ScaleType.CENTER);
        menu.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
    }

    private int menuWidth() {
        int width = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            width += ((LinearLayout.LayoutParams) menu.getChildAt(i).getLayoutParams()).width;
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startTranslation = contentView == null ? 0 : contentView.getTranslationX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        int limit = deleteEnable ? getWidth() : menuWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = contentView.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float t = Math.max(-limit, Math.min(0, startTranslation + ev.getX() - downX));
                contentView.setTranslationX(t);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = -contentView.getTranslationX() > menuWidth() / 2f;
                contentView.animate().translationX(open ? -menuWidth() : 0).start();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
