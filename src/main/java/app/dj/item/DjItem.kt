package app.dj.item

import com.ys.ttzhj.aext.history.DjHisData
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/**
 * One row of a drama list: its type picks the holder (5 an ad row), data the drama it shows; a banner row, a
 * history row and a "more" footer carry their own parts.
 */
data class DjItem(
    val id: Int,
    val type: Int,
    val data: DjData? = null,
    val banner: DjBannerItem = DjBannerItem(),
    val episode: DjEpisodeItem = DjEpisodeItem(),
    val history: MoreItem = MoreItem(),
) {
    data class DjBannerItem(val banners: List<DjData> = emptyList())

    data class DjEpisodeItem(val episodes: List<DjHisData> = ArrayList())

    data class MoreItem(val text: String = "", val visible: Boolean = false)
}
