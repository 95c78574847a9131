/*
 * Carries six optional text fields for an alert as a Parcelable. Each field goes through
 * TextUtils' CharSequence parceling, which can keep styled text spans. The read order in the
 * private constructor must match the write order in writeToParcel.
 */
package com.oplus.phonemanager.common.utils

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class ClearAdviceAlertInfo(
    val tip: CharSequence? = null,
    val name: CharSequence? = null,
    val size: CharSequence? = null,
    val version: CharSequence? = null,
    val path: CharSequence? = null,
    val createTime: CharSequence? = null
) : Parcelable {
    /**
     * Fields are read by position, so adding or reordering a property needs the same change in
     * writeToParcel, or values land in the wrong fields.
     */
    private constructor(parcel: Parcel) : this(
        tip = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        name = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        size = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        version = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        path = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        createTime = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Null fields come back as null after the round trip.
        TextUtils.writeToParcel(tip, dest, flags)
        TextUtils.writeToParcel(name, dest, flags)
        TextUtils.writeToParcel(size, dest, flags)
        TextUtils.writeToParcel(version, dest, flags)
        TextUtils.writeToParcel(path, dest, flags)
        TextUtils.writeToParcel(createTime, dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<ClearAdviceAlertInfo> {
        override fun createFromParcel(parcel: Parcel): ClearAdviceAlertInfo {
            return ClearAdviceAlertInfo(parcel)
        }

        override fun newArray(size: Int): Array<ClearAdviceAlertInfo?> {
            return arrayOfNulls(size)
        }
    }
}
