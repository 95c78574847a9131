package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The tags of every [AlfLogger] created so far.
 */
object TagRegistry {
    val tags: MutableSet<String> = CopyOnWriteArraySet()

    fun register(tag: String) {
        tags.add(tag)
    }
}
