/*
 * Base for file-type matchers: each subclass reports its RuleType and whether a file fits it,
 * holds a lazily created rule list, and may receive a shared cancel flag.
 */
package com.oplus.phonemanager.library.oplusscan.rule

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

abstract class RuleMatcher {

    val rules by lazy {
        mutableListOf<Rule>()
    }
    private var forceCancel: AtomicBoolean? = null

    abstract val type: RuleType

    abstract fun checkFileIsMyType(filePath: File): Boolean

    /**
     * Only the type decides equality and hashing, so two matchers of the same type count as
     * duplicates in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RuleMatcher) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    fun setForceCancelFlag(cancelFlag: AtomicBoolean) {
        forceCancel = cancelFlag
    }
}
