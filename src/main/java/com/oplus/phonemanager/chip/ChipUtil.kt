/*
 * Works out chip facts from device state: whether the device has two chips or one, the matching
 * plural title, and whether the encryption package declares SE chip support. Both device checks
 * are read lazily and cached for the life of the process, so getChipType gives the same answer
 * after its first call.
 */
package com.oplus.phonemanager.chip

import com.oplus.phonemanager.R
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.avast.android.sdk.antivirus.partner.obfuscated.OplusVersionCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

object ChipUtil {

    enum class ChipCertType {
        EAL5, EAL6, NFTC, EMVCO, GUOMI
    }

    enum class ChipType {
        DOUBLE, INDEPENDENT
    }

    /**
     * This is false when the package manager is null or the weaver lock-settings feature is
     * absent. Kotlin lazy is synchronized by default, so it is computed only once.
     */
    private val supportLockscreenLazy = lazy {
        BaseApplication.appContext.packageManager?.hasSystemFeature("oplus.hardware.weaver_locksettings") ?: false
    }
    
    /**
     * This is cached after the first read and is true only when OplusVersionCompat.getOplusOsVersion() is above
     * Build.VERSION_CODES.R.
     */
    private val atLeastOS14Lazy = lazy {
        OplusVersionCompat.getOplusOsVersion() > Build.VERSION_CODES.R
    }

    @JvmStatic
    fun getIndependentText(): String {
        return ""
    }

    @JvmStatic
    fun getNfcText(): String {
        return ""
    }

    @JvmStatic
    fun getChipType(): ChipType {
        // The China region alone is enough for DOUBLE. In other regions, both the OS check and the
        // lockscreen feature must hold.
        return if (FeatureOption.isChinaRegion() || (isAtLeastOS14() && isSupportLockscreen())) {
            ChipType.DOUBLE
        } else {
            ChipType.INDEPENDENT
        }
    }

    @JvmStatic
    fun getChipTitle(context: Context): String {
        // DOUBLE selects the plural form for 2 and INDEPENDENT the form for 1.
        val quantity = if (getChipType() == ChipType.DOUBLE) 2 else 1
        val stringResId = R.plurals.oneplus_vc_chip_info_number
        return context.resources.getQuantityString(stringResId, quantity)
    }

    @JvmStatic
    fun hasSeChip(context: Context) : Boolean {
        var supportSeChip = false
        try {
            // SDK levels above S_V2 need the ApplicationInfoFlags overload, and older releases use
            // the int-flag overload.
            val packageMetaInfo = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                context.packageManager.getApplicationInfo("com.oplus.encryption", PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
            } else {
                context.packageManager.getApplicationInfo("com.oplus.encryption", PackageManager.GET_META_DATA)
            }
            val metaData = packageMetaInfo.metaData
            // A missing meta-data bundle or a missing key gives false. A missing package is
            // caught, logged, and also returns false.
            supportSeChip = metaData?.getBoolean("support_se_chip") ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error("ChipUtil", "getPackageMetaValue exception: $e")
        }
        return supportSeChip
    }

    @JvmStatic
    fun reportPageExposure(context: Context) {
        // The event carries only its name, with an empty key-value map.
        StatisticsReporter.reportKvMap(context, "chip_page_exposure", HashMap())
    }

    fun isAtLeastOS14(): Boolean = atLeastOS14Lazy.value
    fun isSupportLockscreen(): Boolean = supportLockscreenLazy.value

}
