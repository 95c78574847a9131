/*
 * Holds one mutable Payload reference, which callers read and replace either through the public
 * field or through its getter and setter.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ValueHolder {
    public Payload value;

    public Payload getValue() {
        return value;
    }

    public void setValue(Payload value) {
        this.value = value;
    }

    public static HeldValue primary(ValueHolder holder) {
        throw new NullPointerException();
    }

    public static HeldValue secondary(ValueHolder holder) {
        throw new NullPointerException();
    }
}
