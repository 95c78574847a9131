/*
 * Holds the views of an app-manager data-binding layout as public final references, plus a view
 * model and a context for subclasses to fill. The abstract constructor passes the binding
 * component, root view and local field count to ViewDataBinding and stores each view it is handed;
 * viewModel and context are not set here.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.reddot.COUIRedDotFrameLayout;
import com.oplus.phonemanager.appmanager.AppManagerViewModel;

public abstract class AppManagerBinding extends ViewDataBinding {
    public final LinearLayout appDetailLayout;
    public final LinearLayout appListLayout;
    public final LinearLayout actionLayout;
    public final LinearLayout footerLayout;
    public final RelativeLayout headerLayout;
    public final ImageView appIcon;
    public final COUIRedDotFrameLayout redDotLayout;
    protected AppManagerViewModel viewModel;
    protected Context context;

    /**
     * Parameter order differs from field order: the app list layout comes before the detail
     * layout, and the header layout before the footer, so callers must pass views in exactly this
     * order.
     */
    protected AppManagerBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout appListLayout, LinearLayout appDetailLayout, LinearLayout actionLayout, RelativeLayout headerLayout, LinearLayout footerLayout, ImageView appIcon, COUIRedDotFrameLayout redDotLayout) {
        super(bindingComponent, root, localFieldCount);
        this.appListLayout = appListLayout;
        this.appDetailLayout = appDetailLayout;
        this.actionLayout = actionLayout;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.appIcon = appIcon;
        this.redDotLayout = redDotLayout;
    }
}
