/*
 * Binds a detailed drama row under a LinearLayout root: the ImageView b and the TextViews c, d, e
 * and f, each found once by its id.
 */
package app.dj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ys.ttzhj.R

/** The view binding of layout/item_dj_detail.xml, written by hand. */
class ItemDjDetailBinding private constructor(val root: LinearLayout) {
    val b: ImageView = root.findViewById(R.id.b)
    val c: TextView = root.findViewById(R.id.c)
    val d: TextView = root.findViewById(R.id.d)
    val e: TextView = root.findViewById(R.id.e)
    val f: TextView = root.findViewById(R.id.f)

    companion object {
        // The binding always wraps the new row; it is added to parent only when attachToParent is
        // true, and parent must then be non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemDjDetailBinding =
            bind(inflater.inflate(R.layout.item_dj_detail, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View): ItemDjDetailBinding = ItemDjDetailBinding(view as LinearLayout)
    }
}
