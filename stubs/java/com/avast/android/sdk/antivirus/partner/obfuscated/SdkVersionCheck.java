// Stands in for the maker's sysapi library's version check: a call needs at least the given OS version (com.oplus.os.OplusBuild's).
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.os.OplusBuild;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

public final class SdkVersionCheck {
    private SdkVersionCheck() {
    }

    public static void requireMinVersion(int version) throws UnSupportedOsVersionException {
        if (OplusBuild.getOplusOSVERSION() < version) {
            throw new UnSupportedOsVersionException("needs OS version " + version);
        }
    }
}
