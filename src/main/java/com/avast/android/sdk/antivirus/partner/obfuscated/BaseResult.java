/*
 * Declares an empty abstract generic base type with no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class BaseResult<T> {}
