package app.env

import app.channel.EnvironmentConfig

/**
 * The build's environment, as EnvironmentConfig names it.
 */
object BuildEnvironment {

    fun isProduction(): Boolean = EnvironmentConfig.getEnvName() == "production"
}
