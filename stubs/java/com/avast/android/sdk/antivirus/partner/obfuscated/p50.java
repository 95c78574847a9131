// Stand-in for the UI library's movement method of dialog messages: links in the text can be tapped.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

public final class p50 {
    public static final MovementMethod a = LinkMovementMethod.getInstance();

    private p50() {
    }
}
