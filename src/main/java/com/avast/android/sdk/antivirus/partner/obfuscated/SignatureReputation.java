/*
 * Immutable value record keyed by a required sha1 string, with four optional Long fields: flags,
 * file prevalence, user prevalence and emergence. equals, hashCode and toString all cover the same
 * five fields, so instances with matching values behave as equal keys in hash-based collections.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class SignatureReputation {

    public final Long getEmergence() {
        return emergence;
    }

    public final Long getFilePrevalence() {
        return filePrevalence;
    }

    public final Long getFlags() {
        return flags;
    }

    public final String getSha1() {
        return sha1;
    }

    public final Long getUserPrevalence() {
        return userPrevalence;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SignatureReputation)) {
            return false;
        }
        SignatureReputation that = (SignatureReputation) other;
        // Compares all five fields through ObjectChecks.areEqual; the instanceof test also returns
        // false when other is null.
        return ObjectChecks.areEqual(this.sha1, that.sha1)
            && ObjectChecks.areEqual(this.flags, that.flags)
            && ObjectChecks.areEqual(this.filePrevalence, that.filePrevalence)
            && ObjectChecks.areEqual(this.userPrevalence, that.userPrevalence)
            && ObjectChecks.areEqual(this.emergence, that.emergence);
    }

    @Override
    public int hashCode() {
        // Combines fields in declaration order as ((((sha1*31 + flags)*31 + filePrevalence)*31 +
        // userPrevalence)*31 + emergence), counting a null Long as 0. sha1 is dereferenced without
        // a null check, relying on the constructor's checkParameterNotNull.
        int sha1Hash = this.sha1.hashCode() * 31;
        Long flags = this.flags;
        int emergenceHash = 0;
        int withFlags = (sha1Hash + (flags == null ? 0 : flags.hashCode())) * 31;
        Long filePrevalence = this.filePrevalence;
        int withFilePrevalence = (withFlags + (filePrevalence == null ? 0 : filePrevalence.hashCode())) * 31;
        Long userPrevalence = this.userPrevalence;
        int withUserPrevalence = (withFilePrevalence + (userPrevalence == null ? 0 : userPrevalence.hashCode())) * 31;
        Long emergence = this.emergence;
        if (emergence != null) {
            emergenceHash = emergence.hashCode();
        }
        return withUserPrevalence + emergenceHash;
    }

    @Override
    public String toString() {
        String sha1 = this.sha1;
        Long flags = this.flags;
        Long filePrevalence = this.filePrevalence;
        // A null Long prints as the text null, as in SignatureReputation(sha1=ab, flags=null,
        // ...).
        return "SignatureReputation(" +
            "sha1=" + sha1 + ", " +
            "flags=" + flags + ", " +
            "filePrevalence=" + filePrevalence + ", " +
            "userPrevalence=" + this.userPrevalence + ", " +
            "emergence=" + this.emergence + ")";
    }

    public SignatureReputation(String sha1, Long flags, Long filePrevalence, Long userPrevalence, Long emergence) {
        // Only sha1 is checked; the four Long fields may be null, and equals, hashCode and
        // toString all tolerate that.
        ObjectChecks.checkParameterNotNull(sha1, "sha1");
        this.sha1 = sha1;
        this.flags = flags;
        this.filePrevalence = filePrevalence;
        this.userPrevalence = userPrevalence;
        this.emergence = emergence;
    }

    public final String sha1;
    public final Long flags;
    public final Long filePrevalence;
    public final Long userPrevalence;
    public final Long emergence;
}
