/*
 * Binds a row that is itself a list: the root is com.android.base.view.RecyclerView, which list
 * exposes as well.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.base.view.RecyclerView
import com.ys.ttzhj.R

/** The view binding of layout/item_episode_list.xml, written by hand. */
class ItemEpisodeListBinding private constructor(val root: RecyclerView) {
    val list: RecyclerView = root

    companion object {
        /**
         * Adds the new list to parent only when attachToParent is true, and requires a non-null
         * parent in that case.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemEpisodeListBinding =
            bind(inflater.inflate(R.layout.item_episode_list, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View): ItemEpisodeListBinding = ItemEpisodeListBinding(view as RecyclerView)
    }
}
