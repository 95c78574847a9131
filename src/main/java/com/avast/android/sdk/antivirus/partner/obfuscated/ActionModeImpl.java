/*
 * Implements a contextual action mode on an ActionBarContextView. Title, subtitle and custom-view
 * calls go straight to that view. The menu is a MenuBuilder whose item selections and mode changes
 * are passed to the ActionModeCallback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ActionModeImpl extends ContextActionBar implements MenuBuilder.Callback {

    private Context context;
    private ActionBarContextView actionBarView;
    private ActionModeCallback callback;
    private MenuBuilder menu;
    /**
     * Once finish() sets this, it is never cleared, so later finish() calls do not notify the
     * callback again.
     */
    private boolean finished;
    /**
     * Held weakly, so getCustomView() returns null once the view is collected or cleared with a
     * null view.
     */
    private WeakReference<View> customViewRef;

    private boolean titleOptional;

    public ActionModeImpl(Context context, ActionBarContextView actionBarView, ActionModeCallback callback, boolean isFloating) {
        this.context = context;
        this.actionBarView = actionBarView;
        this.callback = callback;
        // The menu uses the bar view's context, not the constructor's. Items with no explicit
        // setting show as actions only if there is room.
        menu = new MenuBuilder(actionBarView.getContext())
                .setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.setCallback(this);
        // Only stores the floating flag; the bar view's setting changes only through
        // setTitleOptionalFlag.
        titleOptional = isFloating;
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        Reference customViewRef = this.customViewRef;
        return customViewRef != null ? (View) customViewRef.get() : null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is created on each call, bound to the bar view's context like the menu.
        return new ActionMenuInflater(actionBarView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return actionBarView.getTitle();
    }

    @Override
    public void invalidate() {
        // Re-runs the callback's prepare step against the same menu; onMenuModeChange triggers it
        // too.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isResizable() {
        return actionBarView.j();
    }

    @Override
    public void setCustomView(View view) {
        actionBarView.setCustomView(view);
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        invalidate();
        actionBarView.l();
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBarView.setTitle(title);
    }

    @Override
    public void setTitleOptionalFlag(boolean titleOptional) {
        // The flag is recorded in the superclass first and then applied to the bar view.
        super.setTitleOptionalFlag(titleOptional);
        actionBarView.setTitleOptional(titleOptional);
    }

}
