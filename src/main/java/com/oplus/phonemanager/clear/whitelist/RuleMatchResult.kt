/*
 * How a path relates to a rule: equal to it, inside it, containing it, or unrelated.
 */
package com.oplus.phonemanager.clear.whitelist

enum class RuleMatchResult {
    FullMatch,
    SubMatch,
    ParentMatch,
    NoMatch;
}
