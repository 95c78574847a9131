package com.avast.android.sdk.antivirus.partner.obfuscated

/** The HTTP client that the cloud-config SDK fetches the configs of one tracking app id with. */
class ConfigHttpClient(val appId: Long)
