/*
 * Describes one scan result for either an installed package or a file path, with optional virus,
 * app-risk, cloud-risk and rule-id data. When parcelled, each optional part is preceded by an int
 * flag, and each list by its size. toString masks the identifier before it can reach logs.
 * Equality considers only the target, not the engine or risk data.
 */
package com.oplus.phonemanager.dependeninjectability.vr.entity

import android.os.Parcel
import android.os.Parcelable
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import java.io.File

data class ScanResult(val engineId: Int,
                      val isInstalled: Boolean,
                      val identify: String,
                      val certMd5: String?,
                      val virusInfo: VirusInfo? = null,
                      val appRiskInfo: AppRiskInfo? = null,
                      val cloudRiskInfoList: List<CloudRiskInfo>? = null,
                      val hasAd: Boolean = false,
                      val scanRuleIds: List<Long>? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ScanResult> {

        override fun createFromParcel(parcel: Parcel): ScanResult {
            // Reads in the exact order writeToParcel writes. A flag of 0 means null; any other
            // value means the nested data follows.
            val engineId = parcel.readInt()
            val inInstalled = parcel.readInt() != 0
            val packageName = parcel.readString()
            val certMd5 = parcel.readString()
            val virusInfo = if (parcel.readInt() == 0) null else VirusInfo.CREATOR.createFromParcel(parcel)
            val appRiskInfo = if (parcel.readInt() == 0) null else AppRiskInfo.createFromParcel(parcel)

            // Encoded as flag, then size, then elements. An empty list writes flag 1 and size 0,
            // so empty and null stay distinct after the round trip.
            val cloudRiskInfoList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<CloudRiskInfo>(size).also { l ->
                    repeat(size) {
                        l.add(CloudRiskInfo.createFromParcel(parcel))
                    }
                }
            }
            val hasAd = parcel.readInt() != 0

            val scanRuleIds = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Long>(size).also { l ->
                    repeat(size) {
                        l.add(parcel.readLong())
                    }
                }
            }
            // packageName!! throws only if the parcel was read out of step, because writeToParcel
            // writes a non-null identify.
            return ScanResult(engineId, inInstalled, packageName!!, certMd5, virusInfo, appRiskInfo,
                cloudRiskInfoList, hasAd, scanRuleIds)
        }

        override fun newArray(size: Int): Array<ScanResult?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(engineId)
        parcel.writeInt(if (isInstalled) 1 else 0)
        parcel.writeString(identify)
        parcel.writeString(certMd5)
        if (virusInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            virusInfo.writeToParcel(parcel, flags)
        }
        if (appRiskInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            appRiskInfo.writeToParcel(parcel, flags)
        }
        if (cloudRiskInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cloudRiskInfoList.size)
            cloudRiskInfoList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (hasAd) 1 else 0)
        if (scanRuleIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(scanRuleIds.size)
            scanRuleIds.forEach {
                parcel.writeLong(it)
            }
        }
    }

    // Masks the middle third of the package name with '*' for logging
    private fun getSafePkgName(pkgName: String?): String {
        // Keeps the first n/3 chars, stars the next n/3, and keeps the rest, so the output length
        // equals the input length. Example: "com.example.app" (15) becomes "com.e*****e.app".
        // Names shorter than 3 chars come back unchanged.
        return if (pkgName == null){
            ""
        } else {
            val sb = StringBuilder()
            sb.append(pkgName.substring(0, pkgName.length / 3))
            repeat(pkgName.length / 3) { sb.append("*") }
            sb.append(pkgName.substring(pkgName.length / 3 * 2))
            sb.toString()
        }

    }

    // Keeps only the last path segment so directories are not logged
    private fun getSafePath(path: String?) : String {
        if (path == null){
            return ""
        }
        var safePath = path
        val separatorChar = File.separatorChar
        val index = path.lastIndexOf(separatorChar)
        // "/sdcard/Download/a.apk" gives "a.apk". A trailing separator, as in "/sdcard/Download/",
        // gives "Download". A path with no separator is returned whole.
        safePath = when {
            index < 0 -> path
            index < path.length -1 -> {
                path.substring(index + 1)
            }
            else -> {
                path.substringBeforeLast(separatorChar).substringAfterLast(separatorChar)
            }
        }
        return safePath
    }

    override fun toString(): String {
        // Installed results identify a package name; all others are treated as file paths.
        val id = if (isInstalled)
            getSafePkgName(identify)
        else
            getSafePath(identify)
        return "ScanResult(engineId=$engineId, isInstalled=$isInstalled, identify=$id, " +
                "certMd5=$certMd5, virusInfo=$virusInfo, appRiskInfo=$appRiskInfo, " +
                "cloudRiskInfoList=$cloudRiskInfoList, hasAd=$hasAd, rules=$scanRuleIds)"
    }

    /**
     * Only a positive virus level triggers persistence; cloud or app risk alone does not.
     */
    fun shouldSaveToDatabase() : Boolean {
        return hasVirus()
    }

    fun hasVirus() : Boolean {
        // A present virusInfo with level 0 or below still counts as no virus.
        return virusInfo != null && virusInfo.level > 0
    }

    fun hasCloudRisk() : Boolean {
        // An empty cloud list counts the same as a null one.
        return !(cloudRiskInfoList == null || cloudRiskInfoList.isEmpty())
    }

    fun hasAppRisk() : Boolean {
        return appRiskInfo != null
    }

    fun hasRiskLabel() : Boolean {
        // False when virusInfo or its riskLabel is null, or when the label is empty.
        return virusInfo?.riskLabel?.let { it.length > 0 } ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // engineId and all risk data are ignored here, so results from different engines for the
        // same target compare equal and collapse in sets or map keys.
        if (javaClass != other?.javaClass) return false

        other as ScanResult

        if (isInstalled != other.isInstalled) return false
        if (identify != other.identify) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, keeping hashCode consistent with
        // equality.
        var result = isInstalled.hashCode()
        result = 31 * result + identify.hashCode()
        return result
    }

    fun toScanEvent(): ScanEvent {
        return ScanEvent(this)
    }
}
