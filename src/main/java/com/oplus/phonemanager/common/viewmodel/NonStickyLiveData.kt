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

    // Per observer: the wrapper that is actually registered with LiveData
    private val mWrapperMap by lazy {
        ConcurrentHashMap<Observer<in T>, Observer<in T>>()
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Registering resets the flag, so a value set before this call is never passed to this
        // observer. Only later postValue or setValue calls deliver.
        mObserverStateMap[observer] = false
        val wrapper = Observer<T> {
            // Each postValue or setValue call delivers to this observer once, then the flag drops until the next
            // call.
            if (mObserverStateMap.replace(observer, true, false)) {
                observer.onChanged(it)
            }
        }
        mWrapperMap[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        mObserverStateMap[observer] = false
        val wrapper = Observer<T> {
            if (mObserverStateMap.replace(observer, true, false)) {
                observer.onChanged(it)
            }
        }
        mWrapperMap[observer] = wrapper
        super.observeForever(wrapper)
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
        val original: Observer<in T> = mWrapperMap.entries.firstOrNull { it.value === observer }?.key ?: observer
        val registered: Observer<in T> = mWrapperMap.remove(original) ?: observer
        super.removeObserver(registered)
        mObserverStateMap.remove(original)
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        // Keeps the flags only of observers that are still registered.
        mObserverStateMap.keys.retainAll(mWrapperMap.keys)
    }

    override fun setValue(value: T) {
        mObserverStateMap.forEach {
            mObserverStateMap[it.key] = true
        }
        super.setValue(value)
    }
}
