package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Processes a subject of type [TSubject] within the given context.
 */
internal abstract class Pipeline<TSubject : Any, TContext : Any>(val context: TContext) :
    CoroutineScope {

    /**
     * Executes the pipeline on the specified initial subject. Returns the execution result.
     */
    abstract suspend fun execute(initial: TSubject): TSubject

    /**
     * Awaits the current subject.
     */
    abstract suspend fun awaitSubject(): TSubject

    /**
     * Returns the current subject.
     */
    abstract val subject: TSubject

    /**
     * Proceeds with a requested subject.
     */
    abstract suspend fun proceedWith(subject: TSubject): TSubject

    /**
     * Finishes pipeline execution.
     */
    abstract fun finish()
}
