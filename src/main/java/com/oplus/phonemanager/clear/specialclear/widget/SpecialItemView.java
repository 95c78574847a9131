/*
 * Abstract LinearLayout base for cleaner list rows. Each instance gets its own endlessly repeating
 * rotation animation, which subclasses apply to spinner images through startRotation and
 * stopRotation, and every subclass must report an item height.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 专清清单 -- item view基类
 */
public abstract class SpecialItemView extends LinearLayout {
    private Animation rotateAnimation;

    /**
     * Only this constructor forces MATCH_PARENT width and WRAP_CONTENT height; the AttributeSet
     * constructor leaves the layout params to the parent.
     */
    public SpecialItemView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        initAnimation();
    }

    private void initAnimation() {
        // Spins one full turn about the view's center every 500 ms at constant speed, repeats
        // without end and starts after a 10 ms offset.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
    }

    public SpecialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAnimation();
    }

    protected void startRotation(ImageView view) {
        if (null != view) {
            view.startAnimation(rotateAnimation);
        }
    }

    /**
     * Clearing the animation stops the spin; a later startRotation on the same view starts it
     * again.
     */
    protected void stopRotation(ImageView view) {
        if (null != view) {
            view.clearAnimation();
        }
    }

    protected abstract int getItemHeight();
}
