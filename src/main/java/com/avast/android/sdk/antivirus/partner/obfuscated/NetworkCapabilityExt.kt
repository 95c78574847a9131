/*
 * Extension functions that forward to the platform network APIs.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Kotlin prefers a member with the same signature, so these bodies call the platform methods and
 * do not recurse.
 */
fun ConnectivityManager.getNetworkCapabilities(network: Network?): NetworkCapabilities? =
  this.getNetworkCapabilities(network)

fun NetworkCapabilities.hasCapability(capability: Int): Boolean = this.hasCapability(capability)

fun ConnectivityManager.unregisterCallback(networkCallback: ConnectivityManager.NetworkCallback) =
  this.unregisterNetworkCallback(networkCallback)
