/*
 * Captures a ScanScheduler, a context and an item list so the owner.execute call can be deferred
 * to whatever later runs this Runnable.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.util.List;

/**
 * Runs the owner's task for the given context and items.
 */
public class ContextTaskRunnable implements Runnable{
    public final Context context;
    public final List items;
    public final ScanScheduler owner;

    public ContextTaskRunnable(ScanScheduler owner, Context context, List items){
        this.owner = owner;
        this.context = context;
        this.items = items;
    }

    @Override
    public void run() {
        owner.execute(context, items, true);
    }
}
