/*
 * Looks up a service by its class and returns it typed as T.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ServiceLocator
{
    fun <T> getService(type: Class<out T>): T
}
