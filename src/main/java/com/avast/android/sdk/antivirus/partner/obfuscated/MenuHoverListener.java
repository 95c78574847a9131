/*
 * Receives hover enter and exit events for single items of an appcompat MenuBuilder menu.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuHoverListener {
    void onItemHoverEnter(MenuBuilder menuBuilder, MenuItem menuItem);

    void onItemHoverExit(MenuBuilder menuBuilder, MenuItem menuItem);
}
