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
        @Volatile private var instance: DjHitDatabase? = null

        fun get(context: Context): DjHitDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, DjHitDatabase::class.java, "dj_hit.db")
                .build().also { instance = it }
        }
    }
}
