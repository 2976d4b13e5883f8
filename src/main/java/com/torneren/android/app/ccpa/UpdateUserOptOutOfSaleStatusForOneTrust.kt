/*
 * Refreshes the device's opt-out-of-sale status through the repository, then derives two US
 * privacy strings from that status and saves both back to it. execute fixes the order: the update
 * runs first, so the GPP and CCPA strings are both built from the refreshed hasUserOptedOutOfSale
 * answer.
 */
package com.torneren.android.app.ccpa

import com.hearst.android.hub.androidutils.miscellaneous.LOG_TAG

import timber.log.Timber

class UpdateUserOptOutOfSaleStatusForOneTrust(
    private val brazeDeviceId: String,
    private val ccpaRepository: CCPARepository,
) {

    private val SHOULD_CHECK_OPTED_OUT_CCPA_VALUE = "1YYY"

    private val SHOULD_CHECK_NOT_OPTED_OUT_CCPA_VALUE = "1YNY"

    suspend fun execute() {
        ccpaRepository.updateUserOptOutStatus(brazeDeviceId)
        saveGppString(getGppString())
        saveCCPAString(getCCPAString())
    }
    private fun saveGppString(gppString: String?) {
        Timber.tag(LOG_TAG).i("GPP US privacy string: $gppString")
        ccpaRepository.saveGPPUSPrivacyString(gppString)
    }

    private fun saveCCPAString(ccpaString: String) {
        Timber.tag(LOG_TAG).i("CCPA US privacy string: $ccpaString")
        ccpaRepository.saveCCPAUSPrivacyString(ccpaString)
    }

    private fun getGppString(): String? {
        // When the consent check is off, null is returned and is still passed to
        // saveGPPUSPrivacyString rather than skipped.
        if (!ccpaRepository.shouldCheckConsentStatusInCF()) {
            return null
        }
        if (ccpaRepository.hasUserOptedOutOfSale()) {
            return "DBABLA~BVQVAAAAAWA"
        }
        return "DBABLA~BVQqAAAAAWA"
    }

    private fun getCCPAString(): String {
        return createCCPAPrivacyStringForOpenWrapUsingLegacyOneTrust(ccpaRepository.hasUserOptedOutOfSale())
    }

    private fun createCCPAPrivacyStringForOpenWrapUsingLegacyOneTrust(isOptedOutOfSale: Boolean): String {
        // For example, an opted-out user yields "1YYY", and any other user yields "1YNY".
        return if (isOptedOutOfSale) SHOULD_CHECK_OPTED_OUT_CCPA_VALUE else SHOULD_CHECK_NOT_OPTED_OUT_CCPA_VALUE
    }

}
