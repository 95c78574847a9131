/*
 * A versioned configuration holding the certificate and technique entry lists, both of which can
 * be replaced.
 */
package com.oplus.phonemanager.idleoptimize.landing.dao

data class LandingConfig(

    val version: Int,

    var certificate: ArrayList<CertificateBean>,
    var technique: ArrayList<CertificateBean>
)
