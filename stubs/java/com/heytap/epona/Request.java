// Stand-in for the maker's in-device IPC library (Epona): a call to one action of a named component.
package com.heytap.epona;

import android.os.Bundle;

public final class Request {
    private final String mComponentName;
    private final String mActionName;
    private final Bundle mBundle;

    public Request(String componentName, String actionName, Bundle bundle) {
        mComponentName = componentName;
        mActionName = actionName;
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public String getComponentName() {
        return mComponentName;
    }

    public String getActionName() {
        return mActionName;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public String toString() {
        return "Request(" + mComponentName + "." + mActionName + ")";
    }
}
