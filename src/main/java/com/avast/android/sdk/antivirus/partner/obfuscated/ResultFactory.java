/*
 * Builds a VirusDefinitionsUpdater each time get is called, drawing a resolver from the first
 * provider and a downloader from the second. Each provider result is cast to its expected type, so
 * a provider that returns the wrong type throws ClassCastException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.UpdateServerResolver;
import com.avast.android.sdk.antivirus.partner.scan.VirusDefinitionsDownloader;
import com.avast.android.sdk.antivirus.partner.scan.VirusDefinitionsUpdater;

/**
 * Creates VirusDefinitionsUpdater instances from two providers.
 */
public final class ResultFactory implements Provider2 {

    public final ContextProvider3 firstProvider;

    public final ContextProvider3 secondProvider;

    public ResultFactory(ContextProvider3 firstProvider, ContextProvider3 secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static VirusDefinitionsUpdater newInstance(UpdateServerResolver factory, VirusDefinitionsDownloader instance) {
        return new VirusDefinitionsUpdater(factory, instance);
    }

    public static ResultFactory create(ContextProvider3 firstProvider, ContextProvider3 secondProvider) {
        return new ResultFactory(firstProvider, secondProvider);
    }

    @Override
    public VirusDefinitionsUpdater get() {
        // Java evaluates arguments left to right, so the first provider is always queried before
        // the second.
        return newInstance((UpdateServerResolver) firstProvider.get(), (VirusDefinitionsDownloader) secondProvider.get());
    }
}
