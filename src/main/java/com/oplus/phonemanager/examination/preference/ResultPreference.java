/*
 * Base for result rows in the examination list. It holds the scan item, the opted flag, the
 * context and an optional progress listener, all shared with subclasses, and declares the hooks
 * they implement for binding, acting and resetting. Binding clears the row background before the
 * parent binds.
 */
package com.oplus.phonemanager.examination.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.preference.PreferenceViewHolder;

import com.avast.android.sdk.antivirus.partner.obfuscated.ProgressListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.garberex.appcompat.preference.COUIPreference;

public abstract class ResultPreference extends COUIPreference {
    protected ItemModel scanItem;
    protected boolean mOpted;
    protected Context context;
    protected ProgressListener mProgressListener;

    public abstract void resetState();

    public abstract void onDataChanged();

    public abstract int getViewType();

    public ResultPreference(Context context) {
        super(context);
        this.context = context;
    }

    public ResultPreference(Context context, ItemModel scanResult) {
        this(context);
        this.scanItem = scanResult;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Clearing the background before the parent binds means a reused view starts without one,
        // and parent and subclass binding apply their own.
        holder.itemView.setBackground((Drawable) null);
        super.onBindViewHolder(holder);
    }

    protected abstract void bindContent();

    public abstract void performAction();

    public ItemModel getScanItem() {
        return this.scanItem;
    }

    public boolean isOpted() {
        return this.mOpted;
    }

    public void setStatusHandler(ProgressListener statusHandler) {
        this.mProgressListener = statusHandler;
    }

    @Override
    public String getFragment() {
        return null;
    }
}
