/*
 * Holds a base SubmitMetadata and a list of split files, with equality, hashing and toString over
 * both fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SubmitPackage {
    public final SubmitMetadata baseFile;
    public final List splitFiles;

    public SubmitPackage(SubmitMetadata submitMetadata, List list, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 2 of i is set, list is ignored and kotlin.collections.j.l() is passed instead;
        // the marker argument is not used.
        this(submitMetadata, (i & 2) != 0 ? kotlin.collections.j.l() : list);
    }

    public final List getFiles() {
        return kotlin.collections.j.H0(kotlin.collections.j.e(this.baseFile), this.splitFiles);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubmitPackage)) {
            return false;
        }
        SubmitPackage submitPackage = (SubmitPackage) obj;
        if (!Intrinsics.areEqual(this.baseFile, submitPackage.baseFile)) {
            return false;
        }
        return Intrinsics.areEqual(this.splitFiles, submitPackage.splitFiles);
    }

    @Override
    public int hashCode() {
        // The constructor guarantees both fields are non-null, so hashes 7 and 3 give 7 * 31 + 3 =
        // 220.
        return (this.baseFile.hashCode() * 31) + this.splitFiles.hashCode();
    }

    @Override
    public String toString() {
        return "SubmitPackage(baseFile=" + this.baseFile + ", splitFiles=" + this.splitFiles + ")";
    }

    public SubmitPackage(SubmitMetadata submitMetadata, List list) {
        // A null base file or list throws before any field is set.
        Intrinsics.checkNotNullParameter(submitMetadata, "baseFile");
        Intrinsics.checkNotNullParameter(list, "splitFiles");
        this.baseFile = submitMetadata;
        this.splitFiles = list;
    }
}
