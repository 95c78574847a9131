/*
 * Shows a two-line cleanup category row whose size arrives asynchronously. The info object is the
 * state shared by binding, onDataChanged, setState and observeScanData, so setPreferenceInfo must
 * be called before any of them. observeScanData subscribes the row to the LiveData for the info's
 * key. Each emitted string becomes the size text, moves the state to 1 and enables and rebinds the
 * row. onBindViewHolder turns state 0 into a loading spinner, and state 1 into size text with an
 * arrow.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.avast.android.sdk.antivirus.partner.obfuscated.uw5;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.garberex.appcompat.progressbar.COUILoadingView;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.category.data.AppScanViewModule;

public class ClearNormalPreference extends BasePreference {
    private ClearPreferenceInfo info;
    private Observer<String> observer;
    private TextView sizeView;

    /**
     * Plain data holder shared by reference with whoever builds it, so the changes onDataChanged
     * and setState make here are what the next bind draws.
     */
    public static class ClearPreferenceInfo {
        public int iconId;
        public String jumpSummary;
        public String key;
        public String summary;
        public String title;
        // 0: still loading (progress shown), 1: loaded (size shown)
        public int state = 0;
        public String payload = null;
        public boolean enabled = false;

        public ClearPreferenceInfo(String key, String title, int iconId) {
            this.jumpSummary = "";
            this.key = key;
            this.title = title;
            this.iconId = iconId;
        }

        public ClearPreferenceInfo(String key, String title, String summary, int iconId) {
            this.jumpSummary = "";
            this.key = key;
            this.title = title;
            this.summary = summary;
            this.iconId = iconId;
        }

        /**
         * Lists key, icon, title, summary, size text and state; payload and enabled are not
         * included.
         */
        @Override
        public String toString() {
            return "ClearPreferenceInfo{mKey='" + this.key + "', mIconId=" + this.iconId + ", mTitle='" + this.title + "', mSummary='" + this.summary + "', mJumpSummary='" + this.jumpSummary + "', mState=" + this.state + '}';
        }
    }

    /**
     * Runs from the constructor, so the observer exists before observeScanData hands it to the
     * LiveData. It also picks the two-line layout, which holds the spinner and arrow views that
     * binding looks up.
     */
    private void setupDataListener() {
        this.observer = data -> onDataChanged(data);
        setLayoutResource(R.layout.clear_preference_double_line);
    }

    /**
     * Runs for each value the observed LiveData emits. It writes into the existing info, so
     * setPreferenceInfo must have been called before data arrives. Enabling here matches setState,
     * which keeps the row disabled until it is loaded.
     */
    private void onDataChanged(String data) {
        PhoneManagerLog.debug("ClearNormalPreference", "data change update summary " + data);
        setEnabled(true);
        this.info.jumpSummary = data;
        this.info.state = 1;
        notifyChanged();
    }

    public ClearNormalPreference(Context context) {
        this(context, null);
    }

    public ClearNormalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDataListener();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (this.info != null) {
            ImageView iconView = (ImageView) holder.findViewById(android.R.id.icon);
            // The spinner and arrow exist only in the two-line layout chosen in setupDataListener.
            COUILoadingView progressBar = (COUILoadingView) holder.findViewById(R.id.clear_preference_progressbar);
            View arrowView = holder.findViewById(R.id.clear_preference_arrow);
            if (this.info.iconId != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(uw5.b(this.context, this.info.iconId));
            } else {
                iconView.setVisibility(View.GONE);
            }
            TextView titleView = (TextView) holder.findViewById(android.R.id.title);
            titleView.setVisibility(View.VISIBLE);
            this.sizeView = (TextView) holder.findViewById(R.id.clear_preference_size);
            // State 0 hides both the size text and the arrow with GONE, leaving only the spinner.
            // State 1 shows the size and arrow, and other values keep the previous visibility.
            int state = this.info.state;
            if (state != 0) {
                if (state == 1) {
                    progressBar.setVisibility(View.GONE);
                    arrowView.setVisibility(View.VISIBLE);
                    this.sizeView.setVisibility(View.VISIBLE);
                    // The size text is written only in the loaded state.
                    this.sizeView.setText(this.info.jumpSummary);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);
                this.sizeView.setVisibility(View.GONE);
            }
            titleView.setText(this.info.title);
        }
        PreferenceGroupPosition.applyPositionToView(holder.itemView, PreferenceGroupPosition.getPositionInGroup(this));
    }

    public ClearPreferenceInfo getInfo() {
        return this.info;
    }

    public void setPreferenceInfo(ClearPreferenceInfo info) {
        if (info != null) {
            this.info = info;
            setKey(info.key);
            notifyChanged();
        }
    }

    /**
     * Only 0 and 1 are accepted; other values are ignored. The row is enabled exactly when the
     * state is 1, so setState(0) disables it and brings the spinner back on the next bind.
     */
    public void setState(int state) {
        if (state == 0 || state == 1) {
            setEnabled(state == 1);
            this.info.state = state;
            notifyChanged();
        }
    }

    /**
     * sizeView is captured only during binding, so this does nothing before the first bind, and a
     * later bind resets the visibility from the state.
     */
    public void setSizeVisibility(int visibility) {
        TextView textView = this.sizeView;
        if (textView != null) {
            textView.setVisibility(visibility);
        }
    }

    /**
     * Does nothing when the module is null or has no LiveData for this key. The observer is tied
     * to the owner's lifecycle, so updates stop once that owner is destroyed.
     */
    public void observeScanData(LifecycleOwner owner, AppScanViewModule module) {
        if (module != null && module.getTrashSizeLiveData(this.info.key) != null) {
            module.getTrashSizeLiveData(this.info.key).observe(owner, this.observer);
        }
    }
}
