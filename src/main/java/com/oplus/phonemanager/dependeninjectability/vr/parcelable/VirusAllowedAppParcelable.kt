/*
 * Describes an allow-listed app, together with its nested risk entries, and marshals it through a
 * Parcel. The Parcel constructor reads eleven values in writeToParcel's order, using
 * ScanResultRiskParcelable.CREATOR for the typed list. Small predicates then combine the fields to
 * decide whether an entry is usable.
 */
package com.oplus.phonemanager.dependeninjectability.vr.parcelable

import android.os.Parcel
import android.os.Parcelable

/**
 * @ClassName VirusAllowedAppParcelable
 */
data class VirusAllowedAppParcelable(
    var pkgName: String? = "",
    var scanEngine: Int = 0,
    var virusType: Int = 0,
    var virusName: String? = "",
    var certMd5: String? = "",
    var valid: Boolean = false,
    var lastModifyTime: Long = 0,
    var appType: Int = 0,
    var hasRisk: Boolean = false,
    var riskInfos: List<ScanResultRiskParcelable>? = null,
    var riskLabel: String? = ""
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(), source.readInt(), source.readInt(), source.readString(), source.readString(), source.readBoolean(),
        source.readLong(), source.readInt(), source.readBoolean(), source.createTypedArrayList(
            ScanResultRiskParcelable.CREATOR
        ), source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(pkgName)
        writeInt(scanEngine)
        writeInt(virusType)
        writeString(virusName)
        writeString(certMd5)
        writeBoolean(valid)
        writeLong(lastModifyTime)
        writeInt(appType)
        writeBoolean(hasRisk)
        // A null riskInfos is written as a null marker, so createTypedArrayList gives back null
        // rather than an empty list.
        writeTypedList(riskInfos)
        writeString(riskLabel)
    }

    /**
     * True when a virus name is present or the type differs from 2007. For example, an empty name
     * with type 2007 gives false.
     */
    fun hasVirusInfo(): Boolean =
        !virusName.isNullOrEmpty() || virusType != 2007

    fun isAppTypeInstall(): Boolean = appType == 0

    /**
     * The entry is invalid if pkgName is null or empty, or if an install-type app (appType 0)
     * lacks certMd5. It is also invalid when valid is false or hasVirusInfo fails.
     */
    fun isInvalidAllowedApp(): Boolean = pkgName.isNullOrEmpty() ||
            (isAppTypeInstall() && certMd5.isNullOrEmpty()) || !(valid && hasVirusInfo())

    class VirusAllowedAppParcelableCreator : Parcelable.Creator<VirusAllowedAppParcelable> {
        override fun createFromParcel(source: Parcel): VirusAllowedAppParcelable =
            VirusAllowedAppParcelable(source)

        override fun newArray(size: Int): Array<VirusAllowedAppParcelable?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR: VirusAllowedAppParcelableCreator = VirusAllowedAppParcelableCreator()
    }
}
