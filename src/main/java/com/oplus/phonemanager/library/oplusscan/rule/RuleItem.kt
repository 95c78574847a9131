/*
 * Holds one rule entry that Gson fills through the SerializedName keys, with every field a
 * nullable string. prepareDataBytes turns the hex pattern in data into a cached list of bytes, and
 * fills that list only once. toString prints only the non-null fields. equals and hashCode cover
 * the same 21 constructor fields, so the two stay consistent. The cached byte list plays no part
 * in either.
 */
package com.oplus.phonemanager.library.oplusscan.rule

import com.google.gson.annotations.SerializedName

data class RuleItem(
    @SerializedName("name") val name: String?,
    @SerializedName("pro") val pro: String?,
    @SerializedName("pro_val1") val proVal1: String?,
    @SerializedName("pro_val2") val proVal2: String?,
    @SerializedName("pro_val3") val proVal3: String?,
    @SerializedName("pro_val4") val proVal4: String?,
    @SerializedName("crc32") val crc32: String?,
    @SerializedName("size1") val size1: String?,
    @SerializedName("size2") val size2: String?,
    @SerializedName("size3") val size3: String?,
    @SerializedName("size4") val size4: String?,
    @SerializedName("size5") val size5: String?,
    @SerializedName("size6") val size6: String?,
    @SerializedName("path1") val path1: String?,
    @SerializedName("path2") val path2: String?,
    @SerializedName("path3") val path3: String?,
    @SerializedName("path4") val path4: String?,
    @SerializedName("data") val data: String?,
    @SerializedName("clazz") val clazz: String?,
    @SerializedName("method") val method: String?,
    @SerializedName("constant") val constant: String?,
) {
    /**
     * Stays null until prepareDataBytes runs, and is set back to null whenever data is null.
     */
    var formatedDataByteList: ArrayList<Byte?>? = null

    // Parses the hex pattern in data; '?' stands for a wildcard byte (null)
    fun prepareDataBytes() {
        if (this.data == null) {
            formatedDataByteList = null
            return
        }
        // Once the list is built, later calls keep it; data is a val, so it cannot go stale.
        if (null != formatedDataByteList) return
        val byteArrayList = arrayListOf<Byte?>()
        var index = 0
        // Example: "4A??0B" gives [0x4A, null, null, 0x0B]. "FF" is parsed as 255, and toByte
        // wraps it to -1.
        while (index < data.length) {
            if (data[index] == '?') {
                byteArrayList.add(null)
                index++
            } else {
                // Needs a second character to form a pair. With an odd trailing digit, as in
                // "4A1", index 2 has no partner, so the loop breaks and the lone "1" is dropped.
                if (index + 1 <= data.lastIndex) {
                    val hexCharPair = data.substring(index, index + 2)
                    // A pair that is not valid hex, such as "4?" or "zz", makes toInt(16) throw
                    // NumberFormatException.
                    byteArrayList.add(hexCharPair.toInt(16).toByte())
                    index += 2
                } else break
            }
        }
        formatedDataByteList = byteArrayList
    }

    override fun toString(): String {
        val strBuffer = StringBuilder("RuleItem(")
        if (name != null) strBuffer.append("name:$name,")
        if (pro != null) strBuffer.append(" pro:$pro,")
        if (proVal1 != null) strBuffer.append(" pro_val1:$proVal1,")
        if (proVal2 != null) strBuffer.append(" pro_val2:$proVal2,")
        if (proVal3 != null) strBuffer.append(" pro_val3:$proVal3,")
        if (proVal4 != null) strBuffer.append(" pro_val4:$proVal4,")
        if (crc32 != null) strBuffer.append(" crc32:$crc32,")
        if (size1 != null) strBuffer.append(" size1:$size1,")
        if (size2 != null) strBuffer.append(" size2:$size2,")
        if (size3 != null) strBuffer.append(" size3:$size3,")
        if (size4 != null) strBuffer.append(" size4:$size4,")
        if (size5 != null) strBuffer.append(" size5:$size5,")
        if (size6 != null) strBuffer.append(" size6:$size6,")
        if (path1 != null) strBuffer.append(" path1:$path1,")
        if (path2 != null) strBuffer.append(" path2:$path2,")
        if (path3 != null) strBuffer.append(" path3:$path3,")
        if (path4 != null) strBuffer.append(" path4:$path4,")
        if (data != null) strBuffer.append(" data:$data,")
        if (clazz != null) strBuffer.append(" clazz:$clazz,")
        if (method != null) strBuffer.append(" method:$method,")
        if (constant != null) strBuffer.append(" constant:$constant,")
        // Trims the comma left by the last field, so a rule with only name "a" prints as
        // RuleItem(name:a). With every field null the buffer ends in "(", nothing is trimmed, and
        // the result is RuleItem().
        if (strBuffer.endsWith(",")) strBuffer.setLength(strBuffer.length - 1)
        strBuffer.append(")")
        return strBuffer.toString()
    }

    /**
     * A prepared copy and an unprepared copy of the same rule are equal, because
     * formatedDataByteList is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RuleItem) return false

        if (name != other.name) return false
        if (pro != other.pro) return false
        if (proVal1 != other.proVal1) return false
        if (proVal2 != other.proVal2) return false
        if (proVal3 != other.proVal3) return false
        if (proVal4 != other.proVal4) return false
        if (crc32 != other.crc32) return false
        if (size1 != other.size1) return false
        if (size2 != other.size2) return false
        if (size3 != other.size3) return false
        if (size4 != other.size4) return false
        if (size5 != other.size5) return false
        if (size6 != other.size6) return false
        if (path1 != other.path1) return false
        if (path2 != other.path2) return false
        if (path3 != other.path3) return false
        if (path4 != other.path4) return false
        if (data != other.data) return false
        if (clazz != other.clazz) return false
        if (method != other.method) return false
        if (constant != other.constant) return false


        return true
    }

    /**
     * Folds the fields with a factor of 31, in the same order and over the same fields as equals,
     * with null counting as 0. Because of that, equal items always hash alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (pro?.hashCode() ?: 0)
        result = 31 * result + (proVal1?.hashCode() ?: 0)
        result = 31 * result + (proVal2?.hashCode() ?: 0)
        result = 31 * result + (proVal3?.hashCode() ?: 0)
        result = 31 * result + (proVal4?.hashCode() ?: 0)
        result = 31 * result + (crc32?.hashCode() ?: 0)
        result = 31 * result + (size1?.hashCode() ?: 0)
        result = 31 * result + (size2?.hashCode() ?: 0)
        result = 31 * result + (size3?.hashCode() ?: 0)
        result = 31 * result + (size4?.hashCode() ?: 0)
        result = 31 * result + (size5?.hashCode() ?: 0)
        result = 31 * result + (size6?.hashCode() ?: 0)
        result = 31 * result + (path1?.hashCode() ?: 0)
        result = 31 * result + (path2?.hashCode() ?: 0)
        result = 31 * result + (path3?.hashCode() ?: 0)
        result = 31 * result + (path4?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (clazz?.hashCode() ?: 0)
        result = 31 * result + (method?.hashCode() ?: 0)
        result = 31 * result + (constant?.hashCode() ?: 0)
        return result
    }
}
