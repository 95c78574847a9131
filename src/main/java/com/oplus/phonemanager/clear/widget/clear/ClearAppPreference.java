/*
 * Shows one app row in a list of cleanup entries, built from a ClearPreferenceInfo.
 * setPreferenceInfo stores the info and its key and requests a rebind. onBindViewHolder then maps
 * the info's icon, title, size text and loading state onto the views of a fixed row layout. Before
 * any info is set, only the group position styling is applied.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition;
import com.avast.android.sdk.antivirus.partner.obfuscated.uw5;
import com.oplus.phonemanager.clear.R;

public class ClearAppPreference extends BasePreference {
    private ClearNormalPreference.ClearPreferenceInfo info;
    private ImageView iconView;
    private ProgressBar progressBar;
    private TextView sizeView;
    private TextView titleView;

    public ClearAppPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.clear_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        ImageView imageView;
        super.onBindViewHolder(holder);
        if (this.info != null) {
            ImageView imageView2 = (ImageView) holder.findViewById(android.R.id.icon);
            this.iconView = imageView2;
            // An icon id of 0 means no icon, so the view is removed from the layout instead of
            // leaving an empty slot.
            if (this.info.iconId != 0) {
                imageView2.setVisibility(View.VISIBLE);
                Drawable drawable = uw5.b(this.context, this.info.iconId);
                imageView = this.iconView;
                imageView.setImageDrawable(drawable);
            } else {
                imageView2.setVisibility(View.GONE);
            }
            this.titleView = (TextView) holder.findViewById(android.R.id.title);
            this.titleView.setVisibility(View.VISIBLE);
            this.sizeView = (TextView) holder.findViewById(R.id.clear_preference_size);
            this.progressBar = (ProgressBar) holder.findViewById(R.id.clear_preference_progressbar);
            // State 0 makes the size text INVISIBLE rather than GONE, so its space stays reserved
            // while the progress bar shows. State 1 swaps the two, and any other value leaves the
            // visibility from the previous bind unchanged.
            int i = this.info.state;
            if (i != 0) {
                if (i == 1) {
                    this.sizeView.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.GONE);
                }
            } else {
                this.sizeView.setVisibility(View.INVISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
            }
            // Title and size text are written in every state, so the size text is already in place
            // when the state moves to 1.
            this.titleView.setText(this.info.title);
            this.sizeView.setText(this.info.jumpSummary);
        }
        // Runs even when info is null, so the row's background always matches its place among its
        // siblings in the group.
        PreferenceGroupPosition.applyPositionToView(holder.itemView, PreferenceGroupPosition.getPositionInGroup(this));
    }

    /**
     * A null argument is ignored and the current info stays. notifyChanged makes the list bind
     * this row again with the new values.
     */
    public void setPreferenceInfo(ClearNormalPreference.ClearPreferenceInfo clearPreferenceInfo) {
        if (clearPreferenceInfo != null) {
            this.info = clearPreferenceInfo;
            setKey(clearPreferenceInfo.key);
            notifyChanged();
        }
    }
}
