/*
 * Binds a category's list screen: the SmartRefreshLayout is the root itself, and the RecyclerView
 * is found under it by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.base.ViewBinding

/** The view binding of layout/fragment_drama_list.xml (a category's list), written by hand. */
class FragmentDramaListBinding private constructor(override val root: SmartRefreshLayout) : ViewBinding {
    val refreshLayout: SmartRefreshLayout = root
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        // The root must be a SmartRefreshLayout. If attachToParent is true, inflate returns
        // parent, so parent must be one too.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentDramaListBinding(inflater.inflate(R.layout.fragment_drama_list, parent, attachToParent) as SmartRefreshLayout)
    }
}
