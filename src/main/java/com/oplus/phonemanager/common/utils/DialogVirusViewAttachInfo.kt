/*
 * Carries a set of optional view resource ids and one optional title across a Parcel. The
 * secondary constructor reads eleven values in the same order that writeToParcel writes them, and
 * CREATOR connects that constructor to the Android unparceling path.
 */
package com.oplus.phonemanager.common.utils

import android.os.Parcel
import android.os.Parcelable

data class DialogVirusViewAttachInfo(
    val levelId: Int? = null, // 风险等级
    val nameId: Int? = null, // 应用名称
    val detailId: Int? = null, // 查看详情
    val appControlId: Int? = null,
    val clearButtonId: Int? = null, // 立即清理
    val cancelButtonId: Int? = null, //暂不清理
    val positiveButtonId: Int? = null,
    val title: String? = null,
    val labelDividerID: Int? = null,
    val labelTitleID: Int? = null,
    val labelID: Int? = null,
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either list
     * shifts every later field. The safe cast turns a null, or a value of another type, into null
     * instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(String::class.java.classLoader) as? String,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeValue tags each value with its type, so a null field is written as a null marker and
     * comes back as null through readValue.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(levelId)
        parcel.writeValue(nameId)
        parcel.writeValue(detailId)
        parcel.writeValue(appControlId)
        parcel.writeValue(clearButtonId)
        parcel.writeValue(cancelButtonId)
        parcel.writeValue(positiveButtonId)
        parcel.writeValue(title)
        parcel.writeValue(labelDividerID)
        parcel.writeValue(labelTitleID)
        parcel.writeValue(labelID)
    }


    /**
     * Android locates the creator through a static field named CREATOR, and the companion object's
     * name supplies that field.
     */
    companion object CREATOR : Parcelable.Creator<DialogVirusViewAttachInfo> {
        override fun createFromParcel(parcel: Parcel): DialogVirusViewAttachInfo {
            return DialogVirusViewAttachInfo(parcel)
        }

        /**
         * The array comes back filled with nulls of the requested length, for the framework to
         * populate.
         */
        override fun newArray(size: Int): Array<DialogVirusViewAttachInfo?> {
            return arrayOfNulls(size)
        }
    }


}
