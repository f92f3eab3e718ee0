package app.dj.item

import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/**
 * One row of a drama list: its type picks the holder (5 an ad row), data the drama it shows.
 */
data class DjItem(
    val id: Int,
    val type: Int,
    val data: DjData? = null,
)
