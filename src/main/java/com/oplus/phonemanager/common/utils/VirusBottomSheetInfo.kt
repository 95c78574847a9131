/*
 * Carries the text and flags for a virus bottom sheet across a Parcel. writeToParcel writes seven
 * values in field order and the Parcel constructor reads them back in that same order, so both
 * lists must change together. The two Boolean? fields travel as strings: "true", "false" or "null"
 * go out, and toBooleanStrictOrNull turns them back, with "null" becoming null.
 */
package com.oplus.phonemanager.common.utils

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class VirusBottomSheetInfo(
    val level: CharSequence? = null,
    val name: CharSequence? = null,
    val detail: CharSequence? = null,
    val clearText: CharSequence? = null,
    val showAppControl: Boolean? = null,
    var isHighRisk: Boolean? = null,
    val riskLabel: CharSequence? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().toBooleanStrictOrNull(),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().toBooleanStrictOrNull(),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
    )

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TextUtils.writeToParcel(level, dest, flags)
        TextUtils.writeToParcel(name, dest, flags)
        TextUtils.writeToParcel(detail, dest, flags)
        TextUtils.writeToParcel(clearText, dest, flags)
        // Writing toString() means a null flag is sent as the string "null", not as a null
        // CharSequence.
        TextUtils.writeToParcel(showAppControl.toString(), dest, flags)
        TextUtils.writeToParcel(isHighRisk.toString(), dest, flags)
        TextUtils.writeToParcel(riskLabel, dest, flags)
    }

    /**
     * Named CREATOR so the Parcelable mechanism finds it as the static CREATOR field of the class.
     */
    companion object CREATOR : Parcelable.Creator<VirusBottomSheetInfo> {
        override fun createFromParcel(source: Parcel): VirusBottomSheetInfo {
            return VirusBottomSheetInfo(source)
        }

        override fun newArray(size: Int): Array<VirusBottomSheetInfo?> {
            return arrayOfNulls(size)
        }
    }
}
