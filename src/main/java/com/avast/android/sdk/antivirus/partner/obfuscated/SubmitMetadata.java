/*
 * Immutable record of a file, its size, a hash and a metadata list, with equality, hash code and
 * text form built from all four fields. The constructor rejects a null file, hash or metadata
 * through Kotlin's Intrinsics checks. size is a primitive and needs no check.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

public final class SubmitMetadata {

	public final File file;

	public final long size;

	public final String hash;

	public final List metadata;

	public SubmitMetadata(File file, long size, String hash, List metadata) {
		Intrinsics.checkNotNullParameter(file, "file");
		Intrinsics.checkNotNullParameter(hash, "hash");
		Intrinsics.checkNotNullParameter(metadata, "metadata");
		this.file = file;
		this.size = size;
		this.hash = hash;
		// The list reference is kept as passed, so changes made to that list elsewhere change the
		// results of equals and hashCode.
		this.metadata = metadata;
	}

	public final File getFile() {
		return file;
	}

	public final String getHash() {
		return hash;
	}

	public final List getMetadata() {
		return metadata;
	}

	public final long getSize() {
		return size;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof SubmitMetadata)) {
			return false;
		}
		SubmitMetadata that = (SubmitMetadata) other;
		if (!Intrinsics.areEqual(file, that.file)) {
			return false;
		}
		if (size != that.size) {
			return false;
		}
		if (!Intrinsics.areEqual(hash, that.hash)) {
			return false;
		}
		if (!Intrinsics.areEqual(metadata, that.metadata)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Example: a file hash of 1, size 2, hash "a" (97) and an empty list (1) give
		// ((1*31+2)*31+97)*31+1 = 34721. Overflow wraps silently.
		return ((file.hashCode() * 31 + Long.hashCode(size)) * 31 + hash.hashCode()) * 31 + metadata.hashCode();
	}

	@Override
	public String toString() {
		return "SubmitMetadata(file=" + file + ", size=" + size + ", hash=" + hash + ", metadata=" + metadata + ')';
	}
}
