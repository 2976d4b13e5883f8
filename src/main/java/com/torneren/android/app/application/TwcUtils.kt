/*
 * Registers and unregisters the device with TwcService for storm-approaching and nearby-lightning
 * push alerts, and decides when a moved device has to re-register. Each register call builds a
 * request body from the Braze push token, the Firebase installation id, alert settings from the
 * app config and a location from GetLocationHelper. If any of these is null, the call returns
 * false without contacting the service. After a successful registration the registered coordinates
 * are written to SevereWeatherStore. The execute methods later compare those saved coordinates
 * with a new location, so a re-registration only happens after a move of more than 800 meters.
 */
package com.torneren.android.app.application

import android.content.Context
import android.location.Location
import com.braze.Braze
import com.google.firebase.installations.FirebaseInstallations
import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG
import com.hearst.android.hub.twcapi.TwcService
import com.hearst.android.hub.twcapi.data.entity.LightningPushSettings
import com.hearst.android.hub.twcapi.data.entity.LightningRequestBody
import com.hearst.android.hub.twcapi.data.entity.Loc
import com.hearst.android.hub.twcapi.data.entity.StormPushSettings
import com.hearst.android.hub.twcapi.data.entity.StormRequestBody
import com.hearst.android.hub.twcapi.data.entity.UnregisterLightningPushSettings
import com.hearst.android.hub.twcapi.data.entity.UnregisterLightningRequestBody
import com.hearst.android.hub.twcapi.data.entity.UnregisterStormPushSettings
import com.hearst.android.hub.twcapi.data.entity.UnregisterStormRequestBody
import com.hearst.magnumapi.network.model.config.AppConfig
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.android.app.utils.CoroutineDispatcherProvider
import com.torneren.android.app.utils.StationResourceResolver
import com.torneren.android.app.utils.TwcAlertManager
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG as APP_LOG_TAG
import com.torneren.android.app.utils.location.GetLocationHelper
import com.torneren.android.app.utils.location.IZipGetter
import com.torneren.android.app.utils.location.ZipResult
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import timber.log.Timber
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

/**
 * Implements TwcAlertManager. The four register and unregister calls switch to the background
 * dispatcher themselves, so callers may invoke them from any coroutine context.
 */
