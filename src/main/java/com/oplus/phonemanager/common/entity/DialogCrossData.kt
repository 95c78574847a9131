/*
 * Holds what a DialogCrossActivity needs for one dialog: its StartType, button and title texts,
 * optional attached info objects and enter/exit animation flags. It travels as a Parcel.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel hands the Parcel
 * to the private constructor, which reads them back in that same order, so any added or reordered
 * field must change both sides together.
 */
package com.oplus.phonemanager.common.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.utils.ClearAdviceAlertInfo
import com.oplus.phonemanager.common.utils.DialogViewAttachInfo
import com.oplus.phonemanager.common.utils.VirusBottomSheetInfo

data class DialogCrossData @JvmOverloads constructor(
    var startType: DialogCrossActivity.StartType,
    var title: String? = null,
    var message: CharSequence? = null,
    var positiveText: String? = null,
    var neutralText: String? = null,
    var negativeText: String? = null,
    var typicalId: Int? = null,
    var alertInfo: ClearAdviceAlertInfo? = null,
    var virusInfo: VirusBottomSheetInfo? = null,
    var viewInfo: DialogViewAttachInfo? = null,
    var hasActivityEnterAnim : Boolean = true,
    var hasActivityExitAnim : Boolean = true,
    var positiveTextInt: Int? = null
) : Parcelable {
    /**
     * startType arrives as its ordinal and is matched against StartType.values(); first throws
     * NoSuchElementException if no constant has that ordinal.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { ordinal -> DialogCrossActivity.StartType.values().first { it.ordinal == ordinal } },
        parcel.readValue(String::class.java.classLoader) as? String,
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        parcel.readValue(String::class.java.classLoader) as? String,
        parcel.readValue(String::class.java.classLoader) as? String,
        parcel.readValue(String::class.java.classLoader) as? String,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        DialogLauncherFactory.readParcelable(parcel, ClearAdviceAlertInfo::class.java.classLoader, ClearAdviceAlertInfo::class.java),
        DialogLauncherFactory.readParcelable(parcel, VirusBottomSheetInfo::class.java.classLoader, VirusBottomSheetInfo::class.java),
        DialogLauncherFactory.readParcelable(parcel, DialogViewAttachInfo::class.java.classLoader, DialogViewAttachInfo::class.java),
        parcel.readBoolean(),
        parcel.readBoolean(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(startType.ordinal)
        // writeValue tags each value with its type, so nullable Strings and Ints come back as null
        // through readValue plus as?.
        parcel.writeValue(title)
        // TextUtils writes the CharSequence with its spans, so styled message text keeps its
        // formatting.
        TextUtils.writeToParcel(message, parcel, flags)
        parcel.writeValue(positiveText)
        parcel.writeValue(neutralText)
        parcel.writeValue(negativeText)
        parcel.writeValue(typicalId)
        parcel.writeParcelable(alertInfo, flags)
        parcel.writeParcelable(virusInfo, flags)
        parcel.writeParcelable(viewInfo, flags)
        // Parcel.writeBoolean and readBoolean need API 29 or later.
        parcel.writeBoolean(hasActivityEnterAnim)
        parcel.writeBoolean(hasActivityExitAnim)
        parcel.writeValue(positiveTextInt)
    }

    /**
     * Returns 0 because the contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DialogCrossData> {
        override fun createFromParcel(parcel: Parcel): DialogCrossData {
            return DialogCrossData(parcel)
        }

        override fun newArray(size: Int): Array<DialogCrossData?> {
            return arrayOfNulls(size)
        }
    }

}
