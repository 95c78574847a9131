/*
 * Holds one clear task's id, cleared size, type, creation time and two free text fields, with
 * value equality over all six.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ClearTaskInfo(
    var id: Int? = null,
    var clearSize: Long = 0,
    var clearType: Int = 1,
    var createTime: Long = 0,
    var data1: String? = null,
    var data2: String? = null
)
{
    /**
     * Equal only when every field matches; a null id equals only another null id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClearTaskInfo) return false
        if (id != other.id) return false
        if (clearSize != other.clearSize) return false
        if (clearType != other.clearType) return false
        if (createTime != other.createTime) return false
        if (data1 != other.data1) return false
        if (data2 != other.data2) return false
        return true
    }

    /**
     * Hashes the same six fields as equals, with a null id or text counting as 0. Every field is a
     * var, so changing one while the object sits in a hash set or serves as a map key loses it
     * there.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + clearSize.hashCode()
        result = 31 * result + clearType
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (data1?.hashCode() ?: 0)
        result = 31 * result + (data2?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints ClearInfo with m-prefixed field names, not the class or property names.
        return "ClearInfo(mId=$id, mClearSize=$clearSize, mClearType=$clearType, mCreateTime=$createTime, mData1=$data1, mData2=$data2)"
    }
}
