package com.ys.ttzhj.normalbus.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatUtil {

    /** The view in the tree under [root] whose id has the resource name [name], if any. */
    fun findViewByName(root: View, name: String): View? {
        if (root.id != View.NO_ID && runCatching { root.resources.getResourceEntryName(root.id) }.getOrNull() == name) return root
        return (root as? ViewGroup)?.children?.firstNotNullOfOrNull { findViewByName(it, name) }
    }

    /** Coins as money: 10000 coins are 1 yuan. */
    fun formatMoney(coins: Long): String = String.format(Locale.CHINA, "%.2f元", coins / 10000.0)

    /** A time in ms as yyyy-MM-dd HH:mm. */
    fun formatTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(millis))
}
