package com.ys.ttzhj.core.config

import app.local.data.LocalDataStore
import com.ys.ttzhj.aext.net.model.AppSwitches
import com.ys.ttzhj.aext.net.model.UserInfo

/**
 * The app's configuration: the switches and the user info of the last game message, kept on the device.
 */
object AppConfig {

    fun get(): AppConfig = this

    fun switches(): AppSwitches = LocalDataStore.appConfig()

    fun getUserInfo(): UserInfo = LocalDataStore.userInfo()
}
