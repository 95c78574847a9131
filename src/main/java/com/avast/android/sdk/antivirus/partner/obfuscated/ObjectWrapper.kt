/*
 * Fixes TypedBase's type parameter to Any and adds nothing else.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ObjectWrapper : TypedBase<Any>()
