/*
 * Filters antivirus scan results and stored infected-app records against two allow sources: a
 * certificate MD5 list read from the cloud whitelist, and a fixed map from package name to
 * certificate MD5. Both sources load lazily on first use and are shared by the three filtering
 * paths. filterScanResults and filterLocalAllowList return new lists holding only the entries that
 * do not match. removeFalseVirus goes through a lazily created worker that deletes the matching
 * records from the cached infected-app repository and reports whether any matched.
 */
package com.oplus.phonemanager.virusdetect.util

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanManagerUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity

/**
 * Wrapping for removing false virus.
 */
object FalseVirusFixUtil {
    private const val TAG = "FalseVirusFixUtil"

    private val removeVirusWorker by lazy {
        RemoveVirusWorker()
    }

    @JvmStatic
    fun filterScanResults(list: List<OplusScanResultEntity>): ArrayList<OplusScanResultEntity> {
        val results = arrayListOf<OplusScanResultEntity>()
        list.forEach {
            var dataRemoved = false

            if (it.isInstalled) {
                // An installed entry is dropped when its lowercased cert MD5 is in the whitelist,
                // or when its package's mapped MD5 equals it. A null MD5 becomes an empty string
                // for the list check and never matches the map, because the mapped values are
                // non-null.
                if ((it.certMD5?.lowercase() ?: "") in allowedCertMd5List ||
                    localAllowedAppMap[it.pkgName]?.equals(it.certMD5?.lowercase()) == true
                ) {
                    dataRemoved = true
                }
            } else {
                // An uninstalled entry is dropped whenever its package is a key in the local map,
                // whatever its MD5.
                if (localAllowedAppMap[it.pkgName] != null) {
                    dataRemoved = true
                }
            }
            if (dataRemoved) {
                PhoneManagerLog.debugLazy(TAG) {
                    "false virus data removed: ${StringUtils.toLogString(it.pkgName)}"
                }
            }

            if (!dataRemoved) {
                results.add(it)
            }
        }

        return results
    }


    @JvmStatic
    fun removeFalseVirus(context: Context): Boolean {
        // Returns true only when at least one cached record matched and was passed for deletion.
        return removeVirusWorker.removeFalseVirusRecords(context)
    }

    @JvmStatic
    fun List<InfectedApp>.filterLocalAllowList(): List<InfectedApp> {
        PhoneManagerLog.debug(
            TAG,
            "filterLocalAllowList before: $size, allowed size:${allowedCertMd5List.size}"
        )
        val results = arrayListOf<InfectedApp>()
        this.forEach {
            var dataRemoved = false

            // Uses the same rule as installed scan results, but certMd5 is non-null here and the
            // map is keyed by appIdentify.
            if (it.certMd5.lowercase() in allowedCertMd5List ||
                localAllowedAppMap[it.appIdentify] == it.certMd5.lowercase()
            ) {
                dataRemoved = true
            }
            if (dataRemoved) {
                PhoneManagerLog.debugLazy(TAG) {
                    "false virus data removed: ${StringUtils.toLogString(it.appIdentify)}"
                }
            }
            if (!dataRemoved) {
                results.add(it)
            }

        }
        return results
    }

    class RemoveVirusWorker {
        fun removeFalseVirusRecords(context: Context): Boolean {
            val repositor = RiskRepositoryProvider.getInfectedAppManager(context)
            val inputData = repositor.getCachedInfectedApps()
            val fixedData =
                inputData.filter {
                    // Keeps the matching records, so the set selected for deletion is exactly what
                    // filterLocalAllowList would drop.
                    if (
                        it.certMd5.lowercase() in allowedCertMd5List ||
                        localAllowedAppMap[it.appIdentify] == it.certMd5.lowercase()
                    ) {
                        true
                    } else {
                        false
                    }
                }
            // remove the false virus records from the database
            repositor.deleteApps(fixedData)
            PhoneManagerLog.debugLazy(TAG) {
                describeFixedApps(fixedData)
            }
            // deleteApps runs even when nothing matched, so it receives an empty list in that
            // case.
            return fixedData.isNotEmpty()
        }

        private fun describeFixedApps(data: List<InfectedApp>): String {
            val size = data.size
            val apps = arrayListOf<String?>()
            data.forEach {
                apps.add(it.appIdentify)
            }
            return "removeVirusWork fix data:${size}, ${StringUtils.toLogString(apps)}"
        }
    }

    /**
     * Entries are compared with lowercased MD5s, so only lowercase values in this list can ever
     * match.
     */
    val allowedCertMd5List: List<String> by lazy {
        CloudScanManagerUtil.readWhiteList(BaseApplication.appContext)
    }

    /**
     * Values are lowercased so they compare directly with the lowercased cert MD5 in every filter.
     */
    val localAllowedAppMap: Map<String, String> by lazy {
        mapOf(
            Pair("jp.softbank.security", "1EDCB7CAAC03F5F9DA11C5003085A284".lowercase())
        )
    }
}
