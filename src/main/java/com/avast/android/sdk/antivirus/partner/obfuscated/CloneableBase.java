/*
 * Empty abstract base implementing Cloneable, with a package-private constructor so only classes
 * in this package can extend it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class CloneableBase implements Cloneable {
    CloneableBase() {
    }
}
