package com.oplus.phonemanager.idleoptimize.landing.dao

/**
 * One certificate or technique entry; every field except comment has a default, and imageId
 * defaults to -1.
 */
data class CertificateBean(
    val comment: String,
    var title: String? = "",
    var topTitle: String? = "",
    var content: String? = "",
    val image: String? = "",
    val detailImage: String? = "",
    val imageId: Int? = -1,
)
