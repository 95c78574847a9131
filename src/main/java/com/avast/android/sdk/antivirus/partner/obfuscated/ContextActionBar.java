/*
 * Abstract contextual action bar whose title, subtitle, custom view, menu and lifecycle (finish,
 * invalidate) are all supplied by subclasses. The base class itself keeps only two pieces of
 * caller-owned state, a tag object and a title-optional flag, which it stores and returns without
 * acting on them. Client code reacts through the nested callback, and each callback method
 * receives the bar instance it concerns.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ContextActionBar {
    /**
     * Arbitrary caller data attached to the bar; nothing in this class reads it.
     */
    private Object tag;
    private boolean titleOptionalFlag;

    /**
     * The create and prepare hooks get the bar's menu to fill or update, the click hook gets the
     * chosen item, and each returns a boolean result to the caller.
     */
    public interface ActionModeCallback {
        boolean onActionItemClicked(ContextActionBar contextActionBar, MenuItem menuItem);

        void onDestroyActionMode(ContextActionBar contextActionBar);

        boolean onCreateActionMode(ContextActionBar contextActionBar, Menu menu);

        boolean onPrepareActionMode(ContextActionBar contextActionBar, Menu menu);
    }

    public abstract void finish();

    public abstract View getCustomView();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isResizable();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence charSequence);

    public abstract void setSubtitleRes(int i);

    public abstract void setTitle(CharSequence charSequence);

    public abstract void setTitleRes(int i);

    public Object getTag() {
        return this.tag;
    }

    public boolean isTitleOptionalFlag() {
        return this.titleOptionalFlag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitleOptionalFlag(boolean titleOptionalFlag) {
        this.titleOptionalFlag = titleOptionalFlag;
    }
}
