/*
 * Supplies one process-wide Editable.Factory. When the platform's hidden
 * DynamicLayout$ChangeWatcher class can be loaded, it builds editables through EditableHelper with
 * that class; otherwise it falls back to the stock factory.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.text.Editable;

final class ChangeWatcherEditableFactory extends Editable.Factory {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * factory.
     */
    private static volatile Editable.Factory instance;
    private static final Object lock = new Object();
    private static Class<?> changeWatcherClass;

    @SuppressLint("PrivateApi")
    private ChangeWatcherEditableFactory() {
        try {
            // Loads the class without initialising it. Any failure leaves changeWatcherClass null,
            // and newEditable then uses the default. The static field is set here because
            // getInstance runs this constructor only once.
            changeWatcherClass = Class.forName(
                    "android.text.DynamicLayout$ChangeWatcher",
                    false,
                    ChangeWatcherEditableFactory.class.getClassLoader());
        } catch (Throwable ignored) {
        }
    }

    public static Editable.Factory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // This second check under the lock stops two threads that both saw null from
                // creating two factories.
                if (instance == null) {
                    instance = new ChangeWatcherEditableFactory();
                }
            }
        }

        return instance;
    }

    @Override
    public Editable newEditable(CharSequence text) {
        if (changeWatcherClass != null) {
            return EditableHelper.create(changeWatcherClass, text);
        }
        return super.newEditable(text);
    }
}
