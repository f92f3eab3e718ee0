/*
 * Binds a "more" row under a LinearLayout root: the TextViews c and d, found by id.
 */
package app.dj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ys.ttzhj.R

/** The view binding of layout/item_more.xml, written by hand. */
class ItemMoreBinding private constructor(val root: LinearLayout) {
    val c: TextView = root.findViewById(R.id.c)
    val d: TextView = root.findViewById(R.id.d)

    companion object {
        // The row is added to parent only when attachToParent is true, and parent must then be
        // non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemMoreBinding =
            bind(inflater.inflate(R.layout.item_more, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View): ItemMoreBinding = ItemMoreBinding(view as LinearLayout)
    }
}
