/*
 * LruPool whose only difference is passing 2 to the parent constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class SecondaryBase extends LruPool {
    public SecondaryBase() {
        super(2);
    }
}
