package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;

/**
 * A category cleaned straight from the page: its title, summary and size in a detail row, and a
 * button that cleans it.
 */
public class CleanerDirectCategory extends CleanerCategory {
    protected SpecialItemDetailView detailView;

    public CleanerDirectCategory(Context context) {
        super(context);
    }

    public CleanerDirectCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void bindState(CategoryState state) {
        if (state instanceof DirectCategoryState) {
            setupDetail((DirectCategoryState) state);
            setButtonClick(state);
            setOperateState(state);
        }
    }

    /**
     * Builds the detail row on the first call and shows the state's texts.
     */
    public void setupDetail(DirectCategoryState state) {
        if (detailView == null) {
            detailView = new SpecialItemDetailView(getContext());
            detailContainer.addView(detailView);
        }
        setContentTitle(state.title);
        if (!state.hideSummary) {
            setContentSummary(state.summary);
        }
        String buttonText = state.buttonText != null ? state.buttonText : state.sizeText;
        if (!TextUtils.isEmpty(buttonText)) {
            actionButton.setText(buttonText);
        }
    }

    public void setContentTitle(String title) {
        if (detailView != null) {
            detailView.setTitle(title);
        }
    }

    public void setContentSummary(String summary) {
        if (detailView != null && summary != null) {
            detailView.setSummary(summary);
        }
    }

    @Override
    public void setButtonClick(final CategoryState state) {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operateListener != null) {
                    operateListener.onCategoryViewClick(state, CleanerDirectCategory.this, view);
                }
            }
        });
    }

    /**
     * States 1 and 2 show the size and an enabled button once there is something to clean, 3
     * (cleaning) shows the progress and disables it, 4 (cleaned) hides both.
     */
    @Override
    public void setOperateState(CategoryState state) {
        if (detailView == null) {
            return;
        }
        switch (state.state) {
            case 1:
            case 2:
                detailView.setProgressBarVisibility(View.GONE);
                detailView.setSize(SizeFormatter.formatSize(getContext(), state.size));
                detailView.setNoticeState(state.noticeState);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(state.size > 0);
                break;
            case 3:
                detailView.setProgressBarVisibility(View.VISIBLE);
                actionButton.setEnabled(false);
                break;
            case 4:
                detailView.setProgressBarVisibility(View.GONE);
                detailView.setSizeVisibility(View.INVISIBLE);
                actionButton.setVisibility(View.GONE);
                break;
            default:
                detailView.setProgressBarVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A category cleaned in one tap: [sizeText] or [buttonText] is its button's text, [cleanState]
     * how far its clean went, [isFirst]/[isLast] its place among the page's direct categories.
     */
    public static class DirectCategoryState extends CategoryState {
        public String sizeText;
        public String buttonText;
        public int cleanState;
        public boolean visible;
        public boolean hidden;
        public boolean hideSummary;
        public boolean isFirst;
        public boolean isLast;

        public DirectCategoryState(int type) {
            super(type);
        }
    }
}
