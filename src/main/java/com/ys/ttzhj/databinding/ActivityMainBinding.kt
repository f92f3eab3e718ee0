/*
 * Inflates activity_main with no parent and casts its root to FrameLayout, which throws if the
 * root is another type. Looks up the wheel view once.
 */
package com.ys.ttzhj.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.base.ViewBinding
import com.ys.ttzhj.widget.LunView

/** The view binding of layout/activity_main.xml, written by hand. */
class ActivityMainBinding private constructor(override val root: FrameLayout) : ViewBinding {
    val lunView: LunView = root.findViewById(R.id.lunView)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null) as FrameLayout)
    }
}
