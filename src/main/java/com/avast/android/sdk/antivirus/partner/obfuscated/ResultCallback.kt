/*
 * Declares a single callback that receives one result of type O.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface ResultCallback<O> {
    public fun onResult(result: O)
}
