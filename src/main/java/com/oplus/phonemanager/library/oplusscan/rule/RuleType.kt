/*
 * Names the kinds of rules a matcher can report, each with a lowercase label.
 */
package com.oplus.phonemanager.library.oplusscan.rule

enum class RuleType(val typeName: String) {
    AXML("axml"),
    ZIP("zip"),
    FILE("file"),
    DEX("dex"),
}
