/*
 * Holds one shared pool of two worker threads, created when the class is first loaded.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundExecutors {
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
}
