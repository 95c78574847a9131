package com.oplus.phonemanager.common.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.ad3
import com.avast.android.sdk.antivirus.partner.obfuscated.hw3
import com.avast.android.sdk.antivirus.partner.obfuscated.j24
import java.util.concurrent.ConcurrentHashMap

class NonStickyLiveData<T>(data: T) : hw3<T>(data) {

    // Per observer: true while a value set since its last delivery is still pending
    private val mObserverStateMap by lazy {
        ConcurrentHashMap<j24<in T>, Boolean>()
    }

    override fun f(owner: ad3, observer: j24<in T>) {
        // Registering resets the flag, so a value set before this call is never passed to this
        // observer. Only later j or m calls deliver.
        mObserverStateMap[observer] = false
        super.f(owner) {
            // Each j or m call delivers to this observer once, then the flag drops until the next
            // call.
            if (mObserverStateMap[observer] == true) {
                observer.d(it)
                mObserverStateMap[observer] = false
            }
        }
    }

    override fun g(observer: j24<in T>) {
        mObserverStateMap[observer] = false
        super.g(j24<T> {
            if (mObserverStateMap[observer] == true) {
                observer.d(it)
                mObserverStateMap[observer] = false
            }
        })
    }

    override fun j(value: T) {
        // Flags are set before super.j so they are already true if delivery happens during that
        // call.
        mObserverStateMap.forEach {
            mObserverStateMap[it.key] = true
        }
        super.j(value)
    }

    override fun k(observer: j24<in T>) {
        super.k(observer)
        mObserverStateMap.remove(observer)
    }

    override fun l(owner: ad3) {
        super.l(owner)
        // Drops the flags of every observer, not only those registered with this owner.
        mObserverStateMap.clear()
    }

    override fun m(value: T) {
        mObserverStateMap.forEach {
            mObserverStateMap[it.key] = true
        }
        super.m(value)
    }
}
