package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.brarilia.mavapi.MavapiAPC
import com.brarilia.mavapi.MavapiCallbackData
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.dependeninjectability.vr.entity.VirusInfo

/**
 * The MAVAPI engine's answers as the app's scan results: the cloud lookup's (by package or file)
 * and the local scanner's (an installed app's APK or a file).
 */
object MavapiResults {
    /** The engine id its results carry (the app's engine list names no MAVAPI engine). */
    const val ENGINE_ID = 113
    private const val LEVEL_VIRUS = 1003
    private const val TYPE_MALWARE = 7

    private fun virusInfo(name: String?, description: String = ""): VirusInfo =
        VirusInfo(LEVEL_VIRUS, TYPE_MALWARE, name ?: "", description)

    private fun cloudVirusInfo(result: MavapiAPC.Result): VirusInfo? =
        if (result.status == MavapiAPC.Result.INFECTED) virusInfo(result.detection) else null

    private fun localVirusInfo(data: MavapiCallbackData): VirusInfo? =
        data.malwareInfos?.firstOrNull()?.let { virusInfo(it.virusName, it.virusInfoRaw ?: "") }

    /** The cloud's answer for an installed app. */
    @JvmStatic
    fun fromCloudApp(result: MavapiAPC.Result, context: Context): ScanResult =
        ScanResult(ENGINE_ID, true, result.pkgName, PathUtils2.getSignatureHash(context, result.pkgName), cloudVirusInfo(result))

    /** The cloud's answer for the APK file at [path]. */
    @JvmStatic
    fun fromCloudFile(result: MavapiAPC.Result, context: Context, path: String): ScanResult =
        ScanResult(ENGINE_ID, false, path, "", cloudVirusInfo(result))

    /** The local scan of an installed app's APK, reported under the app's package name. */
    @JvmStatic
    fun fromLocalApp(data: MavapiCallbackData, context: Context): ScanResult {
        val pkg = context.packageManager.getPackageArchiveInfo(data.filePath, 0)?.packageName ?: data.filePath
        return ScanResult(ENGINE_ID, true, pkg, PathUtils2.getSignatureHash(context, pkg), localVirusInfo(data))
    }

    /** The local scan of an APK file. */
    @JvmStatic
    fun fromLocalFile(data: MavapiCallbackData, context: Context): ScanResult =
        ScanResult(ENGINE_ID, false, data.filePath, "", localVirusInfo(data))
}
