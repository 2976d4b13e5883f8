/*
 * Declares the severe-weather alert operations: register, unregister and per-location checks for
 * storm and lightning alerts, each reporting success as a Boolean, plus a move test against saved
 * coordinates and a zip lookup.
 */
package com.torneren.android.app.utils

import android.location.Location

interface TwcAlertManager {
    suspend fun executeStormApproaching(location: Location): Boolean
    suspend fun executeLightningNearby(location: Location): Boolean
    suspend fun registerForStormApproaching(needFreshLocation: Boolean): Boolean
    suspend fun registerForNearbyLightning(needFreshLocation: Boolean): Boolean
    suspend fun unregisterForStormApproaching(): Boolean
    suspend fun unregisterForNearbyLightning(): Boolean
    fun shouldUpdateTwcLocation(savedLatitude: Double, savedLongitude: Double, currentLocation: Location): Boolean
    suspend fun getZipForLocation(location: Location): String?
}
