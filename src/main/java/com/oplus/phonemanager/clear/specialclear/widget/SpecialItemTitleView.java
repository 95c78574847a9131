/*
 * Section header row for the cleaner list, inflated from cleaner_item_title, with a title and an
 * optional summary over a transparent background. setSummary both sets the text and makes the
 * summary visible, while setSummaryVisibility can hide it again; both setters skip a missing view.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.oplus.phonemanager.clear.R;

/**
 * 专清清单 -- 标题item样式
 */
public class SpecialItemTitleView extends SpecialItemView {
    private TextView titleView;
    private TextView summaryView;

    public SpecialItemTitleView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cleaner_item_title, this);

        titleView = findViewById(R.id.cleaner_title);
        summaryView = findViewById(R.id.cleaner_summary);
        setBackgroundResource(R.color.oppo_transparent_color);
    }

    @Override
    protected int getItemHeight() {
        return 0;
    }

    public void setSummary(String noteText) {
        if (null != summaryView) {
            summaryView.setText(noteText);
            // Showing the summary here means a header that was hidden earlier reappears as soon as
            // it receives new text.
            summaryView.setVisibility(VISIBLE);
        }
    }

    public void setSummaryVisibility(int visibility) {
        if (null != summaryView) {
            summaryView.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public SpecialItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
