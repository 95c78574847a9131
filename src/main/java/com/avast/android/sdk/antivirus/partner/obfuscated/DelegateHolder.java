/*
 * Wraps one ShapeGroup3 instance, fixed at construction, and returns it from getDelegate.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class DelegateHolder {
    final ShapeGroup3 delegate;

    public DelegateHolder(ShapeGroup3 delegate) {
        this.delegate = delegate;
    }

    public ShapeGroup3 getDelegate() {
        return delegate;
    }
}
