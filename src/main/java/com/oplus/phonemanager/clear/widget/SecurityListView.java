/*
 * Adds one change to a plain ListView: an IllegalStateException thrown during its layout pass is
 * logged and swallowed instead of propagating.
 */
package com.oplus.phonemanager.clear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;

public class SecurityListView extends ListView {
    public SecurityListView(Context context) {
        super(context);
    }

    public SecurityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException ex) {
            PhoneManagerLog.error("SecurityListView", "This is not realy dangerous problem");
        }
    }
}
