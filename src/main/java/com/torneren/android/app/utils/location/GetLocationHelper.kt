/*
 * Reads the device location through LocationManager. It returns null without coarse-location
 * permission or an enabled provider. Otherwise it returns the cached fix at once or, when asked, a
 * fresh one the caller suspends for.
 */
package com.torneren.android.app.utils.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class GetLocationHelper(private val context: Context) {

    private val locationManager = context.getSystemService(LocationManager::class.java)

    /** A current fix when [needFreshLocation], else the last known one. */
    suspend fun getLocation(needFreshLocation: Boolean): Location? {
        if (context.checkSelfPermission(ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) return null
        // An empty Criteria sets no demands; true limits the choice to enabled providers.
        val provider = locationManager.getBestProvider(Criteria(), true) ?: return null
        if (!needFreshLocation) return locationManager.getLastKnownLocation(provider)
        // Resumes with whatever the callback delivers, which can be null.
        return suspendCancellableCoroutine { continuation ->
            locationManager.getCurrentLocation(provider, null, Runnable::run) { continuation.resume(it) }
        }
    }
}
