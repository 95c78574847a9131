/*
 * Lets subclasses give their element count through count, which the final size property returns to
 * collection callers.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.AbstractCollection

abstract class AbstractSizedCollection<E> protected constructor() : AbstractCollection<E>(), Collection<E> {
    abstract val count: Int

    final override val size: Int
        get() = count
}
