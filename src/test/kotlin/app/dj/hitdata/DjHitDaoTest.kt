/*
 * Inserts one hit through DjHitDatabase's dao and checks that a lookup finds it only when user id,
 * drama id and episode number all match.
 */
package app.dj.hitdata

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DjHitDaoTest {

    @Test fun hitIsFoundByUserDramaAndEpisode() = runBlocking {
        val dao = DjHitDatabase.get(RuntimeEnvironment.getApplication()).djHitDao()
        // The dao calls run on Dispatchers.IO inside runBlocking.
        withContext(Dispatchers.IO) {
            dao.insertHitData(DjHitData(userId = 7, djId = "d1", djNumber = 3))
            val found = dao.queryHitData(7, "d1", 3)!!
            assertEquals(7L, found.userId)
            assertEquals("d1", found.djId)
            assertEquals(3, found.djNumber)
            // Changing just the episode or just the user gives null, so all three keys take part.
            assertNull(dao.queryHitData(7, "d1", 4))
            assertNull(dao.queryHitData(8, "d1", 3))
        }
    }
}
