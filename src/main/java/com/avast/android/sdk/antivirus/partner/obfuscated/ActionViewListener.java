package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Deprecated callback pair for expanding and collapsing an action view.
 */
@Deprecated
public interface ActionViewListener {

    /**
     * the callback method called when the action view is expanded
     */
    void onActionViewExpanded();

    /**
     * the callback method called when the action view is collapsed.
     */
    void onActionViewCollapsed();
}
