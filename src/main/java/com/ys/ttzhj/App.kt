package com.ys.ttzhj

import android.app.Application
import app.base.core.event.bus.EventBus
import app.channel.EnvironmentConfig
import app.common.device.DeviceInfo
import com.bytedance.sdk.dp.DPSdk
import com.ys.ttzhj.bus.event.SdkInitEvent

/**
 * The application: keeps its context for the app-wide stores, applies the build type from the settings, starts
 * the content SDK. Video plays through dkplayer's own player unless the host installs another.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        EnvironmentConfig.buildType = DeviceInfo.setting("BUILD_TYPE")
        DPSdk.init { EventBus.postValue(SdkInitEvent(it), SdkInitEvent.TAG) }
    }

    companion object {
        lateinit var instance: App
    }
}
