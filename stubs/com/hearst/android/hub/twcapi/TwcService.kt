// Stand-in for the TWC push-alert server: keeps registrations in memory.
package com.hearst.android.hub.twcapi

import com.hearst.android.hub.twcapi.data.entity.*
import java.util.concurrent.ConcurrentHashMap

class TwcService {

    /** The registered request body for each (push token, alert product). */
    val registrations = ConcurrentHashMap<Pair<String, Int>, Any>()

    fun registerForStormApproaching(body: StormRequestBody) = body.run { register(this, siteCode, installationId, pushToken, pushSettings.map { it.locs }, 8) }

    fun registerForNearbyLightning(body: LightningRequestBody) = body.run { register(this, siteCode, installationId, pushToken, pushSettings.map { it.locs }, 3) }

    fun unregisterForStormApproaching(body: UnregisterStormRequestBody) = registrations.remove(body.pushToken to 8) != null

    fun unregisterForNearbyLightning(body: UnregisterLightningRequestBody) = registrations.remove(body.pushToken to 3) != null

    /** Keeps a complete request: site code, ids, token and a setting with at least one loc. */
    private fun register(body: Any, siteCode: String, installationId: String, token: String, locs: List<List<Loc>>, product: Int): Boolean {
        if (listOf(siteCode, installationId, token).any { it.isBlank() } || locs.isEmpty() || locs.any { it.isEmpty() }) return false
        registrations[token to product] = body
        return true
    }
}
