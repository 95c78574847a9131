/*
 * Data access for stored app entries. It covers bulk insert, delete by type or identifier,
 * filtered queries and cursor lookups. The two replace helpers are built from the abstract delete
 * and replaceAll calls.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.database.Cursor
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp

interface InfectedAppDao {
    fun insertAll(infectedApps: List<InfectedApp>)

    fun insertOrUpdate(infectedApps: List<InfectedApp>)

    fun deleteByType(type: Int): Int

    fun deleteUnallowedByType(type: Int): Int

    /**
     * Rows of the given type are deleted before the new list is written, so entries of that type
     * that are missing from the list do not survive. The deleted count is discarded.
     */
    fun replaceByType(infectedApps: List<InfectedApp>, type: Int) {
        deleteByType(type)
        replaceAll(infectedApps)
    }

    /**
     * Only the unallowed rows of this type are cleared first, so any of its rows that
     * deleteUnallowedByType leaves in place stay alongside the new list.
     */
    fun replaceUnallowedByType(infectedApps: List<InfectedApp>, type: Int) {
        deleteUnallowedByType(type)
        replaceAll(infectedApps)
    }

    fun replaceAll(infectedApps: List<InfectedApp>)

    fun getAppsByType(appType: Int): List<InfectedApp>

    fun getAllApps(): List<InfectedApp>

    fun getAllVirusApps(): List<InfectedApp>

    fun queryInfectedApps(
        containsInstalled: Boolean,
        containsUninstall: Boolean,
        containsAllowed: Boolean,
        containsVirus: Boolean,
        order: String
    ): List<InfectedApp>

    fun queryApps(
        containsInstalled: Boolean,
        containsUninstall: Boolean,
        containsAllowed: Boolean,
        order: String
    ): List<InfectedApp>

    fun queryCursorByIdentifiers(filterList: List<String>): Cursor

    fun queryCursorByFilters(filterList: List<String>): Cursor

    fun deleteByIdentifiers(identifyList: List<String>)

    fun markAsAllowed(identify: String)

    fun getAllUnhandledApps(): List<InfectedApp>

    fun deleteByIdentify(identify: String)

}
