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
     * All three child views are required. i holds the ID currently being looked up, so the
     * exception names the first missing view. A root that is not a ConstraintLayout throws
     * ClassCastException.
     */
    public static ActivityCertifiedImageBinding bind(View view) {
        int i = R.id.iv_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.ll_error;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout != null) {
                i = R.id.percent_list_layout;
                AutoPercentWidthFrameLayout autoPercentWidthFrameLayout = (AutoPercentWidthFrameLayout) ViewBindings.findChildViewById(view, i);
                if (autoPercentWidthFrameLayout != null) {
                    return new ActivityCertifiedImageBinding((ConstraintLayout) view, imageView, linearLayout, autoPercentWidthFrameLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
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
     * When z is true the view is added by hand, which needs a non-null viewGroup.
     */
    public static ActivityCertifiedImageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_certified_image, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
