/*
 * Supplies an HttpClient2 built by ProviderModule from the AnalyticsConfig of a wrapped provider.
 * get() asks that provider again on every call, so nothing is cached here.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class AssetProviderFactory implements Provider2<HttpClient2> {
  public final ContextProvider3<AnalyticsConfig> contextProvider;

  public AssetProviderFactory(ContextProvider3<AnalyticsConfig> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HttpClient2 get() {
    return provide(contextProvider.get());
  }

  public static AssetProviderFactory create(
      ContextProvider3<AnalyticsConfig> contextProvider) {
    return new AssetProviderFactory(contextProvider);
  }

  /**
   * Static path for callers that already hold a config; the client goes through
   * Preconditions2.checkNotNull.
   */
  public static HttpClient2 provide(AnalyticsConfig analyticsConfig) {
    return Preconditions2.checkNotNull(ProviderModule.INSTANCE.provideHttpClient(analyticsConfig));
  }
}
