package app.base.report

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.base.http.error.LoadResult
import app.log.AppLog
import com.ys.ttzhj.App

/**
 * The shared report of a failed load: logged, and shown as a toast when it may be shown.
 */
object ErrorReporter {

    fun show(result: LoadResult, canShowError: Boolean = true) {
        AppLog.i("ErrorReporter", result.toString())
        if (!canShowError) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(App.instance, result.displayMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
