// Stands in for the maker's IPC library's com.oplus.epona.Request: a call to an action of a named component with a Bundle of arguments; b is its builder.
package com.oplus.epona;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class Request implements Parcelable {
    private final String componentName;
    private final String actionName;
    private final Bundle bundle;

    private Request(String componentName, String actionName, Bundle bundle) {
        this.componentName = componentName;
        this.actionName = actionName;
        this.bundle = bundle;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(componentName);
        dest.writeString(actionName);
        dest.writeBundle(bundle);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in.readString(), in.readString(), in.readBundle(Request.class.getClassLoader()));
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    /** The builder: c sets the component, b the action, i puts a Parcelable argument, a builds. */
    public static final class b {
        private String componentName;
        private String actionName;
        private final Bundle bundle = new Bundle();

        public b c(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public b b(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public b i(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        public Request a() {
            return new Request(componentName, actionName, bundle);
        }
    }
}
