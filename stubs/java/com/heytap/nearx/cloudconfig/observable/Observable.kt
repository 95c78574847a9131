// Stand-in for the maker's cloud-config SDK: a value produced on subscribe and handed to the subscriber (or its error).
package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.atomic.AtomicBoolean

class Observable<T>(private val source: () -> T) {
    private var subscribeScheduler: Scheduler? = null
    private var observeScheduler: Scheduler? = null

    /** The value is produced on scheduler. */
    fun subscribeOn(scheduler: Scheduler): Observable<T> = apply { subscribeScheduler = scheduler }

    /** The subscriber is called on scheduler. */
    fun observeOn(scheduler: Scheduler): Observable<T> = apply { observeScheduler = scheduler }

    @JvmOverloads
    fun subscribe(onNext: (T) -> Unit, onError: ((Throwable) -> Unit)? = null): Disposable {
        val disposed = AtomicBoolean(false)
        val produce = Runnable {
            val result = runCatching { source() }
            val deliver = Runnable {
                if (!disposed.get()) {
                    result.fold({ onNext(it) }, { onError?.invoke(it) })
                }
            }
            observeScheduler?.execute(deliver) ?: deliver.run()
        }
        subscribeScheduler?.execute(produce) ?: produce.run()
        return object : Disposable {
            override fun dispose() {
                disposed.set(true)
            }

            override fun isDisposed(): Boolean = disposed.get()
        }
    }
}
