/*
 * Row view inflated from cleaner_quick_item, with a title, notice badge, summary, size text and a
 * rotating progress icon. Most setters change a single child view and skip it when the layout has
 * no such view. CleanerPreviewCategory drives the progress, size and notice parts from an item's
 * state.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.clear.R;

public class SpecialItemDetailView extends SpecialItemView {
    private TextView noticeView;
    private ImageView progressBarView;
    private TextView sizeView;
    private TextView summaryView;
    private TextView titleView;

    public SpecialItemDetailView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cleaner_quick_item, this);
        this.titleView = (TextView) findViewById(R.id.cleaner_title);
        this.noticeView = (TextView) findViewById(R.id.cleaner_notice);
        this.summaryView = (TextView) findViewById(R.id.cleaner_summary);
        this.sizeView = (TextView) findViewById(R.id.cleaner_size);
        this.progressBarView = (ImageView) findViewById(R.id.cleaner_progressbar);
    }

    @Override // com.oplus.phonemanager.clear.specialclear.widget.SpecialItemView
    protected int getItemHeight() {
        return 0;
    }

    public void setDividerVisibility(int visibility) {
    }

    /**
     * Only state 2 leaves the notice visible, restyled with the advice background, white text and
     * the recommend-use string; 0, 1 and every other value hide it. Because this replaces the
     * text, a custom label must be set with setNoticeText afterwards, as CleanerPreviewCategory
     * does.
     */
    public void setNoticeState(int state) {
        View view = this.noticeView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Failures while loading the background, color or string are logged instead of thrown.
            try {
                if (state == 0) {
                    this.noticeView.setVisibility(View.GONE);
                } else if (state != 1) {
                    if (state != 2) {
                        this.noticeView.setVisibility(View.GONE);
                    } else {
                        this.noticeView.setBackgroundResource(R.drawable.clear_special_notice_advice);
                        this.noticeView.setTextColor(getContext().getColor(R.color.common_color_white));
                        this.noticeView.setText(R.string.clear_special_recommend_use);
                    }
                } else {
                    this.noticeView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PhoneManagerLog.error("SpecialItemDetailView", "setNoticeState() exception : " + e);
            }
        }
    }

    public void setNoticeText(String text) {
        this.noticeView.setText(text);
    }

    /**
     * VISIBLE starts the rotation and any other value stops it, so a hidden icon does not keep
     * animating.
     */
    public void setProgressBarVisibility(int visibility) {
        ImageView view = this.progressBarView;
        if (view != null) {
            view.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                startRotation(this.progressBarView);
            } else {
                stopRotation(this.progressBarView);
            }
        }
    }

    /**
     * Setting the text also forces the view visible, undoing an earlier setSizeVisibility call
     * that hid it.
     */
    public void setSize(String size) {
        TextView view = this.sizeView;
        if (view != null) {
            view.setText(size);
            this.sizeView.setVisibility(View.VISIBLE);
        }
    }

    public void setSizeVisibility(int visibility) {
        View view = this.sizeView;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The summary is parsed as HTML, so markup such as bold tags becomes styling, and plain text
     * containing < or & may display differently.
     */
    public void setSummary(String summary) {
        TextView textView = this.summaryView;
        if (textView != null) {
            textView.setText(Html.fromHtml(summary));
            this.summaryView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
        }
    }

    public SpecialItemDetailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }
}
