/*
 * Keeps three reflective Field objects given at construction and adds no behavior to BaseHolder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Field

class ViewFieldHolder(
    private val hField: Field,
    private val servedViewField: Field,
    private val nextServedViewField: Field
) : BaseHolder() {
}
