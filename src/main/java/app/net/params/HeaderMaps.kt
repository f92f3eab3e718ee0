package app.net.params

import app.common.device.DeviceInfo

/**
 * The common header parameters of every request.
 */
object HeaderMaps {

    fun getParams(): Map<String, Any> = mapOf("channel" to DeviceInfo.getChannel(), "os" to "android")
}
