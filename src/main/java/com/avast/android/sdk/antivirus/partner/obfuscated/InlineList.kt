package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Helper to add objects to a list without excess allocation for empty
 * collection and one element collection.
 */
internal object InlineList {
    @Suppress("NOTHING_TO_INLINE")
    inline fun wrap(holder: Any? = null) = holder

    @Suppress("NOTHING_TO_INLINE")
    inline fun append(holder: Any?, element: Any?): Any? {
        return when {
            holder == null -> wrap(element)
            holder is ArrayList<*> -> holder.apply {
                @Suppress("UNCHECKED_CAST")
                (holder as ArrayList<Any?>).add(element)
            }
            else -> ArrayList<Any?>(4).apply {
                add(holder)
                add(element)
            }
        }.let { wrap(it) }
    }

}
