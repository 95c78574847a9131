package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * One category of a special-app clean page: a row with the category's detail views and its
 * action button. The page listens through [operateListener]; each kind of category binds its own
 * state ([CategoryState] and its subclasses).
 */
public abstract class CleanerCategory extends LinearLayout implements CleanerCategoryListener {

    protected CleanerItemListener operateListener;
    protected LinearLayout contentLayout;
    protected LinearLayout detailContainer;
    protected Button actionButton;

    public CleanerCategory(Context context) {
        this(context, null);
    }

    public CleanerCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(HORIZONTAL);
        detailContainer = new LinearLayout(context);
        detailContainer.setOrientation(VERTICAL);
        contentLayout.addView(detailContainer, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actionButton = new Button(context);
        actionButton.setVisibility(View.GONE);
        contentLayout.addView(actionButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOperateListener(CleanerItemListener listener) {
        this.operateListener = listener;
    }

    /**
     * Shows the state's views; each kind of category lays out its own.
     */
    public abstract void bindState(CategoryState state);

    public void setOperateEnable(boolean enable) {
        actionButton.setEnabled(enable);
    }

    public abstract void setOperateState(CategoryState state);

    public abstract void setButtonClick(CategoryState state);

    public void updateState(CategoryState state) {
        setOperateState(state);
    }

    public void expand(ExpandCallback callback) {
        setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onExpandEnd();
        }
    }

    public void collapse() {
        setVisibility(View.GONE);
    }

    public void slideIn() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onCategoryChanged(CategoryState state) {
        setOperateState(state);
    }

    @Override
    public void onRefresh() {
    }

    public interface ExpandCallback {
        void onExpandEnd();

        void onSlideInEnd();
    }

    /**
     * What a category shows: its type (the id the data set keys it by), texts, size and where the
     * clean stands ([state]: 1 and 2 scanned, 3 cleaning, 4 cleaned).
     */
    public static class CategoryState {
        public int type;
        public String title;
        public String summary;
        public String label;
        public long size;
        public int position = -1;
        public int count;
        public int state;
        public int noticeState;

        public CategoryState() {
        }

        public CategoryState(int type) {
            this.type = type;
        }
    }
}
