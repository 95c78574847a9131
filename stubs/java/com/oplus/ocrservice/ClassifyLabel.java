// Stands in for the OCR service's com.oplus.ocrservice.ClassifyLabel: one image label with its id and score, as the service sends it.
package com.oplus.ocrservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields are written and read in the order id, score, label, and both sides must keep it.
 */
public class ClassifyLabel implements Parcelable {
    public int mId;
    public float mScore;
    public String mLabel;

    public ClassifyLabel(int id, float score, String label) {
        mId = id;
        mScore = score;
        mLabel = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeFloat(mScore);
        dest.writeString(mLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassifyLabel> CREATOR = new Creator<ClassifyLabel>() {
        @Override
        public ClassifyLabel createFromParcel(Parcel in) {
            return new ClassifyLabel(in.readInt(), in.readFloat(), in.readString());
        }

        @Override
        public ClassifyLabel[] newArray(int size) {
            return new ClassifyLabel[size];
        }
    };
}
