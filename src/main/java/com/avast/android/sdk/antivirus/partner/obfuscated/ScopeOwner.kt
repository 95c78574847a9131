/*
 * ViewModel that holds an optional Koin scope and closes it when the ViewModel is cleared.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.ViewModel
import org.koin.core.logger.Level
import org.koin.core.scope.Scope

class ScopeOwner : ViewModel() {

    var scope : Scope? = null

    override fun onCleared() {
        super.onCleared()
        scope?.let {
            // An already closed scope is skipped so it is never closed twice. The debug message is
            // only logged when the logger is at DEBUG level.
            if(it.isNotClosed()){
                val logger = it.logger
                val message = "Closing scope $scope"
                val level = Level.DEBUG
                if (logger.isAt(level)) {
                    logger.display(level, message)
                }
                it.close()
            }
        }
        // Cleared even when the scope was already closed, so the ViewModel keeps no reference to
        // it.
        scope = null
    }
}
