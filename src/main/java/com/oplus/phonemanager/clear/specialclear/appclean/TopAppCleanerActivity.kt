package com.oplus.phonemanager.clear.specialclear.appclean

import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.cz2
import com.avast.android.sdk.antivirus.partner.obfuscated.ix1
import com.avast.android.sdk.antivirus.partner.obfuscated.jt3
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.ve
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import com.avast.android.sdk.antivirus.partner.obfuscated.wl6
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.oplus.phonemanager.clear.specialclear.SelfCleanerActivity
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.redpoint.RedPointManager

class TopAppCleanerActivity : SelfCleanerActivity() {

    /**
     * Stays empty until onCreate. An unknown name gives a null data set, an empty app tag and no
     * statistic.
     */
    private var appName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appName = IntentExtras.getStringExtra(intent, "app_name").toString()
        title = ve.k(appName, this)
        Logger9.debug("TopAppCleanerActivity", "[onCreate] type: $appName")

        val redPointManager = RedPointManager
        // Both red points are cleared whichever app this page was opened for.
        redPointManager.checkAndRemoveClearRedPoint("trash_instagram");
        redPointManager.checkAndRemoveClearRedPoint("trash_facebook");
    }

    override fun onDestroy() {
        super.onDestroy()
        // A statistic is recorded only for the four known names, after super.onDestroy.
        when (appName) {
            "app_instagram" -> statHelper.d(this, "QL_cleaner_instagram")
            "app_facebook" -> statHelper.d(this, "QL_cleaner_facebook")
            "app_messenger" -> statHelper.d(this, "QL_cleaner_messenger")
            "app_whatsapp" -> statHelper.d(this, "QL_cleaner_whatsapp")
            else -> {
            }
        }
    }

    override fun getTotalSizeValue(): Long {
        // Falls back to 0 when scanController is null.
        return scanController?.k(appName) ?: 0L
    }

    override fun getSizeKeySuffix(): String {
        return appName
    }

    override fun getAppTag(): String {
        return when (appName) {
            "app_instagram" -> "QL_cleaner_detail_instagram"
            "app_facebook" -> "QL_cleaner_detail_facebook"
            "app_messenger" -> "QL_cleaner_detail_messenger"
            "app_whatsapp" -> "QL_cleaner_detail_whatsapp"
            else -> ""
        }
    }

    override fun createDataSet(): CleanerDataSet? {
        val typeName = appName
        // These four names must match the ones in onDestroy and getAppTag. A new app needs an
        // entry in all three places.
        return when (typeName) {
            "app_instagram" -> cz2(applicationContext)
            "app_facebook" -> ix1(applicationContext)
            "app_messenger" -> jt3(applicationContext)
            "app_whatsapp" -> wl6(applicationContext)
            else -> null
        }
    }

    /**
     * Built once per instance, when the object is constructed and before onCreate.
     */
    private val abTestKeys: List<String> =
        listOf(AdSlotIds.getPrimaryAdId())

    override fun getPageId(): String {
        return AbTestUtil.getAdPayloadJson(abTestKeys)
    }

    override fun getPageName(): String {
        return AbTestUtil.getAdExtraJson(abTestKeys)
    }

    companion object {
    }
}
