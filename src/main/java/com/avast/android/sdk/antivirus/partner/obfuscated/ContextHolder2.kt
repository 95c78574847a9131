/*
 * Class implementing ContextInitializer, with no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ContextHolder2 : ContextInitializer
