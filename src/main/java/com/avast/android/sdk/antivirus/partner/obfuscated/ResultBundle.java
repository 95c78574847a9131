/*
 * Immutable bundle of one IntegerKeyframeAnimator, exposed as getHeader, and four ShapeGroup3
 * values, each fixed by the constructor and returned unchanged by its getter; nulls are stored as
 * given.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ResultBundle {
    private final IntegerKeyframeAnimator header;
    private final ShapeGroup3 first, second, third, fourth;

    /**
     * Package-private, so only code in this package can create one.
     */
    ResultBundle(IntegerKeyframeAnimator integerKeyframeAnimator, ShapeGroup3 first, ShapeGroup3 second,
            ShapeGroup3 third, ShapeGroup3 fourth) {
        header = integerKeyframeAnimator;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public IntegerKeyframeAnimator getHeader() {
        return header;
    }

    public ShapeGroup3 getSecond() {
        return second;
    }

    public ShapeGroup3 getThird() {
        return third;
    }

    public ShapeGroup3 getFirst() {
        return first;
    }

    public ShapeGroup3 getFourth() {
        return fourth;
    }
}
