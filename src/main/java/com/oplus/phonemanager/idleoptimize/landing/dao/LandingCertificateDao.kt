/*
 * A mutable name and value pair of strings, both starting out empty.
 */
package com.oplus.phonemanager.idleoptimize.landing.dao

class LandingCertificateDao {
    var name: String = ""
    var value: String = ""
}
