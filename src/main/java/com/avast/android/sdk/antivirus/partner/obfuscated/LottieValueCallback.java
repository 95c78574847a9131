package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Supplies the value of an animated property for each frame; by default it returns a fixed value.
 */
public class LottieValueCallback<T> {
    /**
     * A single evaluator is reused for every frame handled by this callback.
     */
    private final KeyframeEvaluator<T> evaluator = new KeyframeEvaluator<>();

    /**
     * Stays null unless the one-argument constructor sets it. The default getValue returns it
     * unchanged.
     */
    protected T value = null;

    @SuppressWarnings("unused")
    private BaseKeyframeAnimation<?, ?> keyframeAnimation;

    public LottieValueCallback() {
    }

    @SuppressWarnings("unused")
    public LottieValueCallback(T staticValue) {
        this.value = staticValue;
    }

    /**
     * Override this method to compute a custom value for the current frame.
     * Returns the static value by default.
     */
    public T getValue(KeyframeEvaluator<T> keyframeEvaluator) {
        return value;
    }


    /**
     * Fills the evaluator with the frame's data and returns the value from {@link #getValue(KeyframeEvaluator)}.
     */
    public final T interpolateValue(
            float startOffset, float offset, T startValue, T endValue, float progress, float linearProgress, float frameSpan) {
        // Declared final so subclasses change the result only through getValue.
        return getValue(
                evaluator.interpolate(
                        startOffset, offset, startValue, endValue, progress, linearProgress, frameSpan));
    }

    /**
     * Internal use only.
     */
    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
        keyframeAnimation = animation;
    }
}
