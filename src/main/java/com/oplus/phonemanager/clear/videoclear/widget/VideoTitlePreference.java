/*
 * Shows a header with the total size of the videos found, with the number drawn large and green,
 * and a plural video count under it. When the size is not positive it shows an empty-content
 * message instead. setData stores the figures and redraws if the views exist. onBindViewHolder
 * finds the views, sets the icon and redraws, so data set before the first bind is shown once the
 * row binds.
 */
package com.oplus.phonemanager.clear.videoclear.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.avast.android.sdk.antivirus.partner.obfuscated.DrawableLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShadowScanHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.oplus.phonemanager.clear.R;

public class VideoTitlePreference extends Preference {

    /**
     * Kept from the constructor for the string and resource lookups in refreshViews.
     */
    private Context context;

    private TextView titleView;
    private TextView numberView;

    private long totalSize = 0;
    private int videoCount = 0;
    /**
     * Format resource for the title; the formatted size is passed as its argument.
     */
    private int titleResId = R.string.clear_special_stage_title;

    public VideoTitlePreference(Context context) {
        super(context);
        this.context = context;
        setLayoutResource(R.layout.video_title_preference_layout);
    }

    public VideoTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutResource(R.layout.video_title_preference_layout);
    }

    /**
     * Returns early until onBindViewHolder has found both text views, so setData can be called
     * before binding.
     */
    private void refreshViews() {
        if (titleView == null || numberView == null) {
            return;
        }
        if (totalSize > 0) {
            String original = context.getString(titleResId, TrashClearUtils.formatFileSize(context, totalSize));
            String targetText = TrashClearUtils.formatFileSize(context, totalSize);
            titleView.setText(original);
            if (targetText != null) {
                // Locates the formatted size inside the title. If the resource text does not
                // contain it, styling starts at index 0 instead.
                int targetStart = original.indexOf(targetText);
                if (targetStart < 0) {
                    targetStart = 0;
                }
                // For a size text "1.5 GB" found at index 10, targetEnd is 16. Characters 10 to 13
                // ("1.5 ") get the large bold style and 14 to 15 ("GB") the small one. The split
                // assumes the unit is two characters long.
                int targetEnd = targetStart + targetText.length();
                // The space goes in at targetEnd, so spans ending there still cover only the size
                // text.
                String modified = new StringBuilder(original).insert(targetEnd, " ").toString();
                SpannableString spannableString = new SpannableString(modified);
                // Large bold number, the last two characters (the unit) in a smaller size
                spannableString.setSpan(new AbsoluteSizeSpan(36, true), targetStart, targetEnd - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), targetStart, targetEnd - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00990F")), targetStart, targetEnd - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), targetEnd - 2, targetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00990F")), targetEnd - 2, targetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spannableString);
            }

            // videoCount picks the plural form and fills its placeholder, and the result is
            // rendered as legacy-mode HTML.
            String numberText = context.getResources().getQuantityString(R.plurals.clear_video_number, videoCount, videoCount);
            numberView.setText(Html.fromHtml(numberText, Html.FROM_HTML_MODE_LEGACY));
            numberView.setVisibility(View.VISIBLE);
        } else {
            // A zero or negative totalSize shows the empty text and hides the count, whatever
            // videoCount is.
            titleView.setText(context.getString(com.oplus.phonemanager.common.R.string.common_empty_content));
            numberView.setVisibility(View.GONE);
        }
    }

    /**
     * Values are kept even when the row is not bound yet; refreshViews then does nothing and the
     * next bind shows them.
     */
    public void setData(long totalSize, int videoCount, int titleResId) {
        this.totalSize = totalSize;
        this.videoCount = videoCount;
        this.titleResId = titleResId;
        refreshViews();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        titleView = holder.itemView.findViewById(R.id.video_title);
        numberView = holder.itemView.findViewById(R.id.video_number);

        // The icon is set again on every bind because the holder's views can be reused.
        ImageView videoIcon = holder.itemView.findViewById(R.id.video_icon);
        videoIcon.setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.clear_preference_video));
        ShadowScanHelper.getInstance().applyIconStyle(context, videoIcon, false);

        refreshViews();
    }
}
