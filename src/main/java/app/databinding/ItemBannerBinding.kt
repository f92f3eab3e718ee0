/*
 * Binds a banner row whose root is itself the Banner of DjData pages with image adapters.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/** The view binding of layout/item_banner.xml, written by hand. */
class ItemBannerBinding private constructor(val root: Banner<DjData, BannerImageAdapter<DjData>>) {
    val banner: Banner<DjData, BannerImageAdapter<DjData>> = root

    companion object {
        /**
         * Always returns a binding of the new banner, adding it to parent only when attachToParent
         * is true.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemBannerBinding =
            bind(inflater.inflate(R.layout.item_banner, parent, false).also { if (attachToParent) parent!!.addView(it) })

        /**
         * Generic type arguments are erased, so the cast checks only that the view is a Banner,
         * not what it holds.
         */
        @Suppress("UNCHECKED_CAST")
        fun bind(view: View): ItemBannerBinding = ItemBannerBinding(view as Banner<DjData, BannerImageAdapter<DjData>>)
    }
}
