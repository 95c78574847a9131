/*
 * Supplies two type parts that may each be absent, one simple and one abstract.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface PairProvider {
	public fun firstPart(): SimpleKotlinType?
	public fun secondPart(): AbstractKotlinType?
}
