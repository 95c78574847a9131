/*
 * Carries one action with optional headers and params, in a log-friendly form.
 */
package com.oplus.base.process

import androidx.annotation.Keep

@Keep
class Request(val action: String, val headers: String?, val params: String?) {
    override fun toString(): String = "action=$action, headers=$headers, params=$params"
}
