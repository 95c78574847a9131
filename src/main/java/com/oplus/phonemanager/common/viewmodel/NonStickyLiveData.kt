package com.oplus.phonemanager.common.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

class NonStickyLiveData<T>(data: T) : MutableLiveData<T>(data) {

    // Per observer: true while a value set since its last delivery is still pending
    private val mObserverStateMap by lazy {
        ConcurrentHashMap<Observer<in T>, Boolean>()
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Registering resets the flag, so a value set before this call is never passed to this
        // observer. Only later postValue or setValue calls deliver.
        mObserverStateMap[observer] = false
        super.observe(owner) {
            // Each postValue or setValue call delivers to this observer once, then the flag drops until the next
            // call.
            if (mObserverStateMap[observer] == true) {
                observer.onChanged(it)
                mObserverStateMap[observer] = false
            }
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        mObserverStateMap[observer] = false
        super.observeForever(Observer<T> {
            if (mObserverStateMap[observer] == true) {
                observer.onChanged(it)
                mObserverStateMap[observer] = false
            }
        })
    }

    override fun postValue(value: T) {
        // Flags are set before super.postValue so they are already true if delivery happens during that
        // call.
        mObserverStateMap.forEach {
            mObserverStateMap[it.key] = true
        }
        super.postValue(value)
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        mObserverStateMap.remove(observer)
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        // Drops the flags of every observer, not only those registered with this owner.
        mObserverStateMap.clear()
    }

    override fun setValue(value: T) {
        mObserverStateMap.forEach {
            mObserverStateMap[it.key] = true
        }
        super.setValue(value)
    }
}
