package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

/**
 * A suspendable provider of file locations.
 */
interface SuspendFileProvider {

    /**
     * Every getter suspends, so they must be called from a coroutine or another suspend function.
     * Each returns null when no file arrived.
     */
    suspend fun getTempFile(): File?

    suspend fun getBackupFile(): File?

    suspend fun getStateFile(): File?

    suspend fun getIndexFile(): File?

    suspend fun getUpdateFile(): File?

    suspend fun getRulesFile(): File?

    suspend fun getSampleFile(): File?

    suspend fun getSignatureFile(): File?

    suspend fun getHeuristicFile(): File?

    suspend fun getCacheFile(): File?

    suspend fun getBinaryFile(): File?

    suspend fun getLogFile(): File?

    suspend fun getCertFile(): File?

    suspend fun getReportFile(): File?

    suspend fun getQuarantineFile(): File?

    /**
     * This is the only getter that takes an argument; the file depends on appConfigCode.
     */
    suspend fun getAppConfigFile(appConfigCode: String): File?

    suspend fun getVirusDbFile(): File?

    suspend fun getRealmeAdFile(): File?

    suspend fun getWhitelistFile(): File?

    suspend fun getResourceFile(): File?

    suspend fun getPluginFile(): File?

    suspend fun getLibFile(): File?

    suspend fun getScriptFile(): File?
}
