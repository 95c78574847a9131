/*
 * Empty class with no state and only default behaviour.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class Placeholder7
