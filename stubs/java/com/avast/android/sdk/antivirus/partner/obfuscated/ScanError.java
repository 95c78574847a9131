// Stands in for the maker's in-device IPC library's (Epona) store attached to the application at init.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Application;

public class ScanError {
    private Application application;

    public void attach(Application application) {
        this.application = application;
    }
}
