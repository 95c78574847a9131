// Stands in for the OCR service's com.oplus.ocrservice.DetResult: a result the service sends, its values in a Bundle.
package com.oplus.ocrservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Bundle is read back with this class's class loader.
 */
public class DetResult implements Parcelable {
    private final Bundle values;

    public DetResult(Bundle values) {
        this.values = values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DetResult> CREATOR = new Creator<DetResult>() {
        @Override
        public DetResult createFromParcel(Parcel in) {
            return new DetResult(in.readBundle(DetResult.class.getClassLoader()));
        }

        @Override
        public DetResult[] newArray(int size) {
            return new DetResult[size];
        }
    };
}
