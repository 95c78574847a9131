/*
 * Maps any positive degree to 45 and zero or a negative degree to 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class AngleHelper {
    public static int toRotation(int degree) {
        return degree > 0 ? 45 : 0;
    }

}
