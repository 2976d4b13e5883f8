/*
 * Stores the opt-out-of-sale answer and the US privacy strings in the default shared preferences,
 * and reads the config's consent-check flag.
 */
package com.torneren.android.app.ccpa

import android.content.Context
import android.preference.PreferenceManager
import com.torneren.android.app.application.appconfig.AppConfigManager
import com.torneren.optout.OptOutOfSaleServer

@Suppress("DEPRECATION")
class CCPARepository(context: Context, private val appConfigManager: AppConfigManager, private val optOutOfSaleServer: OptOutOfSaleServer) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /** Asks the opt-out-of-sale server about this device and stores the answer. */
    suspend fun updateUserOptOutStatus(deviceId: String) =
        prefs.edit().putBoolean("opted_out_of_sale", optOutOfSaleServer.hasOptedOut(deviceId)).apply()

    /**
     * False until updateUserOptOutStatus has saved an answer.
     */
    fun hasUserOptedOutOfSale() = prefs.getBoolean("opted_out_of_sale", false)

    /**
     * Only an explicit true counts; a null config or a null flag gives false.
     */
    fun shouldCheckConsentStatusInCF() = appConfigManager.appConfig?.ccpa_check_consent_status_in_cf == true

    /** A null string removes the saved one. */
    fun saveGPPUSPrivacyString(gppString: String?) = prefs.edit().putString("IABGPP_HDR_GppString", gppString).apply()

    /**
     * Takes no null, so unlike the GPP string this one cannot be removed here.
     */
    fun saveCCPAUSPrivacyString(ccpaString: String) = prefs.edit().putString("IABUSPrivacy_String", ccpaString).apply()
}
