/*
 * Extends ScanContext with a getter for an AbstractKotlinType holder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface BalanceSource: ScanContext {
   fun getBalanceHolder(): AbstractKotlinType
}
