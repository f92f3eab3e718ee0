/*
 * Exposes one shared color constant, RED, as an Android ARGB int that is parsed the first time the
 * object is used.
 */
package app.drama.util

import android.graphics.Color

object ColorPalette {

    // 以下颜色只做解析，结果未被使用
    init {
        Color.parseColor("#37302B")
        Color.parseColor("#FFEA16")
        Color.parseColor("#F04525")
        Color.parseColor("#FF0404")
        Color.parseColor("#066968")
        Color.parseColor("#314C3F")
    }

    /**
     * parseColor turns "#FF0000" into the opaque int 0xFFFF0000, and the init blocks run in source
     * order with this initializer.
     */
    val RED = Color.parseColor("#FF0000")

    init {
        Color.parseColor("#62453A")
        Color.parseColor("#E92E2E")
        Color.parseColor("#C6432A")
        Color.parseColor("#3E4D54")
        Color.parseColor("#FFE60D")
    }

}
