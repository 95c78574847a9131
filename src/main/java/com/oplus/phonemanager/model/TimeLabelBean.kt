/*
 * Parcelable pair of a time label and an AM flag. The parcel constructor must read fields in the
 * same order writeToParcel writes them: string first, then byte.
 */
package com.oplus.phonemanager.model

import android.os.Parcel
import android.os.Parcelable

class TimeLabelBean(
    var time: String,
    var isAm: Boolean
) : Parcelable {

    /**
     * A null string in the parcel throws NullPointerException through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(time)
        // Written as 1 or 0. On reading, any nonzero byte becomes true.
        parcel.writeByte(if (isAm) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeLabelBean> {
        override fun createFromParcel(parcel: Parcel): TimeLabelBean {
            return TimeLabelBean(parcel)
        }

        override fun newArray(size: Int): Array<TimeLabelBean?> {
            return arrayOfNulls(size)
        }
    }
}
