package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

/**
 * Stores downloaded rule and config files under the app's config directories ([RuleSyncer]).
 * Each sync returns the stored file, or null when nothing was stored.
 */
interface DataSyncer {

    fun syncCommonRules(file: File, cloudVersion: Long): File?

    fun syncTopAppCleanRules(file: File, cloudVersion: Long): File?

    fun syncIndexRules(file: File, cloudVersion: Long): File?

    fun syncResidualRules(file: File, cloudVersion: Long): File?

    fun syncWidgetsCleanConfig(file: File, cloudVersion: Long)

    fun syncAppRules(file: File, appRuleConfigCode: String, cloudVersion: Long): File?

    fun syncIndexVideoRules(file: File, cloudVersion: Long): File?

    fun syncWhitelist(file: File, cloudVersion: Long): File?

    /** Unpacks a video rules zip; returns the rule files taken from it. */
    fun syncVideoRulesPackage(file: File): List<File>?

    /** Unpacks a clear rules zip; returns the rule files taken from it. */
    fun syncRulesPackage(file: File): List<File>?
}
