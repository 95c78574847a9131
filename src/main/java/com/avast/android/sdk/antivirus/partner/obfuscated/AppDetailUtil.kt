/*
 * Decides whether a fixed package can be used for risk details by checking four things in order:
 * whether the device is set to the China region, whether the package is installed, whether it is
 * enabled, and whether its version code reaches a minimum. Both methods run the same chain and
 * stop at the first failed check with a debug log and false. They differ only in the version
 * threshold.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

object AppDetailUtil {
    /**
     * Lateinit with no initializer, so each method assigns it before the first read, since reading
     * it earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var appDetailPackage: String

    @JvmStatic
    fun isRiskAvailable(): Boolean {
        if (!FeatureOption.isChinaRegion()) {
            PhoneManagerLog.debug("KeKeAppDetailUtil", "isRiskAvailable() only support china, return false")
            return false
        }
        this.appDetailPackage = "com.oplus.appdetail"
        if (!PackageUtils.isPackageInstalled(BaseApplication.getAppContext(), appDetailPackage)) {
            PhoneManagerLog.debug("KeKeAppDetailUtil", "isRiskAvailable() app detail is not installed, return false")
            return false
        }
        if (!PackageUtils.isPackageEnabled(BaseApplication.getAppContext(), appDetailPackage)) {
            PhoneManagerLog.debug("KeKeAppDetailUtil", "isRiskAvailable() app detail is not enabled, return false")
            return false
        }
        // Reached only when all three earlier checks pass: version codes from 42100 up return
        // true, and anything lower returns false.
        return AppVersionUtils.getVersionCode(BaseApplication.getAppContext(), appDetailPackage) >= 42100L
    }

    @JvmStatic
    fun isKeKeAppDetailRiskAvailable(): Boolean {
        if (!FeatureOption.isChinaRegion()) {
            PhoneManagerLog.debug("KeKeAppDetailUtil", "isKeKeAppDetailRiskAvailable() only support china, return false")
            return false
        }
        this.appDetailPackage = "com.oplus.appdetail"
        if (!PackageUtils.isPackageInstalled(BaseApplication.getAppContext(), appDetailPackage)) {
            PhoneManagerLog.debug("KeKeAppDetailUtil", "isKeKeAppDetailRiskAvailable() app detail is not installed, return false")
            return false
        }
        if (!PackageUtils.isPackageEnabled(BaseApplication.getAppContext(), appDetailPackage)) {
            PhoneManagerLog.debug("KeKeAppDetailUtil", "isKeKeAppDetailRiskAvailable() app detail is not enabled, return false")
            return false
        }
        // This threshold is lower than in isRiskAvailable, so version code 30000 passes here but
        // fails there.
        return AppVersionUtils.getVersionCode(BaseApplication.getAppContext(), appDetailPackage) >= 20700L
    }
}
