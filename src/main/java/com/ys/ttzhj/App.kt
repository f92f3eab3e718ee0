package com.ys.ttzhj

import android.app.Application
import app.base.core.event.bus.EventBus
import app.channel.EnvironmentConfig
import app.common.device.DeviceInfo
import com.bytedance.sdk.dp.DPSdk
import com.ys.ttzhj.bus.event.SdkInitEvent
import stubs.video.StandInPlayer
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

/**
 * The application: keeps its context for the app-wide stores, applies the build type from the settings, starts
 * the content SDK and installs the video player.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        EnvironmentConfig.buildType = DeviceInfo.setting("BUILD_TYPE")
        DPSdk.init { EventBus.postValue(SdkInitEvent(it), SdkInitEvent.TAG) }
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(StandInPlayer.Factory()).build())
    }

    companion object {
        lateinit var instance: App
    }
}
