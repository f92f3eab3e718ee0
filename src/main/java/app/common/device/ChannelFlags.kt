package app.common.device

/**
 * The channel switch of the app's settings (manifest meta-data CHANNEL_ENABLED).
 */
object ChannelFlags {

    fun isEnabled(): Boolean = DeviceInfo.setting("CHANNEL_ENABLED").toBoolean()
}
