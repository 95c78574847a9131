/*
 * Package visibility state: not public by its flag, shown as public with a package note, and
 * normalized to protected.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public object PackageVisibility :
    VisibilityState("package", false) {
    /**
     * Equal to itself, ranked above any private state, and below every other state, e.g. protected
     * gives -1.
     */
    override fun compareTo(visibility: VisibilityState): Int? {
        return if (this === visibility) {
            0
        } else if (VisibilityStates.isPrivate(visibility)) {
            1
        } else {
            -1
        }
    }

    override val internalDisplayName: String
        get() = "public/*package*/"

    override fun normalize(): VisibilityState {
        return VisibilityStates.Protected
    }
}
