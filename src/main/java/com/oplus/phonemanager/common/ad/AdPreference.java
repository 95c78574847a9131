/*
 * Extends a COUI preference so that each bind of its row view removes the row background, keeps
 * the view, and hands it to every registered bind listener. Then, if the row is a ViewGroup and a
 * container callback is set, the view goes to that callback as well.
 */
package com.oplus.phonemanager.common.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdPreference extends COUIPreference {
    private AdContainerCallback adInjector;
    /**
     * Copy-on-write list, so onBindViewHolder iterates a snapshot and listeners may be added or
     * removed during a bind without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnBindListener> bindListeners;
    /**
     * Latest bound row view; it is replaced on every bind.
     */
    private View itemView;

    public interface OnBindListener {
        void onBind(View view);
    }

    public AdPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setBackground(null);
        this.itemView = holder.itemView;
        CopyOnWriteArrayList<OnBindListener> copyOnWriteArrayList = this.bindListeners;
        // With no listener list the listener step is skipped and only the callback check below
        // runs.
        if (copyOnWriteArrayList != null) {
            Iterator<OnBindListener> it = copyOnWriteArrayList.iterator();
            while (it.hasNext()) {
                OnBindListener listener = it.next();
                listener.onBind(this.itemView);
            }
        }
        if ((this.itemView instanceof ViewGroup) && this.adInjector != null) {
            this.adInjector.onBind((ViewGroup) this.itemView);
        }
    }

    public AdPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdPreference(Context context) {
        super(context);
    }
}
