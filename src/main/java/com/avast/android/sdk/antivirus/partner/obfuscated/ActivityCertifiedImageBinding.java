package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.phonemanager.common.view.AutoPercentWidthFrameLayout;
import com.oplus.phonemanager.idleoptimize.R;

/**
 * View binding for activity_certified_image, whose root view must be a ConstraintLayout.
 */
public final class ActivityCertifiedImageBinding implements ViewBinding {
    public final ImageView ivImage;
    public final LinearLayout llError;
    private final ConstraintLayout rootView;
    public final AutoPercentWidthFrameLayout percentListLayout;

    private ActivityCertifiedImageBinding(ConstraintLayout constraintLayout, ImageView imageView, LinearLayout linearLayout, AutoPercentWidthFrameLayout autoPercentWidthFrameLayout) {
        this.rootView = constraintLayout;
        this.ivImage = imageView;
        this.llError = linearLayout;
        this.percentListLayout = autoPercentWidthFrameLayout;
    }

    /**
     * All three child views are required. id holds the ID currently being looked up, so the
     * exception names the first missing view. A root that is not a ConstraintLayout throws
     * ClassCastException.
     */
    public static ActivityCertifiedImageBinding bind(View view) {
        int id = R.id.iv_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.ll_error;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = R.id.percent_list_layout;
                AutoPercentWidthFrameLayout autoPercentWidthFrameLayout = (AutoPercentWidthFrameLayout) ViewBindings.findChildViewById(view, id);
                if (autoPercentWidthFrameLayout != null) {
                    return new ActivityCertifiedImageBinding((ConstraintLayout) view, imageView, linearLayout, autoPercentWidthFrameLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityCertifiedImageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with attachToRoot false but still passes the parent, so layout params come from it.
     * When attachToParent is true the view is added by hand, which needs a non-null parent.
     */
    public static ActivityCertifiedImageBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_certified_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
