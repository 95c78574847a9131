/*
 * Builds a URL's authority text: the encoded user-and-password part, then one of two host forms,
 * chosen by comparing l() with zero and with k().e().
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.URLUtilsKt
import io.ktor.http.Url

internal fun Url.authority(): String {
    return buildString {
        append(this@authority.encodedUserAndPassword())
        if (this@authority.l() != 0 && this@authority.l() != this@authority.k().e()) {
            append(URLUtilsKt.g(this@authority))
        } else {
            append(this@authority.g())
        }
    }
}

internal fun Url.encodedUserAndPassword(): String {
    return buildString {
        URLUtilsKt.f(this, this@encodedUserAndPassword.f(), this@encodedUserAndPassword.c())
    }
}
