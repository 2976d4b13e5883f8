// Stand-in for the opt-out-of-sale server: keeps opted-out device ids in memory. optOut stands for its web form.
package com.torneren.optout

import java.util.concurrent.ConcurrentHashMap

class OptOutOfSaleServer {

    private val optedOutDeviceIds = ConcurrentHashMap.newKeySet<String>()

    fun optOut(deviceId: String) = optedOutDeviceIds.add(deviceId)

    fun hasOptedOut(deviceId: String) = deviceId in optedOutDeviceIds
}
