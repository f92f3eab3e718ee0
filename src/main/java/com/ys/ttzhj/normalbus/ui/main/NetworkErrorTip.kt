package com.ys.ttzhj.normalbus.ui.main

import com.android.base.util.ToastUtil

/** The tip shown when the network is down. */
object NetworkErrorTip {

    fun show(text: CharSequence) = ToastUtil.show(text)
}
