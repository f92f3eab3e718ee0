package app.ad

import android.app.Activity
import android.view.ViewGroup
import com.coohua.adsdkgroup.model.CAdData

/**
 * Shows a loaded ad in its container; onRefresh runs when the ad is refreshed.
 */
class AdView {

    private var onRefresh: (() -> Unit)? = null

    fun setOnRefresh(listener: () -> Unit) {
        onRefresh = listener
    }

    fun show(data: CAdData, activity: Activity, container: ViewGroup) {
        data.setRefreshListener { onRefresh?.invoke() }
        data.render(activity, container)
    }
}