class TwcUtils(
    stationResourceResolver: StationResourceResolver,
    appContext: Context,
    private val dispatchers: CoroutineDispatcherProvider,
    private val appConfigManager: AppConfigManager,
    private val twcService: TwcService,
    private val severeWeatherStore: SevereWeatherStore,
    private val braze: Braze,
    private val getLocationHelper: GetLocationHelper,
    private val zipGetter: IZipGetter,
): TwcAlertManager, KoinComponent {

    /**
     * Resolved once at construction from the station's string resource, then sent unchanged in
     * every request body.
     */
    private val siteCode: String = appContext.getString(stationResourceResolver.getTWCSiteCodeResId())

    private fun getRegisteredPushToken(): String? = braze.registeredPushToken

    /**
     * The passed location is only used for the distance check. The registration itself asks
     * GetLocationHelper for a location with needFreshLocation = false, so the coordinates it
     * registers and saves come from the helper.
     */
    override suspend fun executeStormApproaching(location: Location): Boolean {
        Timber.tag(LOG_TAG).d("Severe weather background: executeStormApproaching")

        // Only Update Storm Approaching if needed
        if (!shouldUpdateTwcLocation(
                severeWeatherStore.savedStormApproachingLatitude.toDouble(),
                severeWeatherStore.savedStormApproachingLongitude.toDouble(),
                location
            )
        ) {
            Timber.tag(APP_LOG_TAG).i("Severe weather background: No need to update Storm Approaching")
            // Returns true when no update is needed, so callers treat "nothing to do" the same as
            // a successful update.
            return true
        }

        // Update Storm Approaching
        Timber.tag(LOG_TAG).d("Severe weather background: Updating Storm Approaching")
        val result = registerForStormApproaching(needFreshLocation = false)
        if (result) {
            Timber.tag(APP_LOG_TAG).i("Severe weather background: Updated Storm Approaching")
        } else {
            Timber.tag(APP_LOG_TAG).w("Severe weather background: Failed to update Storm Approaching")
        }

        return result
    }

    /**
     * Mirrors executeStormApproaching but reads and writes the lightning coordinates, which are
     * kept separately from the storm coordinates in SevereWeatherStore.
     */
    override suspend fun executeLightningNearby(location: Location): Boolean {
        Timber.tag(LOG_TAG).d("Severe weather background: executeLightningNearby")

        // Only Update Lightning Nearby if needed
        if (!shouldUpdateTwcLocation(
                severeWeatherStore.savedLightningNearbyLatitude.toDouble(),
                severeWeatherStore.savedLightningNearbyLongitude.toDouble(),
                location
            )
        ) {
            Timber.tag(LOG_TAG).d("Severe weather background: No need to update Lightning Nearby")
            return true
        }

        // Update Lightning Nearby
        Timber.tag(LOG_TAG).d("Severe weather background: Updating Lightning Nearby")
        val result = registerForNearbyLightning(needFreshLocation = false)
        if (result) {
            Timber.tag(APP_LOG_TAG).i("Severe weather background: Updated Lightning Nearby")
        } else {
            Timber.tag(APP_LOG_TAG).w("Severe weather background: Failed to update Lightning Nearby")
        }

        return result
    }

    /**
     * Returns false when the request body can't be built, meaning there is no push token, no
     * Firebase id, missing config values or no location. Otherwise it returns whatever TwcService
     * reports.
     */
    override suspend fun registerForStormApproaching(needFreshLocation: Boolean) = withContext(dispatchers.bg) {
        Timber.tag(this@TwcUtils.LOG_TAG).d("Severe weather: registerForStormApproaching")
        val requestBody = getRegisterStormRequestBody(needFreshLocation) ?: return@withContext false
        val result = twcService.registerForStormApproaching(requestBody)
        if (result) {
            // The body is built with exactly one push setting holding exactly one Loc, so index 0
            // is the point that was just registered.
            val location = requestBody.pushSettings[0].locs[0]
            severeWeatherStore.savedStormApproachingLatitude = location.lat.toString()
            severeWeatherStore.savedStormApproachingLongitude = location.lng.toString()
        }
        return@withContext result
    }

    override suspend fun registerForNearbyLightning(needFreshLocation: Boolean) = withContext(dispatchers.bg) {
        Timber.tag(this@TwcUtils.LOG_TAG).d("Severe weather: registerForNearbyLightning")
        val requestBody = getRegisterLightningRequestBody(needFreshLocation) ?: return@withContext false
        val result = twcService.registerForNearbyLightning(requestBody)
        if (result) {
            val location = requestBody.pushSettings[0].locs[0]
            severeWeatherStore.savedLightningNearbyLatitude = location.lat.toString()
            severeWeatherStore.savedLightningNearbyLongitude = location.lng.toString()
        }
        return@withContext result
    }

    /**
     * Needs only the push token and Firebase id, not a location or config. The saved storm
     * coordinates are left unchanged here.
     */
    override suspend fun unregisterForStormApproaching() = withContext(dispatchers.bg) {
        Timber.tag(this@TwcUtils.LOG_TAG).d("Severe weather: unregisterForStormApproaching")
        val requestBody = getUnregisterStormRequestBody() ?: return@withContext false
        return@withContext twcService.unregisterForStormApproaching(requestBody)
    }

    override suspend fun unregisterForNearbyLightning() = withContext(dispatchers.bg) {
        Timber.tag(this@TwcUtils.LOG_TAG).d("Severe weather: unregisterForNearbyLightning")
        val requestBody = getUnregisterLightningRequestBody() ?: return@withContext false
        return@withContext twcService.unregisterForNearbyLightning(requestBody)
    }

    /**
     * Returns true only when the distance is strictly greater than 800 m. For example, a latitude
     * change of 0.01° at the same longitude gives 6366000 × 0.01 × π/180 ≈ 1111 m, which is true.
     * A change of 0.005° gives about 556 m, which is false.
     */
    override fun shouldUpdateTwcLocation(
        savedLatitude: Double,
        savedLongitude: Double,
        currentLocation: Location
    ): Boolean {
        Timber.tag(LOG_TAG).d("Severe weather: Saved location: ($savedLatitude, $savedLongitude)")
        Timber.tag(LOG_TAG).d("Severe weather: Current location: (${currentLocation.latitude}, ${currentLocation.longitude})")

        val previousPointToNewPointMetersDistance = meterDistanceBetweenPoints(
            savedLatitude,
            savedLongitude,
            currentLocation.latitude,
            currentLocation.longitude
        )

        return previousPointToNewPointMetersDistance > MIN_UPDATE_DISTANCE_METERS
    }

    /**
     * Computes the great-circle distance with the spherical law of cosines on a sphere of radius
     * 6,366,000 m. For two identical points, rounding can push cosAng slightly above 1. acos then
     * returns NaN, and NaN > 800 is false, so no update happens.
     */
    private fun meterDistanceBetweenPoints(
        latitudeA: Double,
        longitudeA: Double,
        latitudeB: Double,
        longitudeB: Double,
    ): Double {
        val earthRadius = 6366000
        // About 57.2958. Dividing degrees by it converts them to radians for the trigonometric
        // calls below.
        val degreesPerRadian = 180 / PI

        val latA = latitudeA / degreesPerRadian
        val lonA = longitudeA / degreesPerRadian
        val latB = latitudeB / degreesPerRadian
        val lonB = longitudeB / degreesPerRadian

        // This is the expanded form of cos(latA)·cos(latB)·cos(lonA − lonB) + sin(latA)·sin(latB),
        // the cosine of the central angle between the two points.
        val cosAng = cos(latA) * cos(lonA) * cos(latB) * cos(lonB) +
                cos(latA) * sin(lonA) * cos(latB) * sin(lonB) + sin(latA) * sin(latB)
        val ang = acos(cosAng)

        return earthRadius * ang
    }

    /**
     * Turns the ZipResult into a plain nullable zip. Errors are logged with their type and
     * returned as null.
     */
    override suspend fun getZipForLocation(location: Location): String? {
        return when(val result = zipGetter.getZipForLocation(location)) {
            is ZipResult.Ok -> result.zip
            is ZipResult.Error -> {
                Timber.tag(APP_LOG_TAG).w("Severe weather: Failed to get zip for location: ${result.errorType}")
                null
            }
        }
    }

    /**
     * The let chain checks the push token first, then fetches the Firebase id, then builds the
     * push settings. The first null ends the chain with null, so without a token no Firebase id or
     * location is requested.
     */
    private suspend fun getRegisterStormRequestBody(needFreshLocation: Boolean) = getRegisteredPushToken()?.let { token ->
        getFirebaseId()?.let { fcmInstanceId ->
            getStormPushSettings(needFreshLocation)?.let { pushSettings ->
                StormRequestBody(
                    siteCode,
                    fcmInstanceId,
                    token,
                    pushSettings = arrayListOf(pushSettings)
                )
            }
        }
    }

    /**
     * Unlike the register body, this one can't fail on config or location. It is null only when
     * the token or Firebase id is missing.
     */
    private suspend fun getUnregisterStormRequestBody() = getRegisteredPushToken()?.let { token ->
        getFirebaseId()?.let { fcmInstanceId ->
            UnregisterStormRequestBody(
                siteCode,
                fcmInstanceId,
                token,
                pushSettings = arrayListOf(getUnregisterStormPushSettings())
            )
        }
    }

    private suspend fun getRegisterLightningRequestBody(needFreshLocation: Boolean) = getRegisteredPushToken()?.let { token ->
        getFirebaseId()?.let { fcmInstanceId ->
            getLightningPushSettings(needFreshLocation)?.let { pushSettings ->
                LightningRequestBody(
                    siteCode,
                    fcmInstanceId,
                    token,
                    pushSettings = arrayListOf(pushSettings)
                )
            }
        }
    }

    private suspend fun getUnregisterLightningRequestBody() = getRegisteredPushToken()?.let { token ->
        getFirebaseId()?.let { fcmInstanceId ->
            UnregisterLightningRequestBody(
                siteCode,
                fcmInstanceId,
                token,
                pushSettings = arrayListOf(getUnregisterLightningPushSettings())
            )
        }
    }

    /**
     * Both freq and maxStartTime must be present in the storm alert config and a location must be
     * available. If any is missing, the result is null and the registration is skipped.
     */
    private suspend fun getStormPushSettings(needFreshLocation: Boolean): StormPushSettings? {
        val appConfig: AppConfig? = appConfigManager.appConfig
        val stormAlert = appConfig?.alerts_ibm_config?.stormAlert
        val freq = stormAlert?.freq
        val maxStartTime = stormAlert?.maxStartTime
        val locObject = getLocObject(needFreshLocation)

        return if (freq != null && maxStartTime != null && locObject != null)
            StormPushSettings(
                8,
                freq,
                maxStartTime,
                arrayListOf(locObject)
            )
        else null
    }

    /**
     * Uses the same value 8 as getStormPushSettings, so the unregister request matches the
     * registered storm setting.
     */
    private fun getUnregisterStormPushSettings() = UnregisterStormPushSettings(
        8
    )

    /**
     * Requires maxRange and subTypes from the lightning alert config plus a location. Otherwise it
     * returns null.
     */
    private suspend fun getLightningPushSettings(needFreshLocation: Boolean): LightningPushSettings? {
        val appConfig: AppConfig? = appConfigManager.appConfig
        val lightningAlert = appConfig?.alerts_ibm_config?.lightningAlert
        val maxRange = lightningAlert?.maxRange
        val subTypes = lightningAlert?.subTypes
        val locObject = getLocObject(needFreshLocation)

        return if (maxRange != null && subTypes != null && locObject != null)
            LightningPushSettings(
                3,
                maxRange,
                subTypes,
                arrayListOf(locObject)
            )
        else null
    }

    /**
     * Uses the same value 3 as getLightningPushSettings, pairing the unregister request with the
     * lightning registration.
     */
    private fun getUnregisterLightningPushSettings() = UnregisterLightningPushSettings(
        3
    )

    /**
     * Only latitude and longitude vary. The id and label are fixed, so each registration describes
     * a single location entry. A null location yields a null Loc.
     */
    private suspend fun getLocObject(needFreshLocation: Boolean): Loc? {
        return getLocation(needFreshLocation)?.let {
            Loc(
                "0001",
                it.latitude,
                it.longitude,
                "My Location"
            )
        }
    }

    /**
     * needFreshLocation is passed straight through, so the helper alone decides whether a cached
     * location may be reused.
     */
    private suspend fun getLocation(needFreshLocation: Boolean): Location? =
        getLocationHelper.getLocation(needFreshLocation)

    /**
     * Awaits the installation-id task. Any exception is logged and turned into null, which makes
     * every request body null and so makes the register and unregister calls return false.
     */
    private suspend fun getFirebaseId() = try {
        FirebaseInstallations.getInstance().id.await()
    } catch (e: Exception) {
        Timber.tag(LOG_TAG).e(e, "Could not get FirebaseInstallations id")
        null
    }

    companion object {
        // Minimum distance moved before the TWC alert location is re-registered
        private const val MIN_UPDATE_DISTANCE_METERS = 800.0
    }
}
