/*
 * Bundles a dialog's content layout id with the view-id sets for each kind of dialog and carries
 * them through a Parcel. The layout id travels as a plain value. Each nested set travels as its
 * own Parcelable, and any of them may be null. Reads in the Parcel constructor must follow the
 * write order in writeToParcel exactly.
 */
package com.oplus.phonemanager.common.utils

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat

/**
 * The content layout of a DialogCrossActivity dialog and the ids of its views, one set per kind of
 * dialog (clear advice, file detail, virus info).
 */
data class DialogViewAttachInfo(
    val contentViewId: Int? = null,
    val clearAdviceViewInfo: DialogClearAdviceViewAttachInfo? = null,
    val clearFileViewInfo: DialogClearFileViewAttachInfo? = null,
    val virusViewInfo: DialogVirusViewAttachInfo? = null
) : Parcelable {
    /**
     * ParcelCompat.readParcelable is given the expected class, so each nested set comes back with
     * its own type, or as null where null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        ParcelCompat.readParcelable(parcel, DialogClearAdviceViewAttachInfo::class.java.classLoader, DialogClearAdviceViewAttachInfo::class.java),
        ParcelCompat.readParcelable(parcel, DialogClearFileViewAttachInfo::class.java.classLoader, DialogClearFileViewAttachInfo::class.java),
        ParcelCompat.readParcelable(parcel, DialogVirusViewAttachInfo::class.java.classLoader, DialogVirusViewAttachInfo::class.java)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(contentViewId)
        // writeParcelable stores the class name ahead of the content and writes a null marker for
        // a null set, so an absent set comes back as null.
        parcel.writeParcelable(clearAdviceViewInfo, flags)
        parcel.writeParcelable(clearFileViewInfo, flags)
        parcel.writeParcelable(virusViewInfo, flags)
    }

    companion object CREATOR : Parcelable.Creator<DialogViewAttachInfo> {
        override fun createFromParcel(parcel: Parcel) = DialogViewAttachInfo(parcel)

        override fun newArray(size: Int): Array<DialogViewAttachInfo?> = arrayOfNulls(size)
    }
}
