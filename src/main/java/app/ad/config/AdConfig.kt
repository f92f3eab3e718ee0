package app.ad.config

import app.common.device.DeviceInfo

/**
 * Whether ads show, from the app's settings (manifest meta-data SHOW_AD).
 */
object AdConfig {

    fun showAd(): Boolean = DeviceInfo.setting("SHOW_AD").toBoolean()
}
