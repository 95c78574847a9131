/*
 * Callback interface with one method taking a package name and an integer error code.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface PackageRemovalListener {
	void packageDeleted(String packageName, int errorCode);
}
