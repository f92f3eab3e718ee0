// Replacement for the app's backend, which can't be had here: every endpoint of GameApi, UnlockApi and DramaApi,
// served by OkHttp's MockWebServer on 127.0.0.1 with its state in memory (coins, unlocked episodes, tasks, sign-in,
// withdrawals and their history, the episodes of a compilation). start() sets the setting app.server to it.
package stubs.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

/**
 * Each request is answered under a lock on the server, by the answer extension on the State that
 * is current at that moment, so handlers change state one at a time. The endpoint is what follows
 * the last /service/ or /serverapi/ in the path, and an unknown one gets a bare 404. A success
 * wraps its payload as code 0 with an empty message; a failure gives a nonzero code and a message,
 * with no result. Unlock and search lists are episodes 1 to freeEpisodes plus those unlocked,
 * sorted and deduplicated: with freeEpisodes 2 and unlocked {5, 2}, that is [1, 2, 5].
 */
class BackendServer {

    class Task(val id: Int, val type: Int, val title: String, val coin: Long, var finished: Int, val target: Int, var claimed: Boolean = false) {
        val status get() = if (claimed) 2 else if (finished >= target) 1 else 0
    }

    class Option(val id: Long, val amount: Long, val locked: Boolean)

    /** The backend's data; reset() starts it anew. */
    class State {
        var coins = 1000L
        /** Balance in fen. */
        var balance = 3000L
        var signedToday = false
        var signDays = 0
        var newcomerRewarded = false
        var bigRedbagTaken = false
        var circleTotal = 0L
        var boxCountdown = 0
        var boxOpensLeft = 3
        val unlocked = mutableMapOf<String, MutableSet<Int>>()
        val tasks = mutableListOf(
            Task(1, 1, "观看短剧10分钟", 100, 3, 10),
            Task(2, 1, "观看短剧30分钟", 300, 30, 30),
            Task(3, 2, "每日签到", 50, 0, 1),
        )
        val options = mutableListOf(Option(1, 1, false), Option(2, 50, false), Option(3, 10, true))
        val history = mutableListOf<Map<String, Any>>()
        val customVideos = mutableListOf<String>()
        /** The episode stays reported, as "<videoId>_<episode>" (none for a task report). */
        val reports = mutableListOf<String>()
        /** The app's mode: 0 normal, 1 simple, 2 audit, 3 pure. */
        var mode = 0
        /** A code the game message fails with (401 not signed in, 410 account deleted), 0 for none. */
        var messageError = 0
        val recommended = mutableMapOf<String, List<String>>()
        var circleSeconds = 30
        /** The episodes of every drama that need no unlock. */
        var freeEpisodes = 2
        var skipRewardAd = false
        /** Refuse reward videos, as for a user who watches too many. */
        var lookVideoRefused = false
        /** Refuse the episodes of every compilation. */
        var dramasRefused = false
        var freeUnlock = false
        var circleTarget = 10
        var userCreateTime = 0L
        /** The new-user channel match of the game message (firstComingShow), none when null. */
        var firstComingShow: Map<String, Any>? = null
        var circleShown = true
        /** The home list's layout: 0 two columns, 1 a list, 2 three columns. */
        var homePageType = 0
        /** The heat (in 万) of the dramas named in hotTable, by drama id; the others get defaultHot. */
        var hotTable = mapOf("10002" to 86)
        var defaultHot = 3
    }

    var state = State()
        private set

