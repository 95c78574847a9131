/*
 * Empty abstract class with no members, usable only as a supertype.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class BaseHandler {
}
