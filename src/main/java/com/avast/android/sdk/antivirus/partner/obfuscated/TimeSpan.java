/*
 * Abstract pair of public start and end values, with no check between them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class TimeSpan {
    public long end;
    public long start;
}
