/*
 * Answers one call method with the package names whose scan work is currently running, returned as
 * a string list under KEY_PKG_LIST. The query, insert, update, delete and type entry points are
 * stubs that return null or 0.
 */
package com.oplus.phonemanager.common.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanVirusUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import java.util.ArrayList

class VirusContentProvider : ContentProvider() {
    companion object {
        private const val TAG = "VirusContentProvider"

        const val AUTHORITY = "content://com.oplus.phonemanager.VirusContentProvider"

        const val METHOD_INCREMENTAL_INSTALL = "get_incremental_pkgList"

        const val KEY_PKG_LIST = "pkgList"
    }

    override fun onCreate() = false

    /**
     * Always returns a Bundle: an empty one for any other method, with no fallback to the base
     * implementation.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        PhoneManagerLog.debug(TAG, "method = $method , extras = $extras")
        val result = Bundle()
        if (METHOD_INCREMENTAL_INSTALL == method) {
            val pkgList = ScanVirusUtil.getRunningScanPackageWorks(BaseApplication.appContext)
            // Copies the names into a java.util.ArrayList, the type that putStringArrayList
            // requires.
            result.putStringArrayList(KEY_PKG_LIST, ArrayList(pkgList))
        }
        return result
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
