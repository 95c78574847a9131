package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The order in which the background auto scan runs the notification groups (a module's
 * category): safety first, then trash, storage and monitor; any other group after them.
 */
object PriorityResolver {
    private val GROUPS = listOf("safety", "trash", "storage", "monitor")

    fun getPriority(group: String?): Int {
        val index = GROUPS.indexOf(group)
        return if (index < 0) GROUPS.size else index
    }
}
