/*
 * Failure result that carries an error code and message; code() returns that errorCode and
 * successful() is false.
 */
package com.oplus.phonemanager.library.oplusscan.interfaces

class OScannerFailedResult(val errorCode: Int, val errorMsg: String): OScannerResult {
    override fun successful(): Boolean {
        return false
    }

    override fun code(): Int {
        return errorCode
    }

}
