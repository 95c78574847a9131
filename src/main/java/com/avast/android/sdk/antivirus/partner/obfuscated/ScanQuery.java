/*
 * Scan request built on BaseRequest: stores the id, payload, settings, tag and secure flag, takes
 * the method from the caller and fixes all three timeouts at 30000.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanTrigger;

public class ScanQuery extends BaseRequest {
    public final String vpsId;
    /**
     * Stored as given, so later changes to the caller's array show here.
     */
    public final byte[] payload;
    public final boolean secure;
    public final ScanTrigger settings;
    public final String tag;

    public ScanQuery(String vpsId, String host, byte[] payload, ScanTrigger settings, String method, String tag, boolean secure) {
        super(host);
        this.vpsId = vpsId;
        this.payload = payload;
        this.settings = settings;
        this.method = method;
        this.tag = tag;
        this.connectTimeout = 30000;
        this.readTimeout = 30000;
        this.writeTimeout = 30000;
        this.secure = secure;
    }
}
