/*
 * Carries a pair of strings through a Parcel: writeToParcel writes the key and then the value, and
 * CREATOR reads them back in the same order into a new object.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key and value that can travel in a Bundle, such as a hardcoded A/B test and its variant.
 */
public class KeyValueParcelable implements Parcelable {

    public static final Creator<KeyValueParcelable> CREATOR = new Creator<KeyValueParcelable>() {
        @Override
        public KeyValueParcelable createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the first readString fills the key,
            // which matches the order in writeToParcel.
            return new KeyValueParcelable(in.readString(), in.readString());
        }

        @Override
        public KeyValueParcelable[] newArray(int size) {
            return new KeyValueParcelable[size];
        }
    };

    public final String mKey;
    public final String mValue;

    public KeyValueParcelable(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mValue);
    }
}
