/*
 * Memberless marker that pairs a config type with a WebSocketExtension over it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface ConfigurableExtension<ConfigType, ExtensionType : WebSocketExtension<ConfigType>>
