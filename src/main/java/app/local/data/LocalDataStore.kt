/*
 * Keeps flags, counters and JSON snapshots on the device through property delegates from
 * LocalDataBase, each bound to the key string it is given. User info, app switches and the hot
 * table are stored as fastjson strings and parsed back on every read. An empty string there means
 * nothing was saved, so a default object or empty map is returned.
 */
package app.local.data

import app.storage.LocalDataBase
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.ys.ttzhj.aext.net.model.AppSwitches
import com.ys.ttzhj.aext.net.model.UserInfo

/**
 * 本地数据持久化存储
 */
object LocalDataStore: LocalDataBase("BusLocalData") {

    // 未传默认值的项使用基类提供的默认值
    var wantVideosNum: Long by baseLongDelegate("wantVideosNum")

    /**
     * Starts true until someone writes false.
     */
    var withdrawGuideFirst: Boolean by booleanDelegate("withdrawGuideFirst", true)

    var rbVideoCloseNum: Int by baseIntDelegate("rbVideoCloseNum")

    var videoDurationList: String by baseStringDelegate("videoDurationList")

    var hasClickTask by booleanDelegate("hasClickTask", false)

    /**
     * Default of 6 when no value is stored.
     */
    var videoNameMax by intDelegate("videoNameMax", 6)

    var fistComming by booleanDelegate("fistComming", true)

    var homePageType by intDelegate("homePageType", 0)

    var defaultHot by intDelegate("defaultHot", 0)

    /**
     * JSON of a Map<String, Int>, written only by saveHotTable.
     */
    private var hotTableJson by baseStringDelegate("hotTable")

    private var userInfoJson by baseStringDelegate("userInfo")

    private var appConfigJson by baseStringDelegate("appConfig")

    /**
     * Public raw JSON, so callers handle encoding and parsing themselves.
     */
    var historyJson by baseStringDelegate("history")

    fun saveUserInfo(info: UserInfo) {
        userInfoJson = JSON.toJSONString(info)
    }

    /**
     * Parses on every call, so changes to the returned UserInfo are not stored until saveUserInfo
     * is called again.
     */
    fun userInfo(): UserInfo = userInfoJson.takeIf { it.isNotEmpty() }?.let { JSON.parseObject(it, UserInfo::class.java) } ?: UserInfo()

    fun saveAppConfig(config: AppSwitches) {
        appConfigJson = JSON.toJSONString(config)
    }

    /**
     * Same empty-string fallback as userInfo, returning a fresh AppSwitches.
     */
    fun appConfig(): AppSwitches = appConfigJson.takeIf { it.isNotEmpty() }?.let { JSON.parseObject(it, AppSwitches::class.java) } ?: AppSwitches()

    fun saveHotTable(table: Map<String, Int>) {
        hotTableJson = JSON.toJSONString(table)
    }

    /** The game message's hotTable: a drama's heat in 万 by drama id (the others take defaultHot). */
    fun hotTable(): Map<String, Int> =
        hotTableJson.takeIf { it.isNotEmpty() }?.let { JSON.parseObject(it, object : TypeReference<Map<String, Int>>() {}) } ?: emptyMap()


    /**
     * Resets only these two entries; user info, config, the hot table and the counters keep their
     * values.
     */
    fun reset() {
        videoDurationList = ""
        fistComming = true
    }

}
