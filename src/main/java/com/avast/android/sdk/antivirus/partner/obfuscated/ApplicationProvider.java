/*
 * Keeps the Application passed to its constructor and returns it as the application context; each
 * provide call builds a new GuidStore or ValueHolder instead of reusing one.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Application;
import android.content.Context;

public class ApplicationProvider {

    public final Application application;

    public ApplicationProvider(Application application) {
        this.application = application;
    }

    public GuidStore provideGuidStore(Context context) {
        return new GuidStore(context);
    }

    public Context getApplicationContext() {
        return this.application;
    }

    public ValueHolder provideValueHolder() {
        return new ValueHolder();
    }
}
