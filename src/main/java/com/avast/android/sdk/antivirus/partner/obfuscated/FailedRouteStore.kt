/*
 * Keeps failed routes in a set guarded by the instance lock; adding a duplicate or removing an
 * absent route changes nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class FailedRouteStore {
    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized
    fun removeFailedRoute(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailedRoute(route: Route): Boolean {
        return failedRoutes.contains(route)
    }
}
