/*
 * Tests the severe-weather alerts against the registrations TwcService holds, keyed by push token
 * and product number. It covers what registering sends, that unregistering removes each
 * registration once, that execute re-registers only after a large enough move, that nothing is
 * sent without a token or a location, the zip lookup, and the registration made at start.
 * Robolectric shadows supply the permission, a simulated fix and a Braze push token.
 */
package com.torneren.android.app.application

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import com.braze.Braze
import com.hearst.android.hub.twcapi.TwcService
import com.hearst.android.hub.twcapi.data.entity.*
import com.torneren.android.app.AppTest
import com.torneren.android.app.utils.TwcAlertManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.component.get
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

private const val TOKEN = "push-token"

/**
 * Only latitude varies; the elapsed-realtime stamp dates the fix to now.
 */
private fun location(lat: Double) = Location(LocationManager.GPS_PROVIDER).apply {
    latitude = lat
    longitude = -75.0
    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
}

private fun Application.giveDevice(lat: Double, token: String? = TOKEN) {
    shadowOf(this).grantPermissions(ACCESS_COARSE_LOCATION)
    shadowOf(getSystemService(LocationManager::class.java)).simulateLocation(location(lat))
    Braze.getInstance(this).registeredPushToken = token
}

class SevereWeatherTest : AppTest() {

    private val alerts by lazy { get<TwcAlertManager>() }
    private val registrations by lazy { get<TwcService>().registrations }
    /**
     * Product 8 maps to the storm body and 3 to the lightning body; a missing entry reads as null.
     */
    private val storm get() = registrations[TOKEN to 8] as StormRequestBody?
    private val lightning get() = registrations[TOKEN to 3] as LightningRequestBody?

    private fun registeredLatitudes() = listOf(storm!!.pushSettings[0].locs[0].lat, lightning!!.pushSettings[0].locs[0].lat)

    /**
     * The && skips the lightning registration when the storm registration fails.
     */
    private suspend fun registerBoth(): Boolean {
        app.giveDevice(40.0)
        return alerts.registerForStormApproaching(true) && alerts.registerForNearbyLightning(true)
    }

    @Test
    fun registerSendsCompleteRequestsAndUnregisterRemovesThemOnce() = runBlocking {
        assertTrue(registerBoth())
        val locs = arrayListOf(Loc("0001", 40.0, -75.0, "My Location"))
        // installationId is only checked for being non-empty.
        assertEquals(listOf("TORN", TOKEN, true), storm!!.run { listOf(siteCode, pushToken, installationId.isNotEmpty()) })
        // By field order: product 8, freq 30, maxStartTime 60, and the single loc at the device
        // position.
        assertEquals(StormPushSettings(8, 30, 60, locs), storm!!.pushSettings.single())
        assertEquals(LightningPushSettings(3, 10, listOf("cloud-to-ground"), locs), lightning!!.pushSettings.single())
        // Each is called twice: the first call removes the registration, the second finds none and
        // must return false.
        assertEquals(listOf(true, false), List(2) { alerts.unregisterForStormApproaching() })
        assertEquals(listOf(true, false), List(2) { alerts.unregisterForNearbyLightning() })
        assertTrue(registrations.isEmpty())
    }

    @Test
    fun executeReRegistersOnlyAfterAMoveOfMoreThan800Meters() = runBlocking {
        registerBoth()
        // About 500 m north nothing is sent; about 1.1 km north both are registered at the new point.
        for ((lat, registered) in listOf(40.0045 to 40.0, 40.01 to 40.01)) {
            app.giveDevice(lat)
            assertTrue(alerts.executeStormApproaching(location(lat)) && alerts.executeLightningNearby(location(lat)))
            // At about 111 km per degree of latitude, 0.0045 degrees is about 500 m and 0.01
            // degrees is about 1.1 km; the 800 m boundary lies near 0.0072 degrees.
            assertEquals(listOf(registered, registered), registeredLatitudes())
        }
    }

    @Test
    fun withoutATokenOrALocationNothingIsSent() = runBlocking {
        app.giveDevice(40.0, token = null)
        // The || fails the test if either call returns true.
        assertFalse(alerts.registerForStormApproaching(true) || alerts.registerForNearbyLightning(false))
        app.giveDevice(40.0)
        // The token is back but the permission is gone, so no location can be read.
        shadowOf(app).denyPermissions(ACCESS_COARSE_LOCATION)
        assertFalse(alerts.registerForStormApproaching(true) || alerts.registerForNearbyLightning(false))
        assertTrue(registrations.isEmpty())
    }

    @Test
    fun zipComesFromTheGeocoder() = runBlocking {
        val geocoder = shadowOf(get<Geocoder>())
        geocoder.setFromLocation(listOf(Address(Locale.US).apply { postalCode = "19103" }))
        assertEquals("19103", alerts.getZipForLocation(location(39.95)))
        geocoder.setFromLocation(emptyList())
        assertNull(alerts.getZipForLocation(location(39.95)))
        // A geocoder error must come back as null, not as an exception.
        geocoder.setErrorMessage("Geocoder service not available")
        assertNull(alerts.getZipForLocation(location(39.95)))
    }

    /**
     * StartedWithLocation is the application here, and the base class has already joined its start
     * job.
     */
    @Test
    @Config(application = StartedWithLocation::class)
    fun startRegistersBothAlertsAtTheDeviceLocation() = assertEquals(listOf(40.0, 40.0), registeredLatitudes())
}

/** The app started on a device with a location and a push token. */
class StartedWithLocation : TornerenApplication() {
    /**
     * giveDevice runs before super.onCreate, so the fix and the token exist when the start job
     * looks for them.
     */
    override fun onCreate() {
        giveDevice(40.0)
        super.onCreate()
    }
}
