/*
 * Carries five optional view ids through a Parcel. writeToParcel writes them with writeValue in
 * field order, and the Parcel constructor reads them back in the same order. The two lists must
 * change together, or the values land in the wrong fields.
 */
package com.oplus.phonemanager.common.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * Ids of the views of a clear advice dialog's content that show ClearAdviceAlertInfo's texts.
 */
data class DialogClearAdviceViewAttachInfo(
    val tipId: Int? = null,
    val nameId: Int? = null,
    val sizeId: Int? = null,
    val versionId: Int? = null,
    val pathId: Int? = null
) : Parcelable {
    /**
     * readValue gives back null for a null that was written, and as? Int turns any other non-Int
     * value into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(tipId)
        parcel.writeValue(nameId)
        parcel.writeValue(sizeId)
        parcel.writeValue(versionId)
        parcel.writeValue(pathId)
    }

    companion object CREATOR : Parcelable.Creator<DialogClearAdviceViewAttachInfo> {
        override fun createFromParcel(parcel: Parcel) = DialogClearAdviceViewAttachInfo(parcel)

        override fun newArray(size: Int): Array<DialogClearAdviceViewAttachInfo?> = arrayOfNulls(size)
    }
}
