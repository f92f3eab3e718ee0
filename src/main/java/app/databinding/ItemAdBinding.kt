/*
 * Binds an ad row: adFrame is found under root, and through the nested AdLayout, adContainer is
 * looked up inside the adLayout view.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ys.ttzhj.R

/** The view binding of layout/item_ad.xml, written by hand. */
class ItemAdBinding private constructor(val root: FrameLayout) {
    val adFrame: FrameLayout = root.findViewById(R.id.adFrame)
    val adLayout = AdLayout(root.findViewById(R.id.adLayout))

    /**
     * Wraps the adLayout view so that its children are searched only within it.
     */
    class AdLayout(val root: FrameLayout) {
        val adContainer: FrameLayout = root.findViewById(R.id.adContainer)
    }

    companion object {
        /**
         * Inflated detached; when attachToParent is true the view is added to parent afterwards,
         * and parent must not be null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemAdBinding =
            bind(inflater.inflate(R.layout.item_ad, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View): ItemAdBinding = ItemAdBinding(view as FrameLayout)
    }
}
