/*
 * Acts as one link in a chain of param resolvers. This lazily created singleton answers the OUID
 * and OUID_STATUS ids with fixed defaults and caches them with an expiry from ParamsConfig. It
 * then hands the remaining ids to the next link.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.util.List;

public class OuidParamsAdder extends ScanScheduler
{
    public static volatile OuidParamsAdder instance;

    /**
     * Double-checked locking: the volatile field stops other threads from seeing a partly built
     * instance.
     */
    public static OuidParamsAdder getInstance()
    {
        if (instance == null)
        {
            synchronized (OuidParamsAdder.class)
            {
                if (instance == null)
                    instance = new OuidParamsAdder();
            }
        }

        return instance;
    }

    @Override
    public void resolveParams(Context context, List<String> ids, boolean withResultCache)
    {
        addDefaultParam(ids, "OUID", "");
        addDefaultParam(ids, "OUID_STATUS", "FALSE");

        // The rest of the ids go on to the next adder of the chain, if there is one
        if (next != null)
            next.resolveParams(context, ids, withResultCache);
    }

    /**
     * Only ids present in the list are cached. Removing each one changes the caller's list, so
     * later links never see it.
     */
    public final void addDefaultParam(List<String> ids, String key, String value)
    {
        if (ids.contains(key))
        {
            cachedParams.put(key, new CachedParam(value, System.currentTimeMillis() + ParamsConfig.getValidityMillis(key)));
            ids.remove(key);
        }
    }
}
