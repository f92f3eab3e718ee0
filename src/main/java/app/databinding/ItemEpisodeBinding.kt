/*
 * Binds an episode row under a FrameLayout root: the content layout with the cover, the name, the
 * current and total episode texts, and the moreLayout text, each found once by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ys.ttzhj.R

/** The view binding of layout/item_episode.xml, written by hand. */
class ItemEpisodeBinding private constructor(val root: FrameLayout) {
    val contentLayout: LinearLayout = root.findViewById(R.id.contentLayout)
    val cover: ImageView = root.findViewById(R.id.cover)
    val name: TextView = root.findViewById(R.id.name)
    val currentEpisode: TextView = root.findViewById(R.id.currentEpisode)
    val totalEpisodes: TextView = root.findViewById(R.id.totalEpisodes)
    /**
     * moreLayout is a TextView, whatever its name suggests.
     */
    val moreLayout: TextView = root.findViewById(R.id.moreLayout)

    companion object {
        // Inflates detached and adds the view to parent only when asked, so the returned binding
        // wraps the row even when attached; parent must then be non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemEpisodeBinding =
            bind(inflater.inflate(R.layout.item_episode, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View): ItemEpisodeBinding = ItemEpisodeBinding(view as FrameLayout)
    }
}
