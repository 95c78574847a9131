package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Visibility of a [VisitableNode], described by its [VisibilityState].
 */
abstract class Visibility {
    abstract val visibilityState: VisibilityState
    abstract val rawName: String

    /**
     * Compares the visibility state of this visibility with that of [visibility].
     */
    fun compareVisibility(visibility: Visibility) = visibilityState.compareTo(visibility.visibilityState)

    /**
     * Delegates to the state, so two instances with equal states behave the same here.
     */
    fun isVisible() = visibilityState.isVisible()

    /**
     * sysGenerated is passed through unchanged from the caller.
     */
    abstract fun canRun(
        pipelineContext: ScanContext, coreResult: ScanResult3,
        visitableNode: VisitableNode, sysGenerated: Boolean
    ): Boolean

    abstract fun normalize(): Visibility

    /**
     * Prints only the state, so rawName never shows up in logs.
     */
    override fun toString() = visibilityState.toString()
}
