/*
 * Stores allowlisted app entries through a ClearAllowedAppDao that is shared as one lazily created
 * instance. Bulk inserts and deletes reach the DAO in chunks of 500. Reads return an empty list
 * when the database cannot be opened, and the package-name list is built from that same read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.database.sqlite.SQLiteCantOpenDatabaseException

class ClearAllowedAppRepository private constructor(private val dao: ClearAllowedAppDao)
{
    fun addAppsToAllowlist(apps: Collection<ClearAllowedAppEntity>)
    {
        // Example: 1,201 apps make three batches of 500, 500 and 201, and each batch goes to its
        // own insertAll call.
        val batchList = apps.chunked(500)
        PhoneManagerLog.debug("ClearAllowedAppRepository", "addAppsToAllowlist, list size: ${apps.size}, batch: ${batchList.size}")
        batchList.forEach {
            dao.insertAll(it)
        }
    }

    fun addAppToAllowlist(pkg: String)
    {
        dao.insert(ClearAllowedAppEntity(packageName = pkg))
    }

    fun clearAppAllowlist(idList: List<Int>)
    {
        val batchList = idList.chunked(500)
        PhoneManagerLog.debug("ClearAllowedAppRepository", "clearAppAllowlist list size: ${idList.size}, batch: ${batchList.size}")
        batchList.forEach {
            dao.deleteByIds(it)
        }
    }

    fun getAppsOrderByAddTimeDesc() = try
    {
        dao.getAll()
    }
    catch (exc: SQLiteCantOpenDatabaseException)
    {
        PhoneManagerLog.error("ClearAllowedAppRepository", "getAppsOrderByAddTimeDesc error SQLiteCantOpenDatabaseException:${exc.message}")
        ArrayList<ClearAllowedAppEntity>()
    }

    fun getPackageNames() = mutableListOf<String>().apply {
        getAppsOrderByAddTimeDesc().forEach {
            add(it.packageName)
        }
    }

    companion object {
        @Volatile
        private var instance: ClearAllowedAppRepository? = null

        fun getOrCreate(allowedAppTrashDao: ClearAllowedAppDao): ClearAllowedAppRepository {
            return instance ?: synchronized(ClearAllowedAppRepository::class.java) {
                // The second check inside the lock stops two racing threads from creating separate
                // instances; once one exists, the DAO passed on later calls is ignored.
                instance ?: ClearAllowedAppRepository(allowedAppTrashDao).also { instance = it }
            }
        }
    }
}
