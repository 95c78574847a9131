/*
 * Declares an empty generic class with one type parameter and no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class BaseWrapper<Base>
