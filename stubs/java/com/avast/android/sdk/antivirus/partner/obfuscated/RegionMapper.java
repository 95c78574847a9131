// Stand-in for the DCC SDK's region mapping: the SDK's region code for the phone's region.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Locale;

public final class RegionMapper {
    public static final RegionMapper INSTANCE = new RegionMapper();

    private RegionMapper() {
    }

    public String map(String region) {
        return region == null || region.isEmpty() ? "GL" : region.toUpperCase(Locale.US);
    }
}
