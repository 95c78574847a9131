package com.avast.android.sdk.antivirus.partner.obfuscated

internal object ProtectedStaticModifier : VisibilityState("protected_static", true) {
    /**
     * The display text keeps protected visibility and notes the static form in a comment.
     */
    override val displayName: String
        get() = "protected/*protected static*/"

    override val counterpart: VisibilityState
        get() = Visibilities.Protected
}
