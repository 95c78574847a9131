/*
 * Exposes one shared factory instance, held in a nested holder class, whose get returns a newly
 * constructed ProvidedService on every call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ProvidedServiceFactory implements Factory {
    public static ProvidedServiceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static ProvidedService createInstance() {
        return new ProvidedService();
    }

    @Override
    public ProvidedService get() {
        return createInstance();
    }

    public abstract static class SingletonHolder {
        public static final ProvidedServiceFactory INSTANCE = new ProvidedServiceFactory();
    }
}
