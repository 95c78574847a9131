/*
 * Keeps a fixed table from supported package names to expected signature strings, plus per-package
 * lookups for a cloud key, a special-clean string resource and a preference icon.
 * getEnabledPkgInfo prunes every package whose cloud-disable preference is set from that table,
 * once per process. Later calls return the same pruned mutable map rather than a copy.
 */
package com.oplus.phonemanager.clear.appselfclean

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.BaseApplication

object SupportAppConfig {

    /**
     * for map,
     * <br/>key is package name,
     * <br/>value is the signature of app
     */
    private val supportPkgInfo:MutableMap<String,String> by lazy {
        mutableMapOf(
            "com.ss.android.ugc.aweme" to  "5182AE3B1B85337BB182CF24882449F84447" + "DED18E296A747A9F6A0A2622512E",
            "com.test.appselfcleandemo" to "64AAFAF1D5BC9155A9E417A849E4F8EDA1D0D1341667C28ED7C443C76F820B9A"
        )
    }

    /**
     * Do not use it directly , only can call it in {@link getEnabledPkgInfo}
     */
    @JvmName("supportPkgInfoMap")
    private fun getSupportPkgInfo():MutableMap<String,String>{
        return supportPkgInfo
    }

    /**
     * Is pkg cloud disable
     */
    private fun isCloudDisabled(pkg:String):Boolean{
        // Only one package has a cloud-disable switch, read from shared preferences with a default
        // of false, so every other package is never reported as disabled.
        val result = when(pkg){
            "com.ss.android.ugc.aweme" -> SharedPreferencesUtil.getValue(BaseApplication.getAppContext(), "dou_yin_disable", false)
            else -> false
        }
        PhoneManagerLog.debugFormat("SupportAppConfig","isCloudDisable result=$result, pkg=%s", pkg, 1)
        return result
    }

    /**
     * Packages without a dedicated icon fall back to the generic apk-file drawable.
     */
    fun getPreferenceIcon(pkg:String) = when(pkg){
        "com.ss.android.ugc.aweme" -> R.drawable.clear_preference_douyin
        else -> R.drawable.clear_preference_apk_file
    }

    /**
     * 获取可用的包名列表
     */
    fun getEnabledPkgInfo():Map<String,String>{
        if(!filtered){
            // Filtering into a new map first and removing keys afterwards avoids changing the map
            // while iterating it. Removal is permanent: because filtered stays true, a preference
            // switched back later does not restore the entry.
            getSupportPkgInfo().filter { pkgWithSignatures->
                isCloudDisabled(pkgWithSignatures.key)
            }.forEach { mapEntry->
                getSupportPkgInfo().remove(mapEntry.key)
            }
        }
        filtered=true
        return getSupportPkgInfo()
    }

    fun getCloudKey(pkg:String) = when(pkg) {
        "com.ss.android.ugc.aweme" -> "dou_yin"
        "com.test.appselfcleandemo" -> "self_clean_demo"
        else -> "unknown"
    }

    fun getSpecialCleanName(pkg:String) = when(pkg) {
        "com.ss.android.ugc.aweme" -> R.string.clear_dou_yin_special_clean
        "com.test.appselfcleandemo" -> R.string.clear_demo_special_clean
        else -> R.string.clear_unknown_special_clean
    }

    private var filtered:Boolean=false

}
