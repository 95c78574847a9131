/*
 * Supplies the fixed service name "statusbar", typed as Object rather than String.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class StatusBarService {

    public static Object getServiceName() {
        return "statusbar";
    }

}
