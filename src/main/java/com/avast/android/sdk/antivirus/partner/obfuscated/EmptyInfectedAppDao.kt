/*
 * Implements every InfectedAppDao operation with no storage behind it. Inserts, updates, replaces,
 * allow-marks and deletes change nothing, and the delete counts are 0. Every list query returns an
 * empty list, whatever filters, types or order string it gets. Both cursor queries return a new
 * MatrixCursor with the columns pkg and description and no rows.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp

/** An infected_app table that holds nothing (while the database can't be opened). */
class EmptyInfectedAppDao : InfectedAppDao {
    override fun insertAll(infectedApps: List<InfectedApp>) {}
    override fun insertOrUpdate(infectedApps: List<InfectedApp>) {}
    override fun deleteByType(type: Int): Int = 0
    override fun deleteUnallowedByType(type: Int): Int = 0
    override fun replaceAll(infectedApps: List<InfectedApp>) {}
    override fun getAppsByType(appType: Int): List<InfectedApp> = emptyList()
    override fun getAllApps(): List<InfectedApp> = emptyList()
    override fun getAllVirusApps(): List<InfectedApp> = emptyList()
    override fun queryInfectedApps(
        containsInstalled: Boolean, containsUninstall: Boolean, containsAllowed: Boolean, containsVirus: Boolean, order: String
    ): List<InfectedApp> = emptyList()
    override fun queryApps(containsInstalled: Boolean, containsUninstall: Boolean, containsAllowed: Boolean, order: String): List<InfectedApp> =
        emptyList()
    /**
     * A new cursor is built on each call, so callers that look columns up by name still find both,
     * and they read no rows. Each caller gets its own cursor to close.
     */
    override fun queryCursorByIdentifiers(filterList: List<String>): Cursor = MatrixCursor(arrayOf("pkg", "description"))
    override fun queryCursorByFilters(filterList: List<String>): Cursor = MatrixCursor(arrayOf("pkg", "description"))
    override fun deleteByIdentifiers(identifyList: List<String>) {}
    override fun markAsAllowed(identify: String) {}
    override fun getAllUnhandledApps(): List<InfectedApp> = emptyList()
    override fun deleteByIdentify(identify: String) {}
}
