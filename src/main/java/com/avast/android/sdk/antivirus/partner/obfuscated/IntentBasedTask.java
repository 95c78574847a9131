/*
 * Abstract feature whose subclasses supply an Intent through createIntent. It keeps a description
 * set through setDescription2, two flags, a priority and a count, and always reports scan type 6.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.Intent;

public abstract class IntentBasedTask extends AbstractFeature {
    private String description;
    protected boolean requiresNetwork = false;
    protected boolean requiresUserAction = false;
    protected int priority = 0;
    /**
     * How many things the task's page has to show, as the scan counted them.
     */
    protected int count;

    public abstract Intent createIntent();

    @Override
    public String getDescription2() {
        return this.description;
    }

    @Override
    public void setDescription2(String description) {
        this.description = description;
    }

    /**
     * Does nothing here; subclasses may override it to use the Context.
     */
    public void attachContext(Context ctx) {
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getScanType() {
        return 6;
    }
}
