/*
 * Declares a concrete subclass of a.d() with no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.content.a

class FormDataPartContent : a.d()
