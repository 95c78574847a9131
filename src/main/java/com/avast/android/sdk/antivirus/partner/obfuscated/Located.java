/*
 * Abstract base that holds a public long offset for subclasses to set and read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class Located {
    public long offset;
}
