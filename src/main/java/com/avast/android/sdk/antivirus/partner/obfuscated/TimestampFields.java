/*
 * Base type that gives subclasses four public long timing fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class TimestampFields {
    public long startTime;
    public long elapsedTime;
    public long lastUpdateTime;
    public long endTime;
}
