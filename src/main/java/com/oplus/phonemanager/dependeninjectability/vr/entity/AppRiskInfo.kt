/*
 * Carries an installer string plus two string-label lists as a Parcelable. writeToParcel and
 * createFromParcel must agree on one field order: installer, risk labels, then category labels.
 */
package com.oplus.phonemanager.dependeninjectability.vr.entity

import android.os.Parcel
import android.os.Parcelable

data class AppRiskInfo(val installer: String,
                       val appRiskLabel: List<String>,
                       val appCategoryLabel: List<String>): Parcelable {
    companion object CREATOR : Parcelable.Creator<AppRiskInfo> {

        override fun createFromParcel(parcel: Parcel): AppRiskInfo {
            // Each !! throws a NullPointerException if the parcel holds null at that position. The
            // fields are non-null, so this happens only when the reader is out of step with
            // writeToParcel.
            return AppRiskInfo(
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!
                )
        }

        override fun newArray(size: Int): Array<AppRiskInfo?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(installer)
        parcel.writeStringList(appRiskLabel)
        parcel.writeStringList(appCategoryLabel)
    }
}
