// Stands in for the OCR service's com.oplus.ocrservice.PaddleResult: a result the service sends, its values in a Bundle.
package com.oplus.ocrservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only a Bundle, written to a Parcel and read back by CREATOR.
 */
public class PaddleResult implements Parcelable {
    private final Bundle values;

    public PaddleResult(Bundle values) {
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

    public static final Creator<PaddleResult> CREATOR = new Creator<PaddleResult>() {
        @Override
        public PaddleResult createFromParcel(Parcel in) {
            return new PaddleResult(in.readBundle(PaddleResult.class.getClassLoader()));
        }

        @Override
        public PaddleResult[] newArray(int size) {
            return new PaddleResult[size];
        }
    };
}
