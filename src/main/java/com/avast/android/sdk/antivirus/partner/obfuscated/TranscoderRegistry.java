package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.util.List;

public class TranscoderRegistry extends ScanScheduler {
    /**
     * Public and assignable; getInstance creates one only while this is null.
     */
    public static volatile TranscoderRegistry instance;

    /**
     * Returns the singleton instance of the TranscoderRegistry.
     *
     * @return the singleton instance of the TranscoderRegistry
     */
    public static TranscoderRegistry getInstance() {
        if (instance == null) {
            synchronized (TranscoderRegistry.class) {
                // Checked again under the lock so that a thread that waited does not replace an
                // instance created meanwhile.
                if (instance == null) {
                    instance = new TranscoderRegistry();
                }
            }
        }

        return instance;
    }

    // Delegates to the OP_APP scheduler or to the other scheduler depending on the scan mode.
    @Override
    public void applyConfig(Context context, final List<String> callbackInterfaces, boolean isOpApp) {
        if (this.scanMode.equals("OP_APP")) {
            ((OpAppScheduler.Config) null).scheduler.applyConfig(context, callbackInterfaces, isOpApp);
        } else {
            ((OtherScheduler.Config) null).scheduler.applyConfig(context, callbackInterfaces, isOpApp);
        }
    }
}
