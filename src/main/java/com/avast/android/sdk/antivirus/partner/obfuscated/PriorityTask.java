/*
 * LruPool subclass whose only behaviour is passing 1 to the superclass constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class PriorityTask extends LruPool {
    public PriorityTask() {
        super(1);
    }
}
