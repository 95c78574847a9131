/*
 * Common shape of every scan result: a success flag and an integer code.
 */
package com.oplus.phonemanager.library.oplusscan.interfaces

interface OScannerResult {
    fun successful(): Boolean
    fun code(): Int
}
