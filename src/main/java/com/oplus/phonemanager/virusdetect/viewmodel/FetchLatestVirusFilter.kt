/*
 * Keeps an InfectedApp only when its isGameNoISBN check returns true, so it can serve as a filter
 * predicate.
 */
package com.oplus.phonemanager.virusdetect.viewmodel

import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp

/**
 * Filter used by fetchLatestVirusFromDB.
 */
internal object FetchLatestVirusFilter : (InfectedApp) -> Boolean {
    override operator fun invoke(app: InfectedApp): Boolean {
        return app.isGameNoISBN()
    }
}
