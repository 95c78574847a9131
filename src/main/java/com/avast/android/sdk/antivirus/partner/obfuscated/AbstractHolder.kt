/*
 * Declares an empty abstract generic base with one type parameter and no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class AbstractHolder<T>
