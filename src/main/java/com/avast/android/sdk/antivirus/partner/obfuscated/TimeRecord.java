/*
 * Immutable holder of five nullable timestamps. The constructor takes them as created, updated,
 * expires, started and ended, an order unlike the field order, so callers must pass arguments in
 * that sequence.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class TimeRecord {
    public final Long createdAt;
    public final Long endedAt;
    public final Long expiresAt;
    public final Long startedAt;
    public final Long updatedAt;

    public TimeRecord(Long createdAt, Long updatedAt, Long expiresAt, Long startedAt, Long endedAt) {
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.expiresAt = expiresAt;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
    }

    public Long getStartedAt() {
        return this.startedAt;
    }

    public Long getEndedAt() {
        return this.endedAt;
    }

    public Long getCreatedAt() {
        return this.createdAt;
    }

    public Long getUpdatedAt() {
        return this.updatedAt;
    }

    public Long getExpiresAt() {
        return this.expiresAt;
    }
}
