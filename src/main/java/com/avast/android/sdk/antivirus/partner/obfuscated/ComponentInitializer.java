package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.util.List;

/**
 * Initializes a component.
 */
public interface ComponentInitializer<T> {

    /**
     * Create a component instance.
     */
    T create(Context applicationContext);

    /**
     * Lists the initializer classes this one depends on, by class rather than by instance.
     */
    List<Class<? extends ComponentInitializer<?>>> getDependencies();
}
