/*
 * Sets BaseServiceFetcher's serviceName to "package" in the constructor, typed for
 * IPackageManager.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.IPackageManager;

public class PackageManagerFetcher extends BaseServiceFetcher<IPackageManager> {
    public PackageManagerFetcher() {
        super.serviceName = "package";
    }
}
