/*
 * Room access to dj_hit_data: a lookup by user, DJ id and number, and an insert that replaces a
 * row on key conflict.
 */
package app.dj.hitdata

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 命中数据操作
 */
@Dao
interface DjHitDao {

    /**
     * Returns null when no row matches all three values.
     */
    @Query("select * from dj_hit_data where userId=:userId and djId=:djId and djNumber=:djNumber")
    fun queryHitData(
        userId: Long,
        djId: String,
        djNumber: Int
    ): DjHitData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHitData(data: DjHitData)

}
