/*
 * Receives permission problems, reported separately as warnings and as errors.
 */
package com.avast.android.sdk.antivirus.partner

interface ErrorObserver {
    fun onPermissionWarning(permission: String)
    fun onPermissionError(permission: String)
}
