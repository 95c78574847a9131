/*
 * Configures dialogs by overriding the DialogConfig factory methods: a SauDialog for a context and
 * number, and a LoadingDialog for loading. The constructor is private, so instances come only from
 * Builder.build. setListener and setCapacity hand their values to the parent builder and return
 * the builder so calls can be chained.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class CacheConfig extends DialogConfig {

    @Override
    public SauDialogBase createDialog(Context context, Integer num) {
        return new SauDialog(context, num);
    }

    @Override
    public BaseDialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }

    public static class Builder extends DialogConfig.Builder {
        public Builder(Context context, int i) {
            super(context, i);
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }

        public Builder setListener(DialogCallback dialogCallback) {
            super.applyListener(dialogCallback);
            return this;
        }

        public Builder setCapacity(int i) {
            super.applyCapacity(i);
            return this;
        }
    }

    private CacheConfig(Builder builder) {
        super(builder);
    }
}
