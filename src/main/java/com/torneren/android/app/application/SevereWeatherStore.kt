/*
 * Keeps four coordinates as strings in a private preferences file, each stored by one delegate
 * under its property's name.
 */
package com.torneren.android.app.application

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SevereWeatherStore(context: Context) {

    private val prefs = context.getSharedPreferences("severe_weather", Context.MODE_PRIVATE)

    var savedStormApproachingLatitude by savedCoordinate()
    var savedStormApproachingLongitude by savedCoordinate()
    var savedLightningNearbyLatitude by savedCoordinate()
    var savedLightningNearbyLongitude by savedCoordinate()

    /**
     * Renaming a property loses its saved value; an unsaved one reads as "0.0", and apply writes
     * to disk later.
     */
    private fun savedCoordinate() = object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getString(property.name, null) ?: "0.0"

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) = prefs.edit().putString(property.name, value).apply()
    }
}
