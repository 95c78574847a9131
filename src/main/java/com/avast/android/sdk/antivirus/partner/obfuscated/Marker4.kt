package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Generic type marker with no members; implementers only fix the type argument.
 */
interface Marker4<T>
