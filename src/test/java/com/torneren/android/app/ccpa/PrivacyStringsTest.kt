/*
 * Tests the US Privacy and GPP strings saved in the default preferences: after start, after an
 * opt-out recorded on the server, and with the config's consent check turned off.
 */
package com.torneren.android.app.ccpa

import android.preference.PreferenceManager
import com.braze.Braze
import com.torneren.android.app.AppTest
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.optout.OptOutOfSaleServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.component.get

class PrivacyStringsTest : AppTest() {

    private fun savedStrings() = PreferenceManager.getDefaultSharedPreferences(app).run {
        listOf(getString("IABUSPrivacy_String", null), getString("IABGPP_HDR_GppString", null))
    }

    /**
     * Reruns the start's update with the same Braze device id.
     */
    private fun update() = runBlocking { UpdateUserOptOutOfSaleStatusForOneTrust(get<Braze>().deviceId, get()).execute() }

    @Test
    fun startSavesTheStringsAndAnOptOutChangesThem() {
        assertEquals(listOf("1YNY", "DBABLA~BVQqAAAAAWA"), savedStrings())
        // Only the server learns of the opt-out; the saved strings change once update runs.
        get<OptOutOfSaleServer>().optOut(get<Braze>().deviceId)
        update()
        assertEquals(listOf("1YYY", "DBABLA~BVQVAAAAAWA"), savedStrings())
    }

    @Test
    fun consentCheckOffRemovesTheGppString() {
        // AppConfig is immutable, so the shared manager is given a changed copy.
        get<AppConfigManager>().run { appConfig = appConfig!!.copy(ccpa_check_consent_status_in_cf = false) }
        update()
        assertEquals(listOf("1YNY", null), savedStrings())
    }
}
