/*
 * Grid cell for a photo: inflates its layout into itself, then exposes setters for the image
 * click, check box state and listener, the "best" label and span layout. The check box state uses
 * the values 2 and 0 for checked and unchecked. A PreviewLayoutHelper, when given, resizes the
 * inner cell layout.
 */
package com.oplus.phonemanager.clear.photoclear;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.phonemanager.clear.R;

public class PhotoImageGridCell extends RelativeLayout {
    private ImageView imageView;
    private TextView bestText;
    private COUICheckBox checkBox;
    private View cellLayout;
    private PreviewLayoutHelper spanHelper;

    public PhotoImageGridCell(Context context) {
        this(context, null);
    }

    /**
     * The two-argument inflate with this as root attaches the layout to this cell. setCheckedState
     * and setCheckBoxOnClickListener use the check box without a null check, so the layout must
     * contain photo_check.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clear_photo_grid_image_cell,this);
        cellLayout = findViewById(R.id.photo_image_cell_layout);
        imageView = (ImageView) findViewById(R.id.photo_image);
        checkBox = (COUICheckBox) findViewById(R.id.photo_check);
        if (checkBox != null) {
            checkBox.setBackgroundDrawable(null);
            checkBox.setClickable(true);
        }
        bestText = (TextView) findViewById(R.id.photo_best);
    }

    public PhotoImageGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setCheckedState(boolean enable, boolean animate) {
        // 2 marks checked and 0 unchecked; with animate false, jumpDrawablesToCurrentState skips
        // the transition so the box shows the final state at once.
        checkBox.setState(enable ? 2 : 0);
        if (!animate) {
            checkBox.jumpDrawablesToCurrentState();
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setCheckBoxOnClickListener(COUICheckBox.c stateChangeListener) {
        checkBox.setOnStateChangeListener(stateChangeListener);
    }

    /**
     * GONE removes the label from layout instead of only hiding it.
     */
    public void setImageBest(boolean isVisible) {
        if (isVisible) {
            bestText.setVisibility(VISIBLE);
        } else {
            bestText.setVisibility(GONE);
        }
    }

    public void setImageViewOnclickListener(View.OnClickListener onClickListener) {
        imageView.setOnClickListener(onClickListener);
    }

    /**
     * A null helper is stored and leaves the cell layout as it is; otherwise updateLayout is
     * applied to the inner cell layout with 0 right away.
     */
    public void setSpanCount(PreviewLayoutHelper spanHelper) {
        this.spanHelper = spanHelper;
        if (spanHelper != null) {
            spanHelper.updateLayout(cellLayout, 0);
        }
    }
}
