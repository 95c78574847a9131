/*
 * Represents a mutable 2D float vector whose arithmetic methods change this instance in place and
 * return it for chaining.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void reset() {
        this.x = 0.0F;
        this.y = 0.0F;
    }

    public Vector2() {
        this(0.0F, 0.0F);
    }

    /**
     * Because add and the other operators mutate this, a.add(b).scale(2) changes a itself. To keep
     * a unchanged, copy it into a new Vector2 first.
     */
    public final Vector2 add(Vector2 other) {
        this.x += other.x;
        this.y += other.y;
        return this;
    }

    public final Vector2 subtract(Vector2 other) {
        this.x -= other.x;
        this.y -= other.y;
        return this;
    }

    public final Vector2 scale(float factor) {
        this.x *= factor;
        this.y *= factor;
        return this;
    }

    public final Vector2 negate() {
        this.x = -this.x;
        this.y = -this.y;
        return this;
    }

    public final Vector2 setXY(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public final Vector2 copyFrom(Vector2 other) {
        this.x = other.x;
        this.y = other.y;
        return this;
    }

    @Override
    public final String toString() {
        return "(" + this.x + "," + this.y + ")";
    }
}
