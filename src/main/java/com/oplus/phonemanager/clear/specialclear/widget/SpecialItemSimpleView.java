/*
 * Plain cleaner list row without thumbnails, inflated from cleaner_item: a title, an optional
 * summary, an arrow, a rotating progress image and a divider. Every setter tolerates a missing
 * view except setOperateEnable. cleanType is an int tag that callers store and read back.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.phonemanager.clear.R;

/**
 * 专清清单 -- 普通item样式，无缩略图
 */

public class SpecialItemSimpleView extends SpecialItemView {
    private View dividerView;
    private TextView titleView;
    private TextView summaryView;
    private ImageView arrowView;
    /**
     * Only stored and returned through getCleanType; nothing in this view reads it.
     */
    private int cleanType;
    private ImageView progressBar;

    public SpecialItemSimpleView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cleaner_item, this);

        titleView = findViewById(R.id.cleaner_title);
        summaryView = findViewById(R.id.cleaner_summary);
        arrowView = findViewById(R.id.cleaner_arrow);
        progressBar = findViewById(R.id.cleaner_progressbar);
        dividerView = findViewById(R.id.item_divider);
    }

    @Override
    protected int getItemHeight() {
        return 0;
    }

    public int getCleanType() {
        return cleanType;
    }

    public void setCleanType(int type) {
        cleanType = type;
    }

    public void setDividerVisibility(int visible) {
        if (null != dividerView) {
            dividerView.setVisibility(visible);
        }
    }

    /**
     * 控制item箭头操作是否可用
     */
    public void setOperateEnable(boolean optEnable) {
        // Disables both the arrow and the whole row, and a disabled row does not perform clicks.
        // Unlike the other setters, this one uses arrowView without a null check, so the layout
        // must contain cleaner_arrow.
        arrowView.setEnabled(optEnable);
        this.setEnabled(optEnable);
    }

    /**
     * 进度条的显示与隐藏，显示时启动旋转动画
     *
     * @param visibility 进度条的可见性
     */
    public void setProgressBarVisibility(int visibility) {
        if (null != progressBar) {
            progressBar.setVisibility(visibility);
            // VISIBLE starts the base class's endless rotation; any other value clears the
            // animation, so a hidden image stops spinning.
            if (View.VISIBLE == visibility) {
                startRotation(progressBar);
            } else {
               stopRotation(progressBar);
            }
        }
    }

    public void setSummary(String noteText) {
        if (null != summaryView) {
            summaryView.setText(noteText);
            // Setting text also forces the summary visible, which undoes an earlier
            // setSummaryVisibility(GONE).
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

    public SpecialItemSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
