/*
 * Holds five nullable counters as an immutable value object with value-based equals, hashCode and
 * toString. Every field is public and final and also has a getter.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

public final class Prevalence2 {
    public final Long users;
    public final Long usersClean;
    public final Long usersMalware;
    public final Long files;
    public final Long lastUpdateTime;

    public Prevalence2(
        Long users,
        Long usersClean,
        Long usersMalware,
        Long files,
        Long lastUpdateTime
    ) {
        this.users = users;
        this.usersClean = usersClean;
        this.usersMalware = usersMalware;
        this.files = files;
        this.lastUpdateTime = lastUpdateTime;
    }

    public final Long getFiles() {
        return this.files;
    }

    public final Long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public final Long getUsers() {
        return this.users;
    }

    public final Long getUsersClean() {
        return this.usersClean;
    }

    public final Long getUsersMalware() {
        return this.usersMalware;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        // The instanceof test also rejects null, and the cast below is then guaranteed to succeed.
        if (!(other instanceof Prevalence2))
            return false;
        final Prevalence2 that = (Prevalence2) other;
        // Intrinsics.areEqual compares nullable Longs by value, treating two nulls as equal, so
        // equal objects need all five fields to match this way.
        if (!Intrinsics.areEqual(this.users,that.users))
            return false;
        if (!Intrinsics.areEqual(this.usersClean,that.usersClean))
            return false;
        if (!Intrinsics.areEqual(this.usersMalware, that.usersMalware))
            return false;
        if (!Intrinsics.areEqual(this.files, that.files))
            return false;
        if (!Intrinsics.areEqual(this.lastUpdateTime, that.lastUpdateTime))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in declaration order with multiplier 31, counting null as 0: all fields
        // null give 0, and users=1 with the rest null gives 1·31⁴ = 923521. This keeps hashCode
        // consistent with equals.
        int result = this.users == null ? 0 : this.users.hashCode();
        result = 31 * result + (this.usersClean == null ? 0 : this.usersClean.hashCode());
        result = 31 * result + (this.usersMalware == null ? 0 : this.usersMalware.hashCode());
        result = 31 * result + (this.files == null ? 0 : this.files.hashCode());
        result = 31 * result + (this.lastUpdateTime == null ? 0 : this.lastUpdateTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The printed name reads "Prevalence" while the class is Prevalence2.
        return "Prevalence(users=" + this.users + ", usersClean=" + this.usersClean + ", usersMalware=" + this.usersMalware + ", files=" + this.files + ", lastUpdateTime=" + this.lastUpdateTime + ")";
    }

}
