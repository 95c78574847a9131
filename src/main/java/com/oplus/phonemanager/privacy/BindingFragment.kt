/*
 * Gives fragments a typed view binding: subclasses build it in createBinding, onCreateView stores
 * it on the root view's tag, and onViewCreated reads it back and hands it to onBoundViewCreated,
 * so no binding field is kept.
 */
package com.oplus.phonemanager.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BindingFragment<T : ViewBinding> : Fragment() {

    companion object {
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): T

    /**
     * Overrides should call super, because this default is the only place Fragment.onViewCreated
     * is reached.
     */
    open fun onBoundViewCreated(binding: T, savedInstanceState: Bundle?) {
        super.onViewCreated(binding.root, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = createBinding(inflater, container, savedInstanceState).apply {
        // The binding is stored on its root view so onViewCreated can retrieve it
        root.setTag(Int.MAX_VALUE, this)
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        val binding = view.getTag(Int.MAX_VALUE) as T
        onBoundViewCreated(binding, savedInstanceState)
    }
}
