/*
 * Static shortcut that returns the app id AppIdUtil reads from the given context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class ContextHelper {

    public static String getAppId(Context context) {
        return AppIdUtil.readAppId(context);
    }

}
