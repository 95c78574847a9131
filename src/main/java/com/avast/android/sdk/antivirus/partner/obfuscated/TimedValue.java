/*
 * Immutable holder that pairs a non-null value with a time and its TimeUnit; equality and hashing
 * use all three fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class TimedValue<T> {
    final T value;
    final long time;
    final TimeUnit unit;

    public TimedValue(T value, long time, TimeUnit unit) {
        // A null value or unit throws NullPointerException here, so equals, hashCode and toString
        // need no null checks.
        Objects.requireNonNull(value, "value is null");
        this.value = value;
        this.time = time;
        Objects.requireNonNull(unit, "unit is null");
        this.unit = unit;
    }

    public long getTime() {
        return this.time;
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TimedValue) {
            TimedValue timed = (TimedValue) obj;
            return Objects.equals(this.value, timed.value) && this.time == timed.time && Objects.equals(this.unit, timed.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int ret = this.value.hashCode();
        // Folds the 64-bit time into an int by XOR with itself shifted right by 31 bits, then
        // mixes it with the value and unit hashes using the multiplier 31.
        int ret2 = (ret * 31) + ((int) (this.time ^ (this.time >>> 31)));
        return (ret2 * 31) + this.unit.hashCode();
    }

    @Override
    public String toString() {
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }
}
