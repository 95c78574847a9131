// Stand-in for the UI library's COUISlideMenuItem: one button of a slide view's menu.
package com.garberex.appcompat.slideview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class COUISlideMenuItem {
    private final Drawable icon;
    private int width;

    public COUISlideMenuItem(Context context, Drawable icon) {
        this.icon = icon;
        this.width = (int) (72 * context.getResources().getDisplayMetrics().density);
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
