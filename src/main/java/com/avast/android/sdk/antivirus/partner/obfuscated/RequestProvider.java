/*
 * Exposes one lazily created provider through getInstance, but get() and createHelper() build a
 * new UpdateServerResolver on every call, so resolvers are not shared.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.UpdateServerResolver;

public final class RequestProvider implements InstanceProvider {
    @Override
    public UpdateServerResolver get() {
        return createHelper();
    }

    public abstract static class Holder {
        /**
         * The JVM initialises the holder class only on first access, and does so thread-safely.
         */
        public static final RequestProvider INSTANCE = new RequestProvider();
    }

    public static RequestProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static UpdateServerResolver createHelper() {
        return new UpdateServerResolver();
    }
}
