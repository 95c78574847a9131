package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

/**
 * Subclasses build an ItemState client from a Context.
 */
public abstract class BaseClientFactory extends ItemModel {

    public abstract ItemState createClient(Context ctx);

}
