package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class LazyValue<T> {
    /**
     * volatile is required for the double-checked read in getValue, so that other threads see a
     * fully assigned value.
     */
    private volatile T value;

    /**
     * Creates the value. Called on access as long as no non-null value has been created.
     */
    protected abstract T create();

    /**
     * The lock is taken only while no non-null value is cached.
     */
    public T getValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }
}
