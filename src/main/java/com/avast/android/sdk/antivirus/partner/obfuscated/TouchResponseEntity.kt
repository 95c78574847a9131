/*
 * Holds one touch timestamp string with three counters and two extra strings, and gives it value
 * equality over every field and a readable string form.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Equality and hashing use all six fields, including the mutable ones. Changing currentCount,
 * responseTime or updateCount while the object is a map key or set member breaks lookups.
 */
class TouchResponseEntity(
    val touchTime: String,
    var currentCount: Int,
    var responseTime: Int = 0,
    var updateCount: Int = 0,
    val data1: String = "",
    val data2: String = ""
) {
    /**
     * Compares the fields in declaration order and stops at the first difference; a different
     * class or null fails the type check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TouchResponseEntity) {
            return false
        }
        if (this.touchTime != other.touchTime) {
            return false
        }
        if (this.currentCount != other.currentCount) {
            return false
        }
        if (this.responseTime != other.responseTime) {
            return false
        }
        if (this.updateCount != other.updateCount) {
            return false
        }
        if (this.data1 != other.data1) {
            return false
        }
        if (this.data2 != other.data2) {
            return false
        }
        return true
    }

    /**
     * Mixes the same six fields as equals in the same order with the multiply-by-31 scheme, so
     * equal objects get equal hashes. Each Int field contributes its own value.
     */
    override fun hashCode(): Int {
        var result = touchTime.hashCode()
        result = 31 * result + currentCount.hashCode()
        result = 31 * result + responseTime.hashCode()
        result = 31 * result + updateCount.hashCode()
        result = 31 * result + data1.hashCode()
        result = 31 * result + data2.hashCode()
        return result
    }

    /**
     * Lists all six fields in constructor order, which makes the fields that equals compares
     * visible in logs.
     */
    override fun toString(): String {
        return "TouchResponseEntity(touchTime=" +
                this.touchTime +
                ", currentCount=" +
                this.currentCount +
                ", responseTime=" +
                this.responseTime +
                ", updateCount=" +
                this.updateCount +
                ", data1=" +
                this.data1 +
                ", data2=" +
                this.data2 +
                ")"
    }

}
