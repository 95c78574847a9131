/*
 * Returns fixed package and binder name strings typed as Object, so callers must cast them to use
 * them as String.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class HeytapPackageNames {

	public static Object getAppPlatformPackage() {
		return "com.heytap.appplatform";
	}
	
	public static Object getEponaBinderName() {
		return "com.heytap.epona.binder";
	}
	
    public static Object getEponaExtBinderName() {
		return "com.heytap.epona.ext_binder";
	}
}
