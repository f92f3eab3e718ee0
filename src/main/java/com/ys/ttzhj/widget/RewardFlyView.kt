/*
 * Moves this red-bag image from its own window position onto a target view's while shrinking it to
 * 0.3 over 500 ms, then hides it, undoes the move and scale, and runs the end callback.
 */
package com.ys.ttzhj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ys.ttzhj.R

/** A red bag that flies from where it stands onto a target view, then hides. */
class RewardFlyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    init {
        setImageResource(R.drawable.red_bag)
    }

    fun flyTo(target: View, end: () -> Unit) {
        // Both points are window coordinates, so the offset holds across different parents: from
        // (100, 800) to (300, 200) moves by (200, -600).
        val from = IntArray(2).also { getLocationInWindow(it) }
        val to = IntArray(2).also { target.getLocationInWindow(it) }
        visibility = View.VISIBLE
        animate().translationX((to[0] - from[0]).toFloat()).translationY((to[1] - from[1]).toFloat()).scaleX(0.3f).scaleY(0.3f)
            .setDuration(500).withEndAction {
                visibility = View.GONE
                // The window location counts translation, so without this reset the next flyTo
                // would start measuring from the old target.
                translationX = 0f; translationY = 0f; scaleX = 1f; scaleY = 1f
                end()
            }.start()
    }
}
