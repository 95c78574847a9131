/*
 * Declares ObjectSerializer as a bodiless ValueSerializer for Any values.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ObjectSerializer : ValueSerializer<Any>
