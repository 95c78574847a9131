/*
 * Base for a named float property of a target of type T that can be read, written and scaled. The
 * initial value is either set explicitly or read from the target by captureInitialValue.
 * applyProgress writes progress times scale, e.g. progress 0.5 with scale 200 writes 100.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class AnimatableProperty<T> {
    public String name;
    public int index;
    public float scale;
    public boolean hasInitialValue = false;
    float initialValue;

    public AnimatableProperty(String name, float scale) {
        this.name = name;
        this.scale = scale;
        this.index = 0;
    }

    public AnimatableProperty setInitialValue(float value) {
        this.initialValue = value;
        this.hasInitialValue = true;
        return this;
    }

    public abstract float readValue(T target);

    public abstract void writeValue(T target, float value);

    public void onStart(T target) {
    }

    /**
     * Reads from the target only when setInitialValue was never called, so an explicitly set value
     * is never overwritten.
     */
    public void captureInitialValue(T target) {
        if (!this.hasInitialValue) {
            this.initialValue = this.readValue(target);
        }

    }

    public void applyProgress(T target, float progress) {
        this.writeValue(target, progress * this.scale);
    }
}
