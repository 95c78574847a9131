/*
 * Plain holder of a version, a byte payload and four nullable Long timestamps.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class TimestampedData {
    public int version;

    public byte[] data;

    public Long createdAt;

    public Long startTime;

    public Long endTime;

    public Long updatedAt;
}
