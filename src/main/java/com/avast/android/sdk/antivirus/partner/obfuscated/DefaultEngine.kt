package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * The scan engine defaults: the engine a device starts with, which trigger scenes run in the
 * background, and the name tags by which the cloud engine (200) marks an ad, an abnormal ad or a
 * counterfeit app.
 */
object DefaultEngine {

    @JvmField
    val VIRUS_TAG_AD = arrayOf("Ads")

    @JvmField
    val VIRUS_TAG_ABNORMAL_AD = arrayOf("AbnormalAd")

    @JvmField
    val VIRUS_TAG_COUNTERFEIT = arrayOf("Counterfeit")

    /** Scenes 100 to 400 come from the user (the scan page, an install, a test); 500 and up are background scans. */
    @JvmStatic
    fun isBackgroundScene(trigScene: Int): Boolean = trigScene >= 500

    /** The stored engine a device starts with: the first random engine in China, Avast (11) elsewhere. */
    @JvmStatic
    fun getDefaultEngine(context: Context): Int = if (FeatureOption.isChinaRegion()) 1 else 11
}
