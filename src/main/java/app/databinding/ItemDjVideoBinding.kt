/*
 * Binds a video page: the cover container, the player container and the PrepareView control, each
 * found once by id under a FrameLayout root.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ys.ttzhj.R
import xyz.doikki.videocontroller.component.PrepareView

/** The view binding of layout/item_dj_video.xml, written by hand. */
class ItemDjVideoBinding private constructor(val root: FrameLayout) {
    val coverContainer: FrameLayout = root.findViewById(R.id.coverContainer)
    val playerContainer: FrameLayout = root.findViewById(R.id.playerContainer)
    val controlComponent: PrepareView = root.findViewById(R.id.controlComponent)

    companion object {
        // The view is always inflated detached; parent gets it only when attachToParent is true,
        // and must then be non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemDjVideoBinding =
            bind(inflater.inflate(R.layout.item_dj_video, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View): ItemDjVideoBinding = ItemDjVideoBinding(view as FrameLayout)
    }
}
