/*
 * Declares LongFlow as an implementation of i62 with type argument Long.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class LongFlow : i62<Long>
