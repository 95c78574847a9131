package com.avast.android.sdk.antivirus.partner.shields.appinstallshield

/**
 * An enum for the action that happened.
 */
public enum class Action {
    INSTALL,
    UPDATE,
    /**
     * Used for any intent action other than package added or replaced.
     */
    OTHER
}
