package com.ys.ttzhj

import android.app.Application
import app.channel.EnvironmentConfig
import app.common.device.DeviceInfo

/**
 * The application: keeps its context for the app-wide stores and applies the build type from the settings.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        EnvironmentConfig.buildType = DeviceInfo.setting("BUILD_TYPE")
    }

    companion object {
        lateinit var instance: App
    }
}
