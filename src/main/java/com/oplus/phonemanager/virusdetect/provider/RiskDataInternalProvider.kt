/*
 * A read-only content provider that serves one URI, the InfectedApps path under its authority. For
 * that URI it returns the infected-app cursor from RiskRepositoryProvider, and only to a fixed set
 * of calling packages. query() matches the URI, checks callingPackage and returns null for any
 * other URI or caller. insert, update, delete and getType change nothing and return null or -1.
 */
package com.oplus.phonemanager.virusdetect.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.OplusVersionCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.feature.FeatureOption

class RiskDataInternalProvider : ContentProvider() {

    companion object {

        private const val TAG = "RiskDataInternalProvider"

        private const val AUTHORITY = "com.oplus.phonemanager.RiskDataInternalProvider"
        private const val DATA_INFECTED_APPS = "InfectedApps"

        private const val CODE_INFECTED_APPS = 100

        private const val PKG_GAME = "com.oplus.games"

        /**
         * Built once on first use. Any URI other than the InfectedApps path under AUTHORITY
         * matches as NO_MATCH, so query() returns null for it.
         */
        private val matcher: UriMatcher by lazy {
            UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI(AUTHORITY, DATA_INFECTED_APPS, CODE_INFECTED_APPS)
            }
        }
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        val code = matcher.match(uri)
        PhoneManagerLog.debugFormat(TAG, "query with code: $code, caller: %s", callingPackage, 1)
        return when (code) {
            CODE_INFECTED_APPS -> {
                // The two named packages are allowed. The games package is allowed only when
                // isPkgGameFit() holds. Any other caller, including a null callingPackage, gets
                // null.
                if (callingPackage == "com.oplus.securepay" || callingPackage == "android"
                    || isPkgGameFit(callingPackage)
                ) {
                    // If the provider has no context, the result is null as well.
                    context?.let { context ->
                        RiskRepositoryProvider.getInfectedAppManager(context).queryInfectedAppsCursor(context)
                    }
                } else null
            }
            else -> null
        }
    }

    /**
     * The games package needs an OS version above 22 and the China region as well. Its name alone is not
     * enough.
     */
    private fun isPkgGameFit(callerPkg: String?) =
        callerPkg == PKG_GAME && OplusVersionCompat.getOplusOsVersion() > 22 && FeatureOption.isChinaRegion()

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return -1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        return -1
    }
}
