/*
 * Per-path record of similar-image context: center number plus cluster, candidate and result
 * flags.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.cache

data class SimilarCacheInfo(var path: String, var centerNum: Int, var isCluster: Boolean, var isCandidate: Boolean, var isInResult: Boolean)
