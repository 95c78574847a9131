// Stand-in for the maker's cloud-config SDK: a subscription that can be cancelled.
package com.heytap.nearx.cloudconfig.observable

interface Disposable {
    fun dispose()

    fun isDisposed(): Boolean
}
