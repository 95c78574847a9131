package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.database.Cursor
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.VirusAllowedAppParcelable
import org.json.JSONArray
import org.json.JSONObject

/** What the virus-scan part offers the other parts through Koin (VirusScanComponent). */
interface ScanComponent {
    fun queryScanCache(identify: String): Cursor?

    fun applySimilarPkgCompareConfig(context: Context, configJson: JSONObject?, cloudVersion: Long?)

    /** Puts the app under app control when it carries a virus; true when it was put there. */
    fun setAppControlled(context: Context, pkgName: String): Boolean

    fun restoreAllowedApps(list: MutableList<VirusAllowedAppParcelable>)

    fun getAllowedApps(): List<VirusAllowedAppParcelable?>?

    fun getInfectedApps(): List<String?>?

    fun handleVirusPackageScan(context: Context?, pkgNameArray: JSONArray?, onHandleFinished: (Int) -> kotlin.Unit)

    fun handleFullScan(context: Context?, paramType: Int, strategy: Int, onHandleFinished: (Int) -> kotlin.Unit)

    fun getLastVirusScanTime(context: Context): Long

    fun queryRiskApps(context: Context): Cursor

    fun addPathToControl(context: Context, path: String): Boolean

    fun tryAutoUpdateVirusDb()

    fun applyVirusConfig(context: Context, configJson: JSONObject?, cloudVersion: Long?)

    fun recordRiskLabels(pkgName: String, riskLabelList: List<String>)
}
