/*
 * Copies drama fields between the feed SDK's DPDrama and the app's DjData in both directions, so
 * screens built on DjData can hand a drama back to the SDK.
 */
package app.drama.util

import app.util.IdConverter
import com.bytedance.sdk.dp.DPDrama
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

object DramaConverter {
    fun toDjData(drama: DPDrama): DjData {
        return DjData().also {
            it.id = drama.id.toString()
            it.name = drama.title
            it.cover = drama.coverImage
            it.total = drama.total
            it.current = drama.index
            it.state = drama.status
            it.intro = drama.desc
            it.type = drama.type
            // Marks the item as coming from this SDK; toDrama does not copy videoType back.
            it.videoType = "csj"
        }
    }

    fun toDrama(data: DjData): DPDrama {
        return DPDrama().also {
            // An id such as "123" becomes 123L, and any id that IdConverter.isNumeric rejects
            // becomes -1.
            it.id = if (IdConverter.isNumeric(data.id)) IdConverter.toLongId(data.id) else -1
            it.title = data.name
            it.coverImage = data.cover
            it.total = data.total
            it.index = data.current
            it.status = data.state
            it.desc = data.intro
            it.type = data.type
        }
    }
}
