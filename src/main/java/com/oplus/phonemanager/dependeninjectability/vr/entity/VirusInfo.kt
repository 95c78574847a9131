/*
 * Carries one virus finding (level, type, name, description, risk label) across a Parcel.
 * writeToParcel and the nested creator must agree on field order: two ints, then three strings.
 * The companion CREATOR is the static field Android looks up when unmarshalling.
 */
package com.oplus.phonemanager.dependeninjectability.vr.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @ClassName VirusInfo
 */
data class VirusInfo(
    val level: Int, val type: Int,
    val name: String, val description: String,
    val riskLabel: String = "",
)  : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(level)
        out.writeInt(type)
        out.writeString(name)
        out.writeString(description)
        out.writeString(riskLabel)
    }

    class VirusInfoCreator : Parcelable.Creator<VirusInfo> {

        /**
         * Reads the fields in the exact order writeToParcel wrote them. The non-null asserts hold
         * because each written string comes from a non-null property.
         */
        override fun createFromParcel(parcel: Parcel): VirusInfo {
            return VirusInfo(
                level = parcel.readInt(),
                type = parcel.readInt(),
                name = parcel.readString()!!,
                description = parcel.readString()!!,
                riskLabel = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<VirusInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VirusInfo> = VirusInfoCreator()
    }
}
