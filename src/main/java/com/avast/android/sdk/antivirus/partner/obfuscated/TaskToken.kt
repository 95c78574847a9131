/*
 * Wraps a single read-only Identifier value, exposed as id.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class TaskToken(val id: Identifier)
