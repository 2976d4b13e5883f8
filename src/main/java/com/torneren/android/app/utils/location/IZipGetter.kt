/*
 * Looks up the postal code for a location through the platform Geocoder on Dispatchers.IO. It
 * answers with a sealed result: Ok with the zip, or Error with a reason.
 */
package com.torneren.android.app.utils.location

import android.location.Geocoder
import android.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

interface IZipGetter {
    suspend fun getZipForLocation(location: Location): ZipResult
}

sealed class ZipResult {
    data class Ok(val zip: String) : ZipResult()
    data class Error(val errorType: String) : ZipResult()
}

/** The postal code of the geocoder's first address for the location. */
class GeocoderZipGetter(private val geocoder: Geocoder) : IZipGetter {

    @Suppress("DEPRECATION")
    override suspend fun getZipForLocation(location: Location) = withContext(Dispatchers.IO) {
        try {
            // One address is asked for; a null list, an empty list or a missing postal code all
            // give the same Error.
            geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.postalCode
                ?.let { ZipResult.Ok(it) } ?: ZipResult.Error("no postal code")
        } catch (e: IOException) {
            ZipResult.Error("geocoder failed: ${e.message}")
        }
    }
}
