package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.flow.Flow

/**
 * A virus scan engine (the rule-based scanner, a third-party engine): installed apps by package
 * name and files by path, as a flow of scan events or one at a time.
 */
interface VirusScanEngine {

    fun getVirusDatabaseVersion(): String?

    /** [callback] gets 0 once the engine is ready, another code when it is not. */
    fun initEngine(allowInternet: Boolean, callback: (Int) -> kotlin.Unit)

    fun scanApps(pkgNameList: List<String>?): Flow<ScanEvent>

    fun scanFiles(pathList: List<String>?): Flow<ScanEvent>

    suspend fun scanSingleApp(pkgName: String, callback: (ScanEvent?) -> kotlin.Unit)

    suspend fun scanSingleFile(path: String, callback: (ScanEvent?) -> kotlin.Unit)

    fun stopScan()
}
