// Stand-in for the content API's app config: the fields read, by JSON name.
package com.hearst.magnumapi.network.model.config

data class AppConfig(val alerts_ibm_config: AlertsIbmConfig? = null, val ccpa_check_consent_status_in_cf: Boolean? = null)

data class AlertsIbmConfig(val stormAlert: StormAlertConfig? = null, val lightningAlert: LightningAlertConfig? = null)

data class StormAlertConfig(val freq: Int? = null, val maxStartTime: Int? = null)

data class LightningAlertConfig(val maxRange: Int? = null, val subTypes: List<String>? = null)
