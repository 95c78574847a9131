/*
 * Value type naming an array type as a class id plus its nesting depth. Equality and hashing use
 * both fields, so the same class at another depth is a different key.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public data class ArrayClassId(
    public val classId: ClassId,
    public val arrayDimensions: Int
) {

    /**
     * Wraps the class id's own string once per dimension: depth 2 gives
     * kotlin/Array<kotlin/Array<...>> around it, and depth 0 gives the class id alone.
     */
    override fun toString(): String = buildString {
        repeat(arrayDimensions) {
            append("kotlin/Array<")
        }
        append(classId)
        repeat(arrayDimensions) {
            append(">")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArrayClassId) return false

        if (classId != other.classId) return false
        if (arrayDimensions != other.arrayDimensions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = classId.hashCode()
        result = 31 * result + arrayDimensions
        return result
    }
}
