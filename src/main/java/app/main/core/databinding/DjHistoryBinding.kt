/*
 * Inflates fragment_dj_history and holds its title bar, refresh layout, content frame and list,
 * each looked up once when the binding is built.
 */
package app.main.core.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.base.ViewBinding

/** The view binding of layout/fragment_dj_history.xml, written by hand. */
class DjHistoryBinding private constructor(override val root: LinearLayout) : ViewBinding {
    val titleBar: TextView = root.findViewById(R.id.titleBar)
    /**
     * Exposed as refreshLayout, though the view's id is historyRefresh.
     */
    val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.historyRefresh)
    val contentView: FrameLayout = root.findViewById(R.id.contentView)
    val historyList: RecyclerView = root.findViewById(R.id.historyList)

    companion object {
        // With attachToParent true, inflate returns the parent, which then must be a LinearLayout
        // for the cast to hold.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DjHistoryBinding(inflater.inflate(R.layout.fragment_dj_history, parent, attachToParent) as LinearLayout)
    }
}
