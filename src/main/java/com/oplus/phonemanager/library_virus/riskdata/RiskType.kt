/*
 * Describes one threat by category, subcategory and level, plus a set of source codes. equals and
 * hashCode use only the first three fields. Two RiskTypes with different riskSource sets therefore
 * compare equal and collapse into one entry in a hashed collection. toString does print the
 * sources.
 */
package com.oplus.phonemanager.library_virus.riskdata

/**
 * desc: <p> 威胁类型,包括威胁种类riskTypeFirst,风险细分riskTypeSecond,风险等级,来源riskSource</p>
 */
class RiskType {

    var riskTypeFirst: String = ""
    var riskTypeSecond: String = ""
    var riskLevel: Int = 0
    /**
     * The set is created on first access, and toString reads it, so logging an object creates an
     * empty set.
     */
    val riskSource: HashSet<Int> by lazy { HashSet<Int>() }

    constructor(riskTypeFirst: String = "", riskTypeSecond: String = "", riskLevel: Int) {
        this.riskTypeFirst = riskTypeFirst
        this.riskTypeSecond = riskTypeSecond
        this.riskLevel = riskLevel
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != RiskType::class.java) return false
        other as RiskType
        if (riskTypeFirst != other.riskTypeFirst) return false
        if (riskTypeSecond != other.riskTypeSecond) return false
        if (riskLevel != other.riskLevel) return false
        return true
    }

    /**
     * The fields used here are var. Changing one after the object is stored in a hashed collection
     * leaves it in the wrong bucket.
     */
    override fun hashCode(): Int {
        var result = riskTypeFirst.hashCode()
        result = 31 * result + riskTypeSecond.hashCode()
        result = 31 * result + riskLevel
        return result
    }

    override fun toString(): String {
        return "RiskType(riskTypeFirst='$riskTypeFirst', riskTypeSecond='$riskTypeSecond', riskLevel=$riskLevel, riskSource=$riskSource)"
    }


}
