/*
 * Animates a colour between startColor and endColor with a spring that moves a float from 0 to
 * 10000, redrawing the given Drawable or View on each step. The spring reads and writes that float
 * through the property object, whose setter is setValue2, and setValue2 turns it into
 * currentColor. animateToWithEnd sets endThreshold so that, once the value passes it, the spring
 * heads back to 0. animateTo either springs or jumps to a value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.animation.ArgbEvaluator;
import android.graphics.drawable.Drawable;
import android.view.View;

public class SpringValueAnimator {
    private static final ArgbEvaluator evaluator = new ArgbEvaluator();
    private Drawable drawable;
    private View view;
    private int startColor;
    private int endColor;
    private int currentColor;
    private float currentValue = 0;
    /**
     * Float.MAX_VALUE means no return to 0 is pending; animateToWithEnd lowers it, and setValue2
     * resets it once it is crossed.
     */
    private float endThreshold = Float.MAX_VALUE;
    private final String propertyName;
    private final AnimatedFloatProperty<SpringValueAnimator> property;

    private SpringMotion spring;

    /**
     * Fires once when the spring stops, sends the value back to 0 and removes itself. Both animate
     * methods remove it first, so a new target cancels the pending return.
     */
    private final ValueMotion.EndListener endListener = new ValueMotion.EndListener() {
        @Override
        public void onEnd(ValueMotion animation, boolean canceled, float value, float velocity) {
            animateTo(0f, true);
            animation.removeEndListener(this);
        }
    };

    public SpringValueAnimator(Drawable drawable, String propName, int startColor, int endColor) {
        this(drawable, null, propName, startColor, endColor);
    }

    public SpringValueAnimator(View v, String propName, int startColor, int endColor) {
        this(null, v, propName, startColor, endColor);
    }

    public SpringValueAnimator(Drawable drawable, View v, String propName, int startColor, int endColor) {
        this.drawable = drawable;
        view = v;
        propertyName = propName;
        property = new AnimatedFloatProperty<SpringValueAnimator>(propName) {
            @Override
            public float getValue(SpringValueAnimator object) {
                return object.getValue3();
            }

            @Override
            public void setValue(SpringValueAnimator object, float value) {
                object.setValue2(value);
            }
        };
        ensureSpring();
        this.startColor = startColor;
        this.endColor = endColor;
    }

    private void ensureSpring() {
        if (spring != null) {
            return;
        }
        spring = new SpringMotion(this, property);
        spring.setSpring(new SpringForce3());
    }

    private float getValue3() {
        return currentValue;
    }

    // Values run from 0 to 10000 and are mapped onto the start-to-end color range.
    private void setValue2(float value) {
        currentValue = value;
        // A value of 5000 gives the colour halfway from startColor to endColor.
        currentColor = (int) evaluator.evaluate(value / 10000f, startColor, endColor);
        if (drawable != null) {
            drawable.invalidateSelf();
        }
        if (view != null) {
            view.invalidate();
        }
        // Example: after animateToWithEnd(10000, 6000), a step to 6200 turns the spring from 6200
        // toward 0 at once, while a step that reaches 10000 waits for the spring to stop first.
        if (currentValue > endThreshold) {
            endThreshold = Float.MAX_VALUE;
            if (currentValue >= 10000f) {
                spring.addEndListener(endListener);
            } else {
                animateTo(0f, true);
            }
        }
    }

    public void animateTo(float toValue, boolean unbounded) {
        ensureSpring();
        spring.removeEndListener(endListener);
        // When unbounded is true the spring starts from the current value; otherwise a running
        // spring is finished and the value is set directly, redrawing once.
        if (unbounded) {
            spring.setStartValue(currentValue);
            spring.animateToFinalPosition(toValue);
        } else {
            if (spring.isRunning()) {
                spring.animateToFinalPosition(toValue);
                spring.skipToEnd();
            }
            setValue2(toValue);
        }
        endThreshold = Float.MAX_VALUE;
    }

    public void animateToWithEnd(float toValue, float maxValue) {
        ensureSpring();
        spring.removeEndListener(endListener);
        if (spring.isRunning()) {
            // A running spring already past maxValue is restarted toward toValue; one still below
            // it keeps its target and only gets the threshold.
            if (currentValue > maxValue) {
                spring.setStartValue(currentValue);
                spring.animateToFinalPosition(toValue);
            } else {
                endThreshold = maxValue;
            }
        } else {
            spring.setStartValue(currentValue);
            spring.animateToFinalPosition(toValue);
            endThreshold = maxValue;
        }
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /**
     * currentColor is not recomputed here; the new end colour shows from the next value update.
     */
    public void setEndColor(int color) {
        endColor = color;
    }

    public void setDampingRatio(float ratio) {
        ensureSpring();
        spring.getSpring().setDampingRatio(ratio);
    }

    public void setStiffness(float value) {
        ensureSpring();
        spring.getSpring().setStiffness(value);
    }
}
