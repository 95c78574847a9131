package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

/**
 * Subclasses build an ItemInfo client from a Context.
 */
public abstract class BaseClientFactory extends ScanResult6 {

    public abstract ItemInfo createClient(Context ctx);

}
