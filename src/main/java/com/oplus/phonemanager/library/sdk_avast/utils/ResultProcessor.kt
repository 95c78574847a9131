/*
 * Converts Avast SDK scan and update results into plain data classes. App results look up the
 * installed app's label through PackageManager, while file results keep the given path. Both rely
 * on one shared mapping that copies each Detection field for field. Update results turn SDK enums
 * into their name strings and copy the definitions version and exception details only when they
 * are present.
 */
package com.oplus.phonemanager.library.sdk_avast.utils

import android.content.Context
import com.avast.android.sdk.antivirus.partner.detection.Category
import com.avast.android.sdk.antivirus.partner.detection.Classification
import com.avast.android.sdk.antivirus.partner.detection.Detection
import com.avast.android.sdk.antivirus.partner.detection.InconclusiveError
import com.avast.android.sdk.antivirus.partner.update.UpdateInfo

class ResultProcessor(val context: Context) {

    fun toAppShieldData(packageName: String, detections: List<Detection>): AppShieldData {
        // getApplicationInfo throws PackageManager.NameNotFoundException for a package that is not
        // installed, and the exception propagates to the caller.
        val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
        val label = context.packageManager.getApplicationLabel(applicationInfo) ?: "Unknown"
        return AppShieldData(
            appName = label.toString(),
            packageName = packageName,
            scanResult = toDetectionObject(detections)
        )
    }

    /**
     * Keeps the input order and makes one entry per detection, so an empty list yields an empty
     * list.
     */
    fun toDetectionObject(detections: List<Detection>): List<DetectionData> {
        return detections.map {
            DetectionData(
                it.name,
                it.fullName,
                it.category,
                it.classification,
                it.severity,
                it.inconclusiveError
            )
        }
    }

    fun toFileShieldData(filePath: String?, detections: List<Detection>): FileShieldData {
        return FileShieldData(
            filePath = filePath,
            scanResult = toDetectionObject(detections)
        )
    }

    /**
     * Enum values become their constant names, so consumers compare strings rather than SDK types.
     * A null definitions info or exception stays null.
     */
    fun toUpdateInfoData(result: UpdateInfo): UpdateInfoData {
        return UpdateInfoData(
            result = result.result.name,
            virusDefinitionsInfo = result.virusDefinitionsInfo?.let {
                VirusDefinitionsInfoData(versionInt = it.versionInt, version = it.version)
            },
            exception = result.exception?.let {
                UpdateExceptionData(
                    error = it.error.name,
                    _message = it.message,
                    throwable = it.throwable
                )
            }
        )
    }

    data class AppShieldData(
        val appName: String,
        val packageName: String,
        val scanResult: List<DetectionData>
    )

    /**
     * Mirrors Detection one to one, and category, classification and inconclusiveError remain SDK
     * types.
     */
    data class DetectionData(
        val name: String? = null,
        val fullName: String? = null,
        val category: Category,
        val classification: Classification,
        val severity: Long,
        val inconclusiveError: InconclusiveError? = null
    )

    data class FileShieldData(
        val filePath: String?,
        val scanResult: List<DetectionData>
    )

    data class UpdateInfoData(
        val result: String,
        val virusDefinitionsInfo: VirusDefinitionsInfoData? = null,
        val exception: UpdateExceptionData? = null
    )

    /**
     * The error holds the SDK error enum's name, and the throwable is passed along as received.
     */
    data class UpdateExceptionData(
        val error: String,
        val _message: String? = null,
        val throwable: Throwable? = null
    )

    data class VirusDefinitionsInfoData(
        val versionInt: Int,
        val version: String
    )
}
