/*
 * Picks the upload count provider once, at construction, from FeatureFlags.UPLOAD_COUNTER; only
 * UploadCounter receives the EventDao.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ServiceSelector {
    private UploadCountProvider service;

    public ServiceSelector(EventDao eventDao) {
        if (FeatureFlags.UPLOAD_COUNTER.isEnabled()) {
            service = new UploadCounter(eventDao);
        } else {
            service = new FallbackUploadCounter();
        }
    }

    public UploadCountProvider getService() {
        return service;
    }
}
