// Stands in for the AI-unit library's com.oplus.aiunit.core.ParamPackage: named parameters of an AI task, carried in a Bundle across Binder.
package com.oplus.aiunit.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParamPackage implements Parcelable {
    private Bundle params = new Bundle();

    public ParamPackage() {
    }

    public void setParam(String key, Object value) {
        if (value instanceof Integer) {
            params.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            params.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            params.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            params.putDouble(key, (Double) value);
        } else if (value instanceof Boolean) {
            params.putBoolean(key, (Boolean) value);
        } else {
            params.putString(key, value == null ? null : value.toString());
        }
    }

    public void readFromParcel(Parcel in) {
        params = in.readBundle(ParamPackage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamPackage> CREATOR = new Creator<ParamPackage>() {
        @Override
        public ParamPackage createFromParcel(Parcel in) {
            ParamPackage paramPackage = new ParamPackage();
            paramPackage.readFromParcel(in);
            return paramPackage;
        }

        @Override
        public ParamPackage[] newArray(int size) {
            return new ParamPackage[size];
        }
    };
}
