/*
 * Carries a file detail dialog's four optional view ids through a Parcel. They are written and
 * read back in one fixed order: name, size, date, path. A null id comes back as null, so any of
 * these views can be left out.
 */
package com.oplus.phonemanager.common.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * Ids of the views of a file detail dialog's content: name, size, date and path of the file.
 */
data class DialogClearFileViewAttachInfo(
    val fileNameId: Int? = null,
    val fileSizeId: Int? = null,
    val fileDateId: Int? = null,
    val filePathId: Int? = null
) : Parcelable {
    /**
     * readValue returns null where writeValue stored null, and the safe cast turns any non-Int
     * value into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun describeContents(): Int = 0

    /**
     * Must match the constructor's read order; swapping two writes would hand, say, the size id to
     * the name view.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(fileNameId)
        parcel.writeValue(fileSizeId)
        parcel.writeValue(fileDateId)
        parcel.writeValue(filePathId)
    }

    /**
     * Parcel looks up the static CREATOR to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<DialogClearFileViewAttachInfo> {
        override fun createFromParcel(parcel: Parcel) = DialogClearFileViewAttachInfo(parcel)

        override fun newArray(size: Int): Array<DialogClearFileViewAttachInfo?> = arrayOfNulls(size)
    }
}
