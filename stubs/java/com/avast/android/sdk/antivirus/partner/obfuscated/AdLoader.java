// Stand-in for the ad SDK's native ad loader of a placement: it loads no ads.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.phonemanager.common.ad.AdContainerCallback;

public class AdLoader implements AdContainerCallback {
    private final String placementId;

    public AdLoader(Context context, String placementId, String placementName) {
        this.placementId = placementId;
    }

    public void attach(Object host) {
    }

    /** The view the ad goes in: it stays empty. */
    public void setContainer(ViewGroup container) {
    }

    public void load() {
        PhoneManagerLog.debug("AdLoader", "no ad for placement " + placementId);
    }

    public void fetch() {
    }

    /** Shows the loaded ad: none was loaded. */
    public void show() {
    }

    public void destroy() {
    }

    /** Fills the list's ad row: with no ad it stays empty. */
    @Override
    public void onBind(View adContainer) {
    }
}
