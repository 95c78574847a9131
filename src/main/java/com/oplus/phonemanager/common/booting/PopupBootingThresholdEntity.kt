/*
 * Holds a version, an enable flag and four threshold values, and makes them Parcelable by writing
 * and reading the fields in one fixed order.
 */
package com.oplus.phonemanager.common.booting

import android.os.Parcel
import android.os.Parcelable

data class PopupBootingThresholdEntity(val version: Long, val enable: Boolean,
                                       val oneKeyOptThreshold: Int,
                                       val cleanThreshold: Long,
                                       val systemAccelerationThreshold: Int,
                                       val vdRiskThreshold: Int) : Parcelable {

    /**
     * Field order and types must match createFromParcel exactly (long, int, int, long, int, int);
     * moving or retyping one field shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(version)
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeInt(oneKeyOptThreshold)
        parcel.writeLong(cleanThreshold)
        parcel.writeInt(systemAccelerationThreshold)
        parcel.writeInt(vdRiskThreshold)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PopupBootingThresholdEntity> {
        override fun createFromParcel(parcel: Parcel): PopupBootingThresholdEntity {
            // Reads in writeToParcel's order; the second int becomes the enable flag, where any
            // nonzero value counts as true.
            return PopupBootingThresholdEntity(
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PopupBootingThresholdEntity?> {
            return arrayOfNulls(size)
        }
    }


}
