package com.brarilia.mavapi;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

/**
 * Immutable settings for MavapiAPC.initialize, created through Builder.
 */
public class MavapiAPCConfig {
    private Context context;
    private String apiKey;
    private Proxy proxy;
    private APCUrl apcUrl;
    private String reserved;

    private MavapiAPCConfig(String apiKey, Proxy proxy, APCUrl apcUrl, String reserved, Context context) {
        this.apiKey = apiKey;
        this.context = context;
        this.proxy = proxy;
        this.apcUrl = apcUrl;
        this.reserved = reserved;
    }

    public APCUrl getApcUrl() {
        return apcUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public Context getContext() {
        return context;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public String getReserved() {
        return reserved;
    }

    public static class Proxy {
        private String url;
        private int port;

        public Proxy(String url, int port) {
            this.url = url;
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public String getUrl() {
            return url;
        }

    }

    public static class APCUrl {
        private String url;
        private String countryCode;

        public APCUrl(String url, String countryCode) {
            this.url = url;
            // countryCode must be non-null. It is stored lowercased so it can be compared with the
            // lowercased ISO list in Builder.setApcUrl.
            this.countryCode = countryCode.toLowerCase();
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getUrl() {
            return url;
        }

    }

    public static class Builder {
        /**
         * The empty default makes initialize reject a config that never had a key set.
         */
        private String apiKey = "";
        private Proxy proxy = null;
        private APCUrl apcUrl = null;
        private String reserved = null;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MavapiAPCConfig build() {
            return new MavapiAPCConfig(apiKey, proxy, apcUrl, reserved, context);
        }

        /**
         * Set a specific URL to communicate with APC instead of the default one.
         * This URL value will be ignored if given country code is not valid.
         * All country codes are standard ISO country codes using 2-letter values (e.g. "de")
         */
        public Builder setApcUrl(APCUrl apcUrl) {
            // Check if countryCode is valid
            for (String country : Locale.getISOCountries()) {
                // Both sides are lowercase, so "DE" and "de" are both accepted. An unknown code
                // leaves any previously set apcUrl in place.
                if (country.toLowerCase().equals(apcUrl.countryCode)) {
                    this.apcUrl = apcUrl;
                    return this;
                }
            }
            Log.e("MavapiAPCConfig.Builder", String.format("Country code '%s' is not a valid one", apcUrl.countryCode));
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setProxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        /**
         * @param reserved A string with a max length of 64 characters. The given string will be changed to fit that condition
         * @return the Builder
         */
        public Builder setReserved(String reserved) {
            // reserved must be non-null. For example, a 100-character string keeps its first 64
            // characters, and shorter strings are kept whole.
            this.reserved = reserved.substring(0, Math.min(reserved.length(), 64));
            return this;
        }
    }
}
