package app.common.device

import android.content.pm.PackageManager
import com.ys.ttzhj.App

/**
 * Device and install information; the channel comes from the app's settings (manifest meta-data).
 */
object DeviceInfo {

    fun getChannel(): String = setting("CHANNEL")

    internal fun setting(name: String): String = App.instance.run {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.get(name)?.toString() ?: ""
    }
}
