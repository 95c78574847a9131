/*
 * Property delegate that holds one value and offers a veto hook before each write and a
 * notification hook after it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public abstract class ObservableProperty<V> constructor(value: V) : PropertyDelegate<Any?, V> {
    private var value: V

    protected open fun beforeValueChange(property: Callable2<*>, oldValue: V, newValue: V): Boolean {
        return true
    }

    protected open fun onValueChanged(property: Callable2<*>, oldValue: V, newValue: V) {
    }

    override fun getValue(thisRef: Any?, property: Callable2<*>): V {
        return value
    }

    override fun setValue(thisRef: Any?, property: Callable2<*>, value: V) {
        val oldValue = this.value
        // A false result discards the write and skips onValueChanged, so the old value is kept.
        if (!beforeValueChange(property, oldValue, value)) {
            return
        }
        this.value = value
        // This runs after the store, so getValue called inside the callback already returns the
        // new value.
        onValueChanged(property, oldValue, value)
    }

    override fun toString(): String {
        return "ObservableProperty(value=${value})"
    }

    init {
        this.value = value
    }
}
