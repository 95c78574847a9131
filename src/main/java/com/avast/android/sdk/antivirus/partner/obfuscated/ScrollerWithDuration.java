/*
 * Makes every scroll use one fixed duration: both startScroll overloads pass the value from
 * setDuration, which defaults to 300 ms. The one-argument constructor uses the shared
 * EmphasizedInterpolator.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 为 Scroller 的 startScroll 使用固定的动画时长，时长通过 setDuration 设置
 */

public class ScrollerWithDuration extends Scroller {

    private static final Interpolator DEFAULT_INTERPOLATOR = new EmphasizedInterpolator();

    private int duration = 300;

    public ScrollerWithDuration(Context context) {
        this(context, DEFAULT_INTERPOLATOR);
    }

    public ScrollerWithDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored and the field is used instead, so callers cannot set a
        // different length for a single scroll.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
