// Stand-in for the UI library's COUIPreferenceCategory.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

public class COUIPreferenceCategory extends androidx.preference.PreferenceCategory {
    /** Told of the category's header view each time it is bound. */
    public interface OnBindViewListener {
        void onBindView(View view);
    }

    /** Told when the category's header is clicked. */
    public interface OnHeaderClickListener {
        void onHeaderClick();
    }

    private OnBindViewListener bindViewListener;
    private OnHeaderClickListener headerClickListener;
    private int categoryType;

    public COUIPreferenceCategory(Context context) {
        super(context);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text of the category's header. */
    public void setHeaderTitle(CharSequence title) {
        setTitle(title);
    }

    public void setOnBindViewListener(OnBindViewListener listener) {
        this.bindViewListener = listener;
        notifyChanged();
    }

    /** A clickable header: the whole header row takes the click. */
    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
        notifyChanged();
    }

    /** The kind of category row (a plain header, a card top, a blank spacer...); the stand-in draws each as its layout gives. */
    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (headerClickListener != null) {
            holder.itemView.setOnClickListener(v -> headerClickListener.onHeaderClick());
        }
        if (bindViewListener != null) {
            bindViewListener.onBindView(holder.itemView);
        }
    }
}
