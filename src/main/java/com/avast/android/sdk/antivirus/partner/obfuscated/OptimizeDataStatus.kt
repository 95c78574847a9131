/*
 * Mutable status record whose equality and hash depend on name alone. Two records with the same
 * name are therefore equal whatever their flags or counts, and collapse into one entry in hash
 * sets.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class OptimizeDataStatus {

    var enabled: Boolean = false

    var status: Int = 0

    var count: Int = 0

    var name: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OptimizeDataStatus

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    /**
     * True only for status 1, so the default 0 reads as off.
     */
    fun isStatusOn(): Boolean {
        return this.status == 1
    }

    companion object {
    }
}
