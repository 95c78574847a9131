/*
 * Abstract set base that makes subclasses supply their own add and size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.AbstractSet

abstract class AbstractCountedSet<E> protected constructor() : AbstractSet<E>(), Set<E> {
    abstract override fun add(element: E): Boolean
    abstract override val size: Int
}
