/*
 * Shows short toasts on App.instance, which App.onCreate must have set first.
 */
package com.android.base.util

import android.widget.Toast
import com.ys.ttzhj.App

object ToastUtil {

    fun show(text: CharSequence) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
}
