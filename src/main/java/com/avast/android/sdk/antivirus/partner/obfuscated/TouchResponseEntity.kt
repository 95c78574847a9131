package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Equality and hashing use all six fields, including the mutable ones. Changing mCurrentCount,
 * mResponseTime or mUpdateCount while the object is a map key or set member breaks lookups.
 */
class TouchResponseEntity(
    val mTouchTime: String,
    var mCurrentCount: Int,
    var mResponseTime: Int = 0,
    var mUpdateCount: Int = 0,
    val mData1: String = "",
    val mData2: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TouchResponseEntity) {
            return false
        }
        if (this.mTouchTime != other.mTouchTime) {
            return false
        }
        if (this.mCurrentCount != other.mCurrentCount) {
            return false
        }
        if (this.mResponseTime != other.mResponseTime) {
            return false
        }
        if (this.mUpdateCount != other.mUpdateCount) {
            return false
        }
        if (this.mData1 != other.mData1) {
            return false
        }
        if (this.mData2 != other.mData2) {
            return false
        }
        return true
    }

    /**
     * Uses the same fields as equals with the usual 31 multiplier, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = mTouchTime.hashCode()
        result = 31 * result + mCurrentCount.hashCode()
        result = 31 * result + mResponseTime.hashCode()
        result = 31 * result + mUpdateCount.hashCode()
        result = 31 * result + mData1.hashCode()
        result = 31 * result + mData2.hashCode()
        return result
    }

    override fun toString(): String {
        return "TouchResponseEntity(mTouchTime=" +
                this.mTouchTime +
                ", mCurrentCount=" +
                this.mCurrentCount +
                ", mResponseTime=" +
                this.mResponseTime +
                ", mUpdateCount=" +
                this.mUpdateCount +
                ", mData1=" +
                this.mData1 +
                ", mData2=" +
                this.mData2 +
                ")"
    }

}
