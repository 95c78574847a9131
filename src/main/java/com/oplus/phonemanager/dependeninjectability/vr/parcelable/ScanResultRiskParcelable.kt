/*
 * Holds one risk entry of a scan result as mutable, mostly nullable fields and flattens it to a
 * Parcel. The secondary Parcel constructor reads eight values, four ints and four strings, in the
 * sequence writeToParcel writes them. The nested creator delegates to that constructor, and
 * VirusAllowedAppParcelable uses it to decode its typed risk list.
 */
package com.oplus.phonemanager.dependeninjectability.vr.parcelable

import android.os.Parcel
import android.os.Parcelable

/**
 * @ClassName ScanResultRiskParcelable
 */
data class ScanResultRiskParcelable(
    var productList: Int = 0,
    var riskLevel: Int = 0,
    var riskType: Int = 0,
    var riskName: String? = null,
    var riskNameDesc: String? = null,
    var riskDescription: String? = null,
    var originType: Int = -1,
    var riskLabel: String? = "",
) : Parcelable {

    /**
     * Arguments are positional against the primary constructor. Reordering the properties or the
     * writes would silently shift values; for example, originType would then receive a different
     * int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(),
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productList)
        parcel.writeInt(riskLevel)
        parcel.writeInt(riskType)
        parcel.writeString(riskName)
        parcel.writeString(riskNameDesc)
        parcel.writeString(riskDescription)
        parcel.writeInt(originType)
        parcel.writeString(riskLabel)
    }

    class ScanResultRiskParcelableCreator : Parcelable.Creator<ScanResultRiskParcelable> {
        override fun createFromParcel(source: Parcel): ScanResultRiskParcelable {
            return ScanResultRiskParcelable(source)
        }

        override fun newArray(size: Int): Array<ScanResultRiskParcelable?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: ScanResultRiskParcelableCreator = ScanResultRiskParcelableCreator()
    }

}
