package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The remote config's filtering rules: each rule is an event type path ("1.2"), and an event whose
 * types start with a rule's path is blocked.
 */
class TopicFilter {

    @Volatile
    private var rules: List<List<Int>> = emptyList()

    fun update(filteringRules: List<String>) {
        rules = filteringRules.mapNotNull { rule ->
            rule.split('.').map { it.trim().toIntOrNull() ?: return@mapNotNull null }
        }
    }

    fun isBlocked(types: List<Int>): Boolean =
        rules.any { rule -> rule.isNotEmpty() && types.size >= rule.size && types.subList(0, rule.size) == rule }
}
