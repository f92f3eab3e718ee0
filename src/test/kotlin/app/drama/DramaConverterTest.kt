/*
 * Converts a DPDrama to DjData with DramaConverter.toDjData and back again with toDrama. It checks
 * how each field maps and what happens to an id that is not a number.
 */
package app.drama

import app.drama.util.DramaConverter
import com.bytedance.sdk.dp.DPDrama
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import org.junit.Assert.assertEquals
import org.junit.Test

class DramaConverterTest {

    @Test fun convertsBothWaysAndANonNumericIdBecomesMinusOne() {
        val drama = DPDrama().apply { id = 42; title = "长安月"; total = 30; index = 4; status = 1; desc = "d"; type = "古装" }
        val data = DramaConverter.toDjData(drama)
        // The numeric fields are turned into strings so a single list comparison covers them all.
        // The converted data carries videoType csj.
        assertEquals(listOf("42", "长安月", "30", "4", "1", "古装", "csj"),
            listOf(data.id, data.name, "${data.total}", "${data.current}", "${data.state}", data.type, data.videoType))
        val back = DramaConverter.toDrama(data)
        assertEquals(42L, back.id)
        assertEquals(4, back.index)
        // The id c7 cannot be parsed as a number, so toDrama sets the id to -1.
        assertEquals(-1L, DramaConverter.toDrama(DjData().apply { id = "c7" }).id)
    }
}
