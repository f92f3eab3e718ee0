package app.local.data

import app.storage.LocalDataBase

/**
 * 本地数据持久化存储
 */
object LocalDataStore: LocalDataBase("BusLocalData") {

    // 未传默认值的项使用基类提供的默认值
    var wantVideosNum: Long by baseLongDelegate("wantVideosNum")

    var withdrawGuideFirst: Boolean by booleanDelegate("withdrawGuideFirst", true)

    var rbVideoCloseNum: Int by baseIntDelegate("rbVideoCloseNum")

    var videoDurationList: String by baseStringDelegate("videoDurationList")

    var hasClickTask by booleanDelegate("hasClickTask", false)

    var videoNameMax by intDelegate("videoNameMax", 6)

    var fistComming by booleanDelegate("fistComming", true)

    var homePageType by intDelegate("homePageType", 0)


    /**
     * Only these two entries return to their initial values; every other field keeps what is
     * stored.
     */
    fun reset() {
        videoDurationList = ""
        fistComming = true
    }

}
