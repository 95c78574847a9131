/*
 * Holds a name, size, day count and percentage that can be passed between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.oplus.phonemanager.common.uninstall

import android.os.Parcel
import android.os.Parcelable

data class CommonSuggestData(
    var name: String = "",
    var size: Long = 0,
    var day: Int = 0,
    var percent: Float = 0f
) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty name, so name is never null after
     * unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(size)
        parcel.writeInt(day)
        parcel.writeFloat(percent)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommonSuggestData> {
        override fun createFromParcel(parcel: Parcel): CommonSuggestData = CommonSuggestData(parcel)

        override fun newArray(size: Int): Array<CommonSuggestData?> = arrayOfNulls(size)
    }
}
