// Stand-in for the UI library's COUIToolbar: a toolbar whose title can be centred.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    private boolean titleCenterStyle;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTitleCenterStyle() {
        return titleCenterStyle;
    }

    /** Centres the title over the whole bar, or puts it back at the start. */
    public void setIsTitleCenterStyle(boolean center) {
        titleCenterStyle = center;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!titleCenterStyle) {
            return;
        }
        CharSequence title = getTitle();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && title != null && title.equals(((TextView) child).getText())) {
                int width = child.getWidth();
                int left = (getWidth() - width) / 2;
                child.layout(left, child.getTop(), left + width, child.getBottom());
            }
        }
    }

    /** The view that holds the menu items, or null while the bar has no menu. */
    public View getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActionMenuView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void clearMenu() {
        getMenu().clear();
    }
}
