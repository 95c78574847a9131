/*
 * Contract for building a BaseMode from a Context, an int and an Intent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

public interface MessageParser<T> {
    BaseMode parseMessage(Context context, int i, Intent intent);
}
