/*
 * A Gson-mapped click target that pairs an action with a package setting, where the literal self
 * resolves to a fixed package name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class ClickConfig(@SerializedName("action") val action: String, @SerializedName("package") private val packageConfig: String) {

    /**
     * Resolved on each read, and any value other than self passes through unchanged.
     */
    val packageName: String
        get() {
            return if (packageConfig == "self") {
                "com.oplus.phonemanager"
            } else {
                packageConfig
            }
        }

    /**
     * Backslashes are escaped before commas, which keeps keys distinct. Package a,b with action c
     * gives a\,b,c, which cannot match package a with action b,c, written a,b\,c.
     */
    fun getUniqueKey(): String {
        return packageName.toKeyPart() + "," + action.toKeyPart()
    }

    /**
     * Compares the raw packageConfig, so self and the package it resolves to give the same unique
     * key but are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickConfig) return false

        if (action != other.action) return false
        if (packageConfig != other.packageConfig) return false

        return true
    }

    override fun hashCode(): Int {
        var result = action.hashCode()
        result = 31 * result + packageConfig.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClickConfig(action=$action, pkgConfig=$packageConfig)"
    }
}

/** One part of a unique key: commas (the key's separator) and backslashes are escaped. */
private fun String.toKeyPart(): String = replace("\\", "\\\\").replace(",", "\\,")
