/*
 * Holds one object either strongly or through a SoftReference, chosen once at construction. get
 * hides the difference, but with soft holding it returns null once the collector has cleared the
 * referent, so callers must handle null.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import java.lang.ref.SoftReference;

/**
 * Holds an object either directly or through a soft reference
 * 
 */
public class SmartReference {
    public enum ReferenceType {
        REFERENCE_HARD,
        REFERENCE_SOFT;

        public static ReferenceType[] all() {
            return new ReferenceType[] { REFERENCE_HARD, REFERENCE_SOFT };
        }
    };

    public final ReferenceType referenceType;
    public final Object hardRef;
    public final SoftReference softRef;

    /**
     * A null type makes the switch throw NullPointerException; the field not chosen stays null.
     */
    public SmartReference(Object ref, ReferenceType referenceType) {
        this.referenceType = referenceType;
        switch (referenceType) {
        case REFERENCE_HARD:
            hardRef = ref;
            softRef = null;
            break;
        case REFERENCE_SOFT:
            hardRef = null;
            softRef = new SoftReference(ref);
            break;
        default:
            throw new IllegalArgumentException("SmartReference inappropriate type");
        }
    }

    public Object get() {
        final Object result;

        if (referenceType == ReferenceType.REFERENCE_SOFT) {
            result = softRef.get();
        } else {
            result = hardRef;
        }

        return result;
    }
}
