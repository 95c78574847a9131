/*
 * Abstract read-only Collection of Any whose members all come from subclasses.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class ObjectCollection : Collection<Any>
