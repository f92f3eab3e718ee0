package app.dj.hitdata

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 用于存储DJ命中的数据
 */
@Entity(tableName = "dj_hit_data")
data class DjHitData(

    @PrimaryKey(autoGenerate = true) var hitKyId: Long = 0,
    var userId: Long = 0,
    var djId:String = "",
    var djNumber:Int = 0,

)
