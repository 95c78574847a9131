/*
 * Holds a name, priority, timeout and flag, enabled by default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class RetryConfig {
        public String name;
        public int priority;
        public int timeout;
        public boolean enabled = true;
    }
