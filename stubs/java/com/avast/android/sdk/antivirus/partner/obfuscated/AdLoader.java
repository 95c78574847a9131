// Stand-in for the ad SDK's native ad loader of a placement: it loads no ads.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class AdLoader {
    private final String placementId;

    public AdLoader(Context context, String placementId, String placementName) {
        this.placementId = placementId;
    }

    public void attach(Object host) {
    }

    public void load() {
        Logger9.debug("AdLoader", "no ad for placement " + placementId);
    }

    public void fetch() {
    }
}
