/*
 * Final class with no fields or methods beyond the default constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class Placeholder12 {

}
