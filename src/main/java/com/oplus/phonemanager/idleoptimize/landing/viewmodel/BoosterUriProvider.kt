/*
 * Parses the content URI once, on first access, and reuses it.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.net.Uri

internal val boosterUri: Uri by lazy { Uri.parse("content://com.oplus.appbooster.optimize_state/optimizable/count") }
