/*
 * Checked exception declared by AvSdk.init and setConfig; it carries only a message.
 */
package com.avast.android.sdk.antivirus.partner

class InvalidConfigException(message: String?) : Exception(message)
