package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import com.garberex.appcompat.poplist.b;

/**
 * A special-clean detail page that holds the time filter: its pop-up list and the menu view it
 * opens from, which the page's fragments fill and show.
 */
public interface FilterMenuHost {
    b getTimePopList();

    View getFilterMenuView();
}
