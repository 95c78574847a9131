/*
 * Generic class implementing Placeholder with no members of its own; T exists only in the type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class TypedPlaceholder<T> : Placeholder
