/*
 * Holds one cloud risk verdict (product list, level, type, names, description, origin type and
 * label) as a Parcelable. The fields are written and read back in a single fixed order, with the
 * nullable strings allowed to stay null across the trip.
 */
package com.oplus.phonemanager.dependeninjectability.vr.entity

import android.os.Parcel
import android.os.Parcelable

data class CloudRiskInfo(
    val productList: Int,
    val riskLevel: Int,
    val riskType: Int,
    val riskName: String?,
    val riskNameDesc: String?,
    val riskDescription: String?,
    var originType: Int = -1,
    var riskLabel: String? = ""
    ) : Parcelable {

    companion object CREATOR : Parcelable.Creator<CloudRiskInfo> {

        override fun createFromParcel(parcel: Parcel): CloudRiskInfo {
            // The read order must mirror writeToParcel exactly: three ints, three strings,
            // originType, then riskLabel. Reordering either side shifts every later field.
            return CloudRiskInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
                )
        }

        override fun newArray(size: Int): Array<CloudRiskInfo?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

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
}
