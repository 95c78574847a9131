/*
 * View binding for a layout whose root is an app bar that contains a toolbar. bind casts the given
 * view to the app bar and finds the toolbar child by its resource id. The rootView and
 * appBarLayout fields both refer to that same view.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.phonemanager.common.R;

public final class ToolbarBinding implements ViewBinding {
    public final AppBarLayout appBarLayout;
    private final AppBarLayout rootView;
    public final COUIToolbar toolbar;

    private ToolbarBinding(AppBarLayout rootView, AppBarLayout appBarLayout, COUIToolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
    }

    public static ToolbarBinding bind(View view) {
        // The view passed in must itself be the app bar; any other view type fails with a
        // ClassCastException here.
        AppBarLayout appBarLayout = (AppBarLayout) view;
        int toolbarId = R.id.toolbar;
        COUIToolbar toolbar = (COUIToolbar) ViewBindings.findChildViewById(view, toolbarId);
        if (toolbar != null) {
            return new ToolbarBinding(appBarLayout, appBarLayout, toolbar);
        }
        // A missing toolbar throws an exception instead of returning null. The message includes
        // the resource name, which points to the layout that lacks the view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(toolbarId)));
    }

    @Override
    public AppBarLayout getRoot() {
        return this.rootView;
    }
}
