/*
 * Binds a drama row under a FrameLayout root: the LinearLayout b, the ImageView c and the
 * TextViews d, e, f and g, each found once by its own id.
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

/** The view binding of layout/drama_item.xml, written by hand. */
class DramaItemBinding private constructor(val root: FrameLayout) {
    val b: LinearLayout = root.findViewById(R.id.b)
    val c: ImageView = root.findViewById(R.id.c)
    val d: TextView = root.findViewById(R.id.d)
    val e: TextView = root.findViewById(R.id.e)
    val f: TextView = root.findViewById(R.id.f)
    val g: TextView = root.findViewById(R.id.g)

    companion object {
        // Inflates without attaching, then adds the view to parent itself when asked. The binding
        // therefore always wraps the row view, and parent must not be null when attachToParent is
        // true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DramaItemBinding =
            bind(inflater.inflate(R.layout.drama_item, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View): DramaItemBinding = DramaItemBinding(view as FrameLayout)
    }
}
