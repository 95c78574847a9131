/*
 * Lazily compiles, once, a pattern matching runs of ASCII digits.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import java.util.regex.Pattern

internal val numberPattern: Pattern by lazy { Pattern.compile("[0-9]+") }
