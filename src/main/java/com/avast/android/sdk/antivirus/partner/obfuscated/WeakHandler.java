package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler that holds its owner only weakly: a post still pending keeps no page alive, and once
 * the owner is gone its posts are dropped.
 */
public class WeakHandler extends Handler {
    private final WeakReference<Context> owner;

    public WeakHandler(Context context, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(context);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (owner.get() != null) {
            super.dispatchMessage(msg);
        }
    }
}
