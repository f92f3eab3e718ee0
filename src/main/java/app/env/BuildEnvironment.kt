package app.env

import app.ad.AdView
import app.ad.config.AdConfig
import app.channel.EnvironmentConfig

/**
 * The build's environment, as EnvironmentConfig names it, and the ad views it shows.
 */
object BuildEnvironment {

    fun isProduction(): Boolean = EnvironmentConfig.getEnvName() == "production"

    /** The view that shows an ad of this render type; none while ads are off. */
    @Suppress("UNUSED_PARAMETER")
    fun adViewFor(renderType: Int): AdView? = if (AdConfig.showAd()) AdView() else null
}
