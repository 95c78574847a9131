// Stands in for the maker's compat library's system-service fetcher base: what each fetcher sets (the service's name, whether it may be cached, whether it is on).
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class BaseServiceFetcher<T> {
    protected String serviceName;
    protected boolean cacheable = true;
    protected boolean enabled = true;
}
