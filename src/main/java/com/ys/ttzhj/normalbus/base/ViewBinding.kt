package com.ys.ttzhj.normalbus.base

import android.view.View

/** A layout's views, looked up once: the hand-written bindings of the pages. */
interface ViewBinding {
    val root: View
}
