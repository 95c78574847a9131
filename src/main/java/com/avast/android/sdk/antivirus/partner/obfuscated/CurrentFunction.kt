package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The function the user is running now, so that its completion can be reported under its id
 * when it ends.
 */
class CurrentFunction {
    companion object {
        @Volatile
        private var current: String? = null

        /**
         * Marks [function] as the one running now.
         */
        fun setRunning(function: String) {
            current = function
        }

        /**
         * The function running now, or null.
         */
        fun getRunning(): String? = current

        /**
         * Marks [function] as the one running now, for callers without the companion.
         */
        @JvmStatic
        fun markRunning(function: String) = setRunning(function)

        /**
         * Forgets the function that was running.
         */
        @JvmStatic
        fun clearRunning() {
            current = null
        }
    }
}
