/*
 * Adds Parcelable support to the name/value holder: writeToParcel writes name then value, and
 * CREATOR reads two strings back in that same order, so the two must stay aligned.
 */
package com.avast.android.burger;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ABNTest extends $AutoValue_ABNTest
{
    public static final Parcelable.Creator<AutoValue_ABNTest> CREATOR = new Parcelable.Creator<AutoValue_ABNTest>()
    {
        @Override
        public AutoValue_ABNTest createFromParcel(Parcel parcel)
        {
            // A null string read back makes the superclass constructor throw NullPointerException.
            return new AutoValue_ABNTest(parcel.readString(), parcel.readString());
        }

        @Override
        public AutoValue_ABNTest[] newArray(int size)
        {
            return new AutoValue_ABNTest[size];
        }
    };

    public AutoValue_ABNTest(String name, String value)
    {
        super(name, value);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(getName());
        parcel.writeString(getValue());
    }
}