    fun reset() {
        state = State()
    }

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendServer) { with(state) { answer(request) } }
        }
    }

    val url: String get() = server.url("/").toString()

    fun start(): BackendServer = apply {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("app.server", url)
    }

    fun shutdown() = server.shutdown()

    companion object {
        /** One server for the whole run: the API services keep the first base URL they are built with. */
        val shared: BackendServer by lazy { BackendServer().start() }
    }

    private fun ok(result: Any): MockResponse = json(mapOf("code" to 0, "message" to "", "result" to result))

    private fun fail(code: Int, message: String): MockResponse = json(mapOf("code" to code, "message" to message))

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect))

    private fun State.answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val q = { name: String -> url.queryParameter(name) }
        return when (url.encodedPath().substringAfterLast("/service/").substringAfterLast("/serverapi/")) {
            "game/message" -> if (messageError != 0) fail(messageError, "请重新登录") else ok(gameMessage())
            "game/look/video" -> {
                if (lookVideoRefused) return fail(7, "看广告频繁")
                val fromBox = q("from") == "box"
                if (fromBox && (boxCountdown > 0 || boxOpensLeft <= 0)) return fail(6, "宝箱未开启")
                val amount = if (fromBox) 30L else 10L
                coins += amount
                if (fromBox) {
                    boxOpensLeft--
                    boxCountdown = 600
                }
                ok(mapOf("boxDetail" to mapOf("ct" to boxCountdown, "ogl" to boxOpensLeft),
                    "redBagDetail" to mapOf("isShow" to true, "amount" to amount, "awardInfo" to coins),
                    "reward" to mapOf("coins" to amount, "hasBalance" to true, "balance" to coins)))
            }
            "game/money/withdraw/reward" -> ok(mapOf("available" to !bigRedbagTaken))
            "game/money/big/reward" -> if (bigRedbagTaken) fail(1, "大额红包已领取") else {
                bigRedbagTaken = true
                balance += 1000
                ok(mapOf("success" to true, "amount" to 1000))
            }
            "game/circleRedBag/reward" -> {
                circleTotal += 10
                coins += 10
                ok(mapOf("redBagTotal" to circleTotal, "success" to true, "redBagIncrease" to 10, "isShow" to true))
            }
            "game/newcomerRedEnvelope" -> if (newcomerRewarded) fail(1, "已领取") else {
                newcomerRewarded = true
                coins += 500
                ok(mapOf("rewardInfo" to mapOf("coin" to 500, "totalCoin" to coins)))
            }
            "game/unlock/video/reward" -> {
                val body = JSON.parseObject(request.body.readUtf8())
                if (body.getString("videoId").isNullOrBlank()) return fail(5, "解锁失败")
                val sets = body.getJSONArray("sets").toJavaList(Int::class.java)
                val set = unlocked.getOrPut(body.getString("videoId")) { mutableSetOf() }
                set.addAll(sets)
                coins += 20
                ok(mapOf("isSuccess" to true, "unlockList" to ((1..freeEpisodes) + set).toSortedSet().toList(), "coin" to 20, "totalCoin" to coins))
            }
            "game/search/video" -> ok(mapOf("list" to ((1..freeEpisodes) + (unlocked[q("videoId")] ?: emptySet())).toSortedSet().toList()))
            "game/report/video" -> {
                reports.add(q("videoId") + "_" + q("num"))
                tasks.filter { it.type == 1 }.forEach { it.finished++ }
                ok(emptyMap<String, Any>())
            }
            "task/getHomePageTask" -> ok(mapOf("taskList" to tasks.map { task ->
                mapOf("id" to task.id, "type" to task.type, "title" to task.title, "coin" to task.coin, "status" to task.status,
                    "finished" to task.finished, "target" to task.target)
            }, "signDays" to signDays, "isSign" to signedToday))
            "task/finish/daily" -> {
                val task = tasks.firstOrNull { it.id.toString() == q("taskId") }
                when {
                    task == null -> fail(404, "任务不存在")
                    task.status != 1 -> fail(2, "任务未完成")
                    else -> {
                        task.claimed = true
                        coins += task.coin
                        ok(mapOf("coin" to task.coin, "totalCoin" to coins))
                    }
                }
            }
            "sign/award" -> if (signedToday) fail(3, "今日已签到") else {
                signedToday = true
                signDays++
                coins += 50
                tasks.firstOrNull { it.type == 2 }?.finished = 1
                ok(mapOf("coin" to 50, "totalCoin" to coins, "signDays" to signDays))
            }
            "game/res/list" -> ok(mapOf("resources" to emptyMap<String, String>()))
            "app/custom/video" -> ok(customVideos)
            "mall/game/cash/list" -> ok(mapOf("payInfo" to "微信", "withdrawType" to 1, "balance" to balance, "items" to options.map {
                mapOf("id" to it.id, "itemType" to 2, "amount" to it.amount, "locked" to it.locked)
            }))
            "mall/game" -> {
                val option = options.firstOrNull { it.id.toString() == q("subType") }
                when {
                    option == null -> fail(404, "提现档位不存在")
                    option.locked -> fail(5, "提现档位未解锁")
                    option.amount * 100 > balance -> fail(4, "余额不足")
                    else -> {
                        balance -= option.amount * 100
                        history.add(0, mapOf("id" to history.size + 1L, "amount" to option.amount.toDouble(), "title" to "微信提现",
                            "createTime" to System.currentTimeMillis(), "status" to 0, "showTag" to false))
                        ok(mapOf("success" to true, "amount" to option.amount, "balance" to balance))
                    }
                }
            }
            "mall/game/new/history" -> ok(mapOf("list" to history))
            "dramas" -> {
                val id = q("compilationsId") ?: ""
                if (id.isBlank() || dramasRefused) return fail(404, "短剧不存在")
                val size = q("pageSize")?.toIntOrNull() ?: 0
                val page = q("pageNum")?.toIntOrNull() ?: 1
                val from = (page - 1) * size
                ok(mapOf("pageNumber" to page, "pageSize" to size, "data" to (from until from + size).map { n ->
                    mapOf("id" to "$id-$n", "videoId" to "$id-$n", "title" to "第${n + 1}集", "duration" to "${60 + n}.5",
                        "coverImgUrl" to "", "sequence" to n, "originalVideoUrl" to "${url}video/$id/$n.mp4")
                }))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun State.gameMessage() = mapOf(
        "redBagDecimalShow" to emptyMap<String, Any>(),
        "boxDetail" to mapOf("ct" to boxCountdown, "ogl" to boxOpensLeft),
        "userAmount" to coins,
        "circleRedBag" to mapOf("isShow" to circleShown, "circleDetail" to mapOf("timeCircle" to circleSeconds, "target" to circleTarget)),
        "isAwardNewPeople" to newcomerRewarded,
        "firstComingShow" to firstComingShow,
        "userCreateTime" to userCreateTime,
        "videoNameMax" to 6,
        "boxValueRange" to listOf(10L, 50L),
        "unlockuVideoShowAward" to listOf(20L, 20L),
        "adUnlockVideoNum" to 3,
        "adVideoNums" to 5,
        "homeImgAdRows" to listOf(2, 3),
        "numberSets" to 30,
        "channelCheck" to emptyList<String>(),
        "maxHistory" to 20,
        "homeHistoryVideo" to 6,
        "categorySort" to listOf("推荐", "都市", "古装", "甜宠", "逆袭"),
        "categoryRecommendList" to mapOf("推荐" to emptyList<String>()),
        "categoryDictionary" to emptyMap<String, String>(),
        "hotTable" to hotTable,
        "defaultHot" to defaultHot,
        "homePageType" to homePageType,
        "csjAbTest" to 0,
        "threeStart" to false,
        "sexRecommendCsj" to mapOf("categorySort1" to emptyList<String>(), "categorySort2" to emptyList<String>(),
            "categorySort3" to listOf("推荐"), "categoryRecommendList" to recommended),
        "userInfo" to mapOf("userId" to "10086", "superMember" to false, "freeUnlock" to freeUnlock),
        "appConfig" to mapOf("mode" to mode, "hideEntrance" to false, "skipRewardAd" to skipRewardAd),
        "rewardConfig" to mapOf("title" to "恭喜获得"),
    )
}
