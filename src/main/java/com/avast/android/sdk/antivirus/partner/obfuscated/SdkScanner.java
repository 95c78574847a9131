package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * The scan side of an app's own clean service, as the clean engine hears it.
 */
public final class SdkScanner {

    private SdkScanner() {
    }

    /**
     * Receives a self-cleaning app's scan progress and results and the outcome of its clean.
     */
    public abstract static class ScanCallback extends IAppSelfCleanCallback.Stub {
    }
}
