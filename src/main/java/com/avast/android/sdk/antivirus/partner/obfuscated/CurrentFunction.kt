package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The function the user is running now, so that its completion can be reported under its id
 * when it ends.
 */
class CurrentFunction {
    companion object a {
        @Volatile
        private var current: String? = null

        /**
         * Marks [function] as the one running now.
         */
        fun k(function: String) {
            current = function
        }

        /**
         * The function running now, or null.
         */
        fun b(): String? = current

        /**
         * Marks [function] as the one running now, for callers without the companion.
         */
        @JvmStatic
        fun o(function: String) = k(function)

        /**
         * Forgets the function that was running.
         */
        @JvmStatic
        fun i() {
            current = null
        }
    }
}
