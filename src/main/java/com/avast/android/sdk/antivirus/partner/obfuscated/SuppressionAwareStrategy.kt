/*
 * Attaches a suppressed exception with Throwable.addSuppressed when the Android SDK level is 19 or
 * higher, and otherwise hands it to the parent helper.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

open class SuppressionAwareStrategy : SuppressedExceptionHelper() {

    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        if (BuildVersion.sdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressedSafely(cause, exception)
        }
    }

    private object BuildVersion {
        /**
         * Read by reflection so the class still loads where the Android Build class is missing.
         * Any failure, or a value that is not a positive Int, gives null.
         */
        val SDK_INT: Int? = run {
            try {
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")[null]
            } catch (e: Throwable) {
                null
            }
                ?.let { it as? Int }
                ?.takeIf { it > 0 }
        }

        /**
         * An unknown SDK level counts as new enough, so addSuppressed is then called directly.
         */
        internal fun sdkAtLeast(version: Int) = SDK_INT?.let { it >= version } ?: true
    }
}
