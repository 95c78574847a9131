/*
 * Header card, added first by CleanerScrollView, showing an icon, title, summary and a size value.
 * bind fills the icon, title and summary from StageData. setSize is called separately: on its
 * first call it measures the natural width of the title row and decides whether the size sits in
 * sizeView or on the spare line. Later calls reuse that decision.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.avast.android.sdk.antivirus.partner.obfuscated.s80;
import com.oplus.phonemanager.clear.R;

public class CleanerStageCategory extends RelativeLayout {
    /**
     * Natural width of the title row cached by setSize; 0 means not measured yet, so a row that
     * measures 0 is measured again on the next call.
     */
    private int measuredWidth;
    private ImageView iconView;
    private TextView summaryView;
    private TextView titleView;
    private ViewGroup titleLayout;
    private TextView sizeView;
    private TextView spareSizeView;
    /**
     * Width in pixels from clear_special_stage_title_width; a title row at least this wide moves
     * the size to spareSizeView.
     */
    private int titleWidthThreshold;

    public CleanerStageCategory(Context context) {
        super(context);
        this.titleWidthThreshold = context.getResources().getDimensionPixelOffset(R.dimen.clear_special_stage_title_width);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cleaner_stage_layout, this);
        this.iconView = (ImageView) findViewById(R.id.cleaner_stage_icon);
        this.titleLayout = (ViewGroup) findViewById(R.id.cleaner_stage_title_layout);
        this.titleView = (TextView) findViewById(R.id.cleaner_stage_title);
        this.sizeView = (TextView) findViewById(R.id.cleaner_stage_title_size);
        this.spareSizeView = (TextView) findViewById(R.id.cleaner_stage_spare_size);
        this.summaryView = (TextView) findViewById(R.id.cleaner_stage_summary);
    }

    public void bind(StageData stageData) {
        setImage(stageData.imageRes);
        setTitle(stageData.title);
        setSummary(stageData.summary);
    }

    /**
     * Loads the resource through AppCompatResources, which also inflates vector drawables on older
     * platform versions.
     */
    public void setImage(int resId) {
        ImageView imageView = this.iconView;
        if (imageView != null) {
            imageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), resId));
            s80.i().a(getContext(), this.iconView, false);
        }
    }

    /**
     * sizeView always gets the text, even while hidden, and spareSizeView gets it as well once the
     * row was found too wide. With a threshold of 200 px, a 150 px row shows sizeView and hides
     * the spare view; a 240 px row does the reverse, and the text goes to both.
     */
    public void setSize(String size) {
        this.sizeView.setText(size);
        // Measure the title once; if it is too wide the size goes to the spare line
        if (this.measuredWidth == 0 && this.titleLayout != null) {
            // Two UNSPECIFIED specs (mode 0) let the row report its full natural width, without
            // limits from the parent.
            this.titleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            int measuredWidth = this.titleLayout.getMeasuredWidth();
            this.measuredWidth = measuredWidth;
            if (measuredWidth < this.titleWidthThreshold) {
                this.spareSizeView.setVisibility(View.GONE);
                this.sizeView.setVisibility(View.VISIBLE);
            } else {
                this.spareSizeView.setVisibility(View.VISIBLE);
                this.sizeView.setVisibility(View.GONE);
            }
        }
        // Uses the cached width, so after the first measurement only the text changes and the
        // visibility stays fixed.
        if (this.measuredWidth >= this.titleWidthThreshold) {
            this.spareSizeView.setText(size);
        }
    }

    public void setSummary(String summary) {
        TextView textView = this.summaryView;
        if (textView != null) {
            textView.setText(summary);
        }
    }

    public void setTitle(String title) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
        }
    }

    public CleanerStageCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.titleWidthThreshold = context.getResources().getDimensionPixelOffset(R.dimen.clear_special_stage_title_width);
        initViews(context);
    }

    /**
     * Sets the drawable directly, without the extra s80 call that the resource overload makes.
     */
    public void setImage(Drawable drawable) {
        ImageView imageView = this.iconView;
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Plain holder read once by bind; imageRes is a drawable resource id.
     */
    public static class StageData {
        public int imageRes;
        public String summary;
        public String title;
    }
}
