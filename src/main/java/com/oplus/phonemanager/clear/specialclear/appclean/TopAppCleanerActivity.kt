/*
 * Adapts SelfCleanerActivity to one of four apps, chosen by the "app_name" extra. That one string
 * picks the title, the data set, the size key suffix, the detail statistics tag and the exit
 * report. Any other value gives a null data set, an empty tag and no exit report. The page id and
 * page name are JSON built by AbTestUtil from a fixed one-element list of ad ids.
 */
package com.oplus.phonemanager.clear.specialclear.appclean

import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AppCleanMapping
import com.avast.android.sdk.antivirus.partner.obfuscated.InstagramCleanerDataSet
import com.avast.android.sdk.antivirus.partner.obfuscated.FacebookCleanerDataSet
import com.avast.android.sdk.antivirus.partner.obfuscated.MessengerCleanerDataSet
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.WhatsappCleanerDataSet
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.oplus.phonemanager.clear.specialclear.SelfCleanerActivity
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.redpoint.RedPointManager

class TopAppCleanerActivity : SelfCleanerActivity() {

    /**
     * Empty until onCreate reads the extra. Every override below switches on this value.
     */
    private var appName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appName = IntentExtras.getStringExtra(intent, "app_name").toString()
        title = AppCleanMapping.getSpecialCleanLabel(appName, this)
        PhoneManagerLog.debug("TopAppCleanerActivity", "[onCreate] type: $appName")

        // Both red points are removed whatever app this screen is for.
        val redPointManager = RedPointManager
        redPointManager.checkAndRemoveClearRedPoint("trash_instagram");
        redPointManager.checkAndRemoveClearRedPoint("trash_facebook");
    }

    override fun onDestroy() {
        super.onDestroy()
        // The report runs after super.onDestroy and only for the four known names.
        when (appName) {
            "app_instagram" -> statistics.reportExit(this, "QL_cleaner_instagram")
            "app_facebook" -> statistics.reportExit(this, "QL_cleaner_facebook")
            "app_messenger" -> statistics.reportExit(this, "QL_cleaner_messenger")
            "app_whatsapp" -> statistics.reportExit(this, "QL_cleaner_whatsapp")
            else -> {
            }
        }
    }

    override fun getTotalSizeValue(): Long {
        // Gives 0 when scanController is null, or when the call itself returns null.
        return scanController?.getTotalSize(appName) ?: 0L
    }

    /**
     * The size key differs per app because it ends in appName.
     */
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

    /**
     * Returns a new data set on each call. An unknown name returns null.
     */
    override fun createDataSet(): CleanerDataSet? {
        val typeName = appName
        return when (typeName) {
            "app_instagram" -> InstagramCleanerDataSet(applicationContext)
            "app_facebook" -> FacebookCleanerDataSet(applicationContext)
            "app_messenger" -> MessengerCleanerDataSet(applicationContext)
            "app_whatsapp" -> WhatsappCleanerDataSet(applicationContext)
            else -> null
        }
    }

    /**
     * Built at construction, before onCreate, from the primary ad id alone.
     */
    private val abTestKeys: List<String> =
        listOf(AdSlotIds.getPrimaryAdId())

    /**
     * getPageId and getPageName read the same key list. One returns the payload JSON, the other
     * the extra JSON.
     */
    override fun getPageId(): String {
        return AbTestUtil.getAdPayloadJson(abTestKeys)
    }

    override fun getPageName(): String {
        return AbTestUtil.getAdExtraJson(abTestKeys)
    }

    companion object {
    }
}
