// Stand-in for the UI library's ListSelectedItemLayout: a list row drawn as part of a rounded card group.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ListSelectedItemLayout extends LinearLayout {
    /** Where the row sits in its group: 0 not in a card, 1 first, 2 middle, 3 last, 4 alone. */
    private int positionInGroup;
    private int cardColor;
    private int pressedColor;
    private final float radius;
    private final GradientDrawable card = new GradientDrawable();

    public ListSelectedItemLayout(Context context) {
        this(context, null);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 16 * getResources().getDisplayMetrics().density;
        cardColor = themeColor(context, "couiColorCardBackground", Color.WHITE);
        pressedColor = themeColor(context, "couiColorCardPressed", Color.LTGRAY);
        card.setColor(cardColor);
    }

    static int themeColor(Context context, String attrName, int fallback) {
        int attr = context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
        if (attr == 0) {
            return fallback;
        }
        TypedArray a = context.obtainStyledAttributes(new int[] {attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public int getPositionInGroup() {
        return positionInGroup;
    }

    public void setPositionInGroup(int position) {
        positionInGroup = position;
        if (position == 0) {
            setBackground(null);
            return;
        }
        float top = position == 1 || position == 4 ? radius : 0;
        float bottom = position == 3 || position == 4 ? radius : 0;
        card.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
        setBackground(card);
    }

    /** Sets the colour of the card behind the row. */
    public void n(int color) {
        cardColor = color;
        card.setColor(color);
        invalidate();
    }

    /** Shows the row in its pressed colour while selected. */
    public void setIsSelected(boolean selected) {
        setSelected(selected);
        card.setColor(selected ? pressedColor : cardColor);
        invalidate();
    }
}
