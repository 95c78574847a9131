/*
 * Exposes the stored infected-app records as a four-column cursor and opens the system's app
 * control screens. One lazily created instance is shared by all callers. getRiskCursor reads the
 * visible infected apps and, for each one, derives a display name, a description and a numeric
 * level through the private helpers. The name and description helpers look up the app's risk label
 * in RiskNameMap first and fall back to generic strings.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor

import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils

class RiskAppRepository private constructor() {
    companion object {
        @Volatile
        private var mInstance: RiskAppRepository? = null

        @JvmStatic
        fun getInstance(): RiskAppRepository {
            // Double-checked locking: the volatile field is read without the lock first, and the
            // second null check inside the lock stops two threads from each creating an instance.
            return mInstance ?: synchronized(RiskAppRepository::class.java) {
                return mInstance ?: RiskAppRepository().also { mInstance = it }
            }
        }
    }

    private fun getRiskDescription(infectedApp: InfectedApp, context: Context): String {
        val riskLabel = infectedApp.riskLabel
        // Only the first value of the label's inner map is used as a string resource id; an
        // unknown label or an empty map yields null.
        val riskType = RiskNameMap.getMap()[riskLabel]?.values?.firstOrNull()
        val description = riskType?.let {
            context.getString(it)
        }
        // With no mapped description, the text comes from the app converted to a scan result.
        return description ?: VirusCommonUtils.getVirusDescription(
            context,
            ScanEntityConverter.toScanResult(infectedApp)
        )
    }

    private fun getRiskName(infectedApp: InfectedApp, context: Context): String {
        // Keys of the same inner map hold the name resource; in the fallback, counterfeit is
        // checked before abnormal ad, so an app flagged both gets the counterfeit name.
        val riskNameId = RiskNameMap.getMap()[infectedApp.riskLabel]?.keys?.firstOrNull()
        return riskNameId?.let {
            context.getString(it)
        } ?: when {
            infectedApp.isCounterfeit -> context.getString(R.string.vd_counterfeit_files)
            infectedApp.isAbnormalAd -> context.getString(R.string.vd_abnormal_ad_files)
            else -> context.getString(R.string.vd_risk_files)
        }
    }

    private fun getRiskLevel(it: InfectedApp): Int {
        // Codes 1001 to 1003 map to 1 to 3; 1004 becomes 4 only on Android 16 or above and is
        // otherwise folded into 3; any other code gives 0.
        return when (it.safeLevel) {
            1001 -> 1
            1002 -> 2
            1003 -> 3
            1004 -> {
                if (FeatureOption.isAndroid16OrAbove()) {
                    4
                } else {
                    3
                }
            }
            else -> 0
        }
    }

    fun isSensitivePermissionControlAvailable(context: Context?): Boolean {
        // False for a null context, outside the China region, or when AppControlIntents reports
        // the sensitive-permissions activity unavailable.
        return context != null &&
                FeatureOption.isChinaRegion() &&
                AppControlIntents.isActivityAvailable(
                    context,
                    "com.oplus.securitypermission.appcontrolcenter.SENSITIVE_PERMISSIONS_CONTROL",
                    "com.oplus.securitypermission"
                )
    }

    fun hasInfectedApp(context: Context, path: String): Boolean {
        // Reads the full infected list, unlike hasRiskApp and getRiskCursor, which read only the
        // visible list.
        return RiskRepositoryProvider.getInfectedAppManager(context).getAllInfectedApps().any {
            it.appIdentify == path
        }
    }

    fun hasRiskApp(context: Context, pkgName: String): Boolean {
        return RiskRepositoryProvider.getInfectedAppManager(context).getVisibleInfectedApps().any {
            it.appIdentify == pkgName
        }
    }

    fun openAppControlInfo(context: Context, pkgName: String) {
        AppControlIntents.startActivity(context,
            Intent("com.oplusos.securitypermission.appcontrolcenter.controlled_app_info").apply {
                setPackage("com.oplus.securitypermission")
                putExtra("adapt_back_icon", true)
                putExtra("package_name", pkgName)
            }
        )
    }

    fun openAppControlCenter(context: Context) {
        AppControlIntents.startActivity(context,
            Intent("com.oplus.safe.permission.AppControlCenterHome").apply {
                setPackage("com.oplus.securitypermission")
                putExtra("adapt_back_icon", true)
            }
        )
    }

    fun getRiskCursor(context: Context): Cursor {
        val cursor = MatrixCursor(
            arrayOf("pkg_name", "risk_name", "risk_desc", "risk_level")
        )
        val infectedAppDao = RiskRepositoryProvider.getInfectedAppManager(context)
        infectedAppDao.getVisibleInfectedApps().forEach {
            // Values follow the column order declared above; risk_level is always one of 0 to 4.
            cursor.newRow()
                .add("pkg_name", it.appIdentify)
                .add("risk_name", getRiskName(it, context))
                .add("risk_desc", getRiskDescription(it, context))
                .add("risk_level", getRiskLevel(it))
        }
        return cursor
    }
}
