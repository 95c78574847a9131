/*
 * Holds one cached similarity entry for a path, with equality, hashing and text built over all
 * five fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class SimilarCacheInfo2(path: String, centerNum: Int, isCluster: Boolean, isCandidate: Boolean, isInResult: Boolean) {
    val path: String = path
    val centerNum = centerNum
    val isCluster  = isCluster
    val isCandidate = isCandidate
    val isInResult = isInResult

    /**
     * Two entries are equal only when the path, centerNum and all three flags match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimilarCacheInfo2) return false

        if (path != other.path) return false
        if (centerNum != other.centerNum) return false
        if (isCluster != other.isCluster) return false
        if (isCandidate != other.isCandidate) return false
        return isInResult == other.isInResult
    }

    override fun hashCode(): Int {
        // Built from the same five fields that equals compares, so equal entries always hash
        // alike.
        var result = path.hashCode()
        result = 31 * result + centerNum
        result = 31 * result + isCluster.hashCode()
        result = 31 * result + isCandidate.hashCode()
        result = 31 * result + isInResult.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed name is SimilarCacheInfo, without the 2.
        return "SimilarCacheInfo(path=$path, centerNum=$centerNum, isCluster=$isCluster, isCandidate=$isCandidate, isInResult=$isInResult)"
    }
}
