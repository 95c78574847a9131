/*
 * Single-method factory that produces a ci0 from a given wu3.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface TaskCreator {

    fun create(module: wu3): ci0

}
