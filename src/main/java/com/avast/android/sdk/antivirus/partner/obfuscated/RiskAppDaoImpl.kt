/*
 * Maps RiskApp objects to rows of the risk_app table through the Room database's open helper and
 * raw SQL. saveRiskApp joins both label lists with commas, read splits them back, and every query
 * filters by app_identify.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase

/** The risk_app table in the virus database; labels are stored comma-joined. */
class RiskAppDaoImpl(private val db: RoomDatabase) : RiskAppDao {

    /**
     * A getter, so the writable database is fetched from the open helper at each use.
     */
    private val writable get() = db.openHelper.writableDatabase

    override fun saveRiskApp(riskApp: RiskApp) {
        val values = ContentValues().apply {
            put("app_identify", riskApp.appIdentify)
            put("cert_md5", riskApp.certMd5)
            put("installer", riskApp.installer)
            put("category_labels", riskApp.categoryLabels.joinToString(","))
            put("risk_labels", riskApp.riskLabels.joinToString(","))
            put("last_install_time", riskApp.lastInstallTime)
            put("package_name", riskApp.packageName)
        }
        // CONFLICT_REPLACE deletes a row that clashes on a unique or primary key and then inserts
        // this one.
        writable.insert("risk_app", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    override fun queryRiskApps(appIdentify: String): List<RiskApp> =
        read("select * from risk_app where app_identify = ?", arrayOf(appIdentify))

    /**
     * Labels are compared as whole stored strings, so they must be joined in the stored order:
     * "a,b" does not match a row saved as "b,a".
     */
    override fun queryRiskAppsByLabels(appIdentify: String, riskLabels: String, categoryLabels: String): List<RiskApp> =
        read(
            "select * from risk_app where app_identify = ? and risk_labels = ? and category_labels = ?",
            arrayOf(appIdentify, riskLabels, categoryLabels)
        )

    override fun countRiskApps(appIdentify: String): Int =
        db.query("select count(*) from risk_app where app_identify = ?", arrayOf(appIdentify)).use {
            // count(*) always yields one row; the 0 fallback only covers an empty cursor.
            if (it.moveToFirst()) it.getInt(0) else 0
        }

    /**
     * The caller owns this cursor and must close it.
     */
    override fun queryCursor(appIdentify: String): Cursor? =
        db.query("select * from risk_app where app_identify = ?", arrayOf(appIdentify))

    override fun deleteRiskApps(appIdentify: String): Int =
        writable.delete("risk_app", "app_identify = ?", arrayOf(appIdentify))

    private fun read(sql: String, args: Array<Any?>): List<RiskApp> = db.query(sql, args).use { c ->
        val list = ArrayList<RiskApp>()
        while (c.moveToNext()) {
            // The install-time index is kept so a null value can be read as null instead of the 0
            // that getLong would give.
            val time = c.getColumnIndexOrThrow("last_install_time")
            list.add(
                RiskApp(
                    c.getInt(c.getColumnIndexOrThrow("_id")),
                    c.getString(c.getColumnIndexOrThrow("app_identify")),
                    c.getString(c.getColumnIndexOrThrow("cert_md5")),
                    c.getString(c.getColumnIndexOrThrow("installer")),
                    labels(c.getString(c.getColumnIndexOrThrow("category_labels"))),
                    labels(c.getString(c.getColumnIndexOrThrow("risk_labels"))),
                    if (c.isNull(time)) null else c.getLong(time),
                    c.getString(c.getColumnIndexOrThrow("package_name"))
                )
            )
        }
        list
    }

    /**
     * Null or empty text gives an empty list, and empty pieces are dropped: "a,,b" becomes [a, b]
     * and "" becomes [].
     */
    private fun labels(joined: String?): List<String> = joined?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
}
