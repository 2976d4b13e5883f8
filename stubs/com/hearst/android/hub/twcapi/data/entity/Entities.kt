// Stand-in for the TWC push-alert API's request bodies.
package com.hearst.android.hub.twcapi.data.entity

data class Loc(val id: String, val lat: Double, val lng: Double, val name: String)

data class StormPushSettings(val product: Int, val freq: Int, val maxStartTime: Int, val locs: ArrayList<Loc>)

data class LightningPushSettings(val product: Int, val maxRange: Int, val subTypes: List<String>, val locs: ArrayList<Loc>)

data class UnregisterStormPushSettings(val product: Int)

data class UnregisterLightningPushSettings(val product: Int)

data class StormRequestBody(val siteCode: String, val installationId: String, val pushToken: String, val pushSettings: ArrayList<StormPushSettings>)

data class LightningRequestBody(val siteCode: String, val installationId: String, val pushToken: String, val pushSettings: ArrayList<LightningPushSettings>)

data class UnregisterStormRequestBody(val siteCode: String, val installationId: String, val pushToken: String, val pushSettings: ArrayList<UnregisterStormPushSettings>)

data class UnregisterLightningRequestBody(val siteCode: String, val installationId: String, val pushToken: String, val pushSettings: ArrayList<UnregisterLightningPushSettings>)
