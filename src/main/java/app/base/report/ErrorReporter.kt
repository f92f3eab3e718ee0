package app.base.report

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.base.core.event.bus.EventBus
import app.base.http.error.LoadResult
import app.base.http.error.LoadResultMapper
import app.log.AppLog
import com.ys.ttzhj.App

/**
 * The shared report of a failed load: logged, "event_http_no_net" posted when the network is down, and shown as a
 * toast when it may be shown.
 */
object ErrorReporter {

    fun show(result: LoadResult, canShowError: Boolean = true) {
        AppLog.i("ErrorReporter", result.toString())
        if (result.code == LoadResultMapper.CODE_NETWORK) EventBus.post("event_http_no_net")
        if (!canShowError) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(App.instance, result.displayMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
