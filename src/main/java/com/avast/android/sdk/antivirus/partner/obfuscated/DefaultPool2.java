/*
 * An LruPool whose only change is passing 16 to the parent constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class DefaultPool2 extends LruPool {
	public DefaultPool2() {
		super(16);
	}
}
