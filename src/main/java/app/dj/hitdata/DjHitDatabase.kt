/*
 * The Room database behind DjHitData at schema version 1, reached through djHitDao.
 */
package app.dj.hitdata

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The Room database that holds the hit data.
 */
@Database(entities = [DjHitData::class], version = 1, exportSchema = false)
abstract class DjHitDatabase : RoomDatabase() {

    abstract fun djHitDao(): DjHitDao

    companion object {
        /**
         * Stores the database together with the application context that opened it.
         */
        @Volatile private var instance: Pair<Context, DjHitDatabase>? = null

        /** The application's database, opened once per application. */
        fun get(context: Context): DjHitDatabase = synchronized(this) {
            // Under the lock, the stored database is reused only while the application context is
            // that same object; otherwise a new one is built on dj_hit.db and stored.
            val app = context.applicationContext
            instance?.takeIf { it.first === app }?.second
                ?: Room.databaseBuilder(app, DjHitDatabase::class.java, "dj_hit.db").build().also { instance = app to it }
        }
    }
}
