package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A mutable holder whose value field is public, so the setter can be bypassed.
 */
public class ValueHolder {
    public Payload value;

    public Payload getValue() {
        return value;
    }

    public void setValue(Payload value) {
        this.value = value;
    }
}
