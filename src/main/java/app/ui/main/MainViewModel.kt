package app.ui.main

import app.base.http.error.LoadResult
import app.base.net.viewmodel.BaseMViewModel
import app.local.data.LocalDataStore
import com.alibaba.fastjson.JSON
import com.ys.ttzhj.aext.history.DjHisData
import com.ys.ttzhj.aext.net.model.BoxDetail
import com.ys.ttzhj.aext.net.model.GameMessage
import com.ys.ttzhj.aext.ui.djdetail.data.ReportCircleRb
import androidx.lifecycle.MutableLiveData
import app.dj.hitdata.DjHitData
import app.dj.hitdata.DjHitDatabase
import app.main.core.base.game.play.record.PlayingVideo
import app.main.core.base.game.play.record.WatchRecord
import com.ys.ttzhj.App
import com.ys.ttzhj.normalbus.manager.UserStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import com.ys.ttzhj.aext.net.model.LookVideoModel

/**
 * The activity's state, shared by its pages: the game message, the coins, the box, the routing state, the main
 * tab, the watch history and the wheel (the circle red bag), whose circle counts while a video plays.
 */
class MainViewModel : BaseMViewModel() {

    private val repository = MainRepository()

    val gameMessage = MutableStateFlow<GameMessage?>(null)
    val coin = MutableStateFlow(0L)
    val boxDetailState = MutableStateFlow<BoxDetail?>(null)
    /** Routing: -1 before the first load, 0 start, 2 splash, 3 login, 5 account deletion. */
    val redBagCountState = MutableStateFlow(-1)
    val redBagCheckState = MutableStateFlow(Pair(false, false))
    /** The main tab shown. */
    val djCountState = MutableStateFlow(0)
    val loopCountState = MutableStateFlow(0)
    val topState = MutableStateFlow(Pair(true, true))
    /** The category page shown on the drama home. */
    val pageIndex = MutableStateFlow(0)
    val firstCome = MutableStateFlow(false)

    /** 0 until the first load has been asked for. */
    val firstLoadFlow = MutableStateFlow(0)
    /** The circles done today. */
    val lunNumFlow = MutableStateFlow(0)
    val reportFlow = MutableStateFlow<ReportCircleRb?>(null)
    val reportTotal = MutableStateFlow(0L)
    /** Milliseconds counted in the current circle; it ticks every 100 ms while the circle counts. */
    val circleProgress = MutableLiveData(0)

    private val spinEnabled = MutableStateFlow(true)
    private val spinning = MutableStateFlow(false)
    private val paused = MutableStateFlow(false)
    private val videoPaused = MutableStateFlow(false)

    /** Counts the circle while it spins and neither the page nor the video is paused; a full circle is reported. */
    val spinResults: Flow<Int> = combine(spinning, paused, videoPaused) { spin, pause, videoPause -> spin && !pause && !videoPause }
        .flatMapLatest { running ->
            if (!running) emptyFlow() else flow {
                while (true) {
                    delay(TICK)
                    emit((circleProgress.value ?: 0) + TICK.toInt())
                }
            }
        }.onEach { progress ->
            val circle = gameMessage.value?.circleRedBag?.circleDetail?.timeCircle ?: 0
            if (circle in 1..progress / 1000) {
                circleProgress.value = 0
                spinning.value = false
                reportCircle()
            } else {
                circleProgress.value = progress
            }
        }

    /** What plays now: its record key and duration. */
    val currentVideo = MutableStateFlow<PlayingVideo?>(null)
    private val watchRecords = mutableMapOf<String, WatchRecord>()
    private val reportLock = Mutex()

    /** A successful report adds a circle. */
    val successFlow: Flow<ReportCircleRb> = reportFlow.filterNotNull().filter { it.isSuccess() }
        .onEach { lunNumFlow.value += 1 }

    /** Loads the game message: the start state follows it, or the failure routes to splash, login or account deletion. */
    fun loadGameMessage() = launchUI({ redBagCountState.value = routeFor(it) }) {
        applyGameMessage(repository.gameMessage())
        redBagCountState.value = 0
    }

    private fun routeFor(error: LoadResult) = when (error.code) {
        401 -> 3
        410 -> 5
        else -> 2
    }

    private fun applyGameMessage(message: GameMessage) {
        LocalDataStore.saveAppConfig(message.appConfig)
        LocalDataStore.saveUserInfo(message.userInfo)
        LocalDataStore.homePageType = message.homePageType
        LocalDataStore.videoNameMax = message.videoNameMax
        LocalDataStore.saveHotTable(message.hotTable)
        LocalDataStore.defaultHot = message.defaultHot
        gameMessage.value = message
        coin.value = message.userAmount
        boxDetailState.value = message.boxDetail
    }

    /** Loads the game message again: the box and the wheel follow it. */
    fun refreshState() = launchUI(canShowError = false) { applyGameMessage(repository.gameMessage()) }

    fun setSpinEnabled(enabled: Boolean) {
        spinEnabled.value = enabled
        if (!enabled) spinning.value = false
    }

    fun isSpinning(): Boolean = spinning.value

    fun startSpin() {
        if (spinEnabled.value) spinning.value = true
    }

    fun pauseProcess() {
        paused.value = true
    }

    fun resumeProcess() {
        paused.value = false
    }

    /** The reward is being collected: the wheel goes on. */
    fun onRewardAnimStart() = resumeProcess()

    /** A reward dialog closed without the reward: the wheel goes on. */
    fun onRewardCancel() = resumeProcess()

    /** The circle counts while a video plays (and its whole duration has not been watched); counting ends a pause. */
    fun setCircleCounting(counting: Boolean) {
        if (counting) resumeProcess()
        if (counting) startSpin() else spinning.value = false
    }

    fun setVideoPaused(paused: Boolean) {
        videoPaused.value = paused
    }

    fun pauseCircle() {
        spinning.value = false
    }

    /** The circle counts again, where it stood. */
    fun resetCircle() = startSpin()

    /** The circle is closed: it stops and starts over. */
    fun stopCircle() {
        spinning.value = false
        circleProgress.value = 0
    }

    fun findWatchRecord(key: String): WatchRecord? = watchRecords[key]

    fun saveWatchRecord(record: WatchRecord) {
        watchRecords[record.key] = record
    }

    /** Reports that the user stayed on an episode, once per user, drama and episode (kept in DjHitDao). */
    fun reportDramaWatch(dramaId: String, episode: Int, title: String) = launchUI(canShowError = false) {
        reportLock.withLock { reportOnce(dramaId, episode, title) }
    }

    private suspend fun reportOnce(dramaId: String, episode: Int, title: String) {
        val userId = UserStore.userId().toLongOrNull() ?: 0L
        val dao = DjHitDatabase.get(App.instance).djHitDao()
        if (withContext(Dispatchers.IO) { dao.queryHitData(userId, dramaId, episode) } != null) return
        repository.reportVideo(dramaId, episode, title)
        withContext(Dispatchers.IO) { dao.insertHitData(DjHitData(userId = userId, djId = dramaId, djNumber = episode)) }
    }

    private fun reportCircle() = launchUI(canShowError = false) {
        val report = repository.circleReward()
        reportFlow.value = report
        if (report.isSuccess()) coin.value += report.getRedBagIncrease()
    }

    /** Reports a watched reward video (type, from: box or unlock); fail when the server refuses it. */
    fun lookVideoPush(type: Int, from: String, @Suppress("UNUSED_PARAMETER") watched: Boolean, fail: () -> Unit, success: (LookVideoModel) -> Unit) =
        launchUI({ fail() }) {
            val model = repository.lookVideo(type, from)
            if (model.reward.hasBalance) coin.value = model.reward.balance
            success(model)
        }

    fun getTabNames(): List<String>? = gameMessage.value?.categorySort

    private val historyState = MutableStateFlow(getHistoryList())

    /** The watch history as it is saved. */
    val djHisListState: Flow<List<DjHisData>> = historyState

    /** The watch history, newest first. */
    fun getHistoryList(): List<DjHisData> =
        LocalDataStore.historyJson.takeIf { it.isNotEmpty() }?.let { JSON.parseArray(it, DjHisData::class.java) } ?: emptyList()

    fun findDjHisById(id: String): DjHisData? = getHistoryList().firstOrNull { it.dramaId == id || it.data?.id == id }

    /** Puts the drama first in the history, at most maxHistory entries kept. */
    fun saveHistory(entry: DjHisData) {
        val max = gameMessage.value?.maxHistory ?: 20
        val list = listOf(entry) + getHistoryList().filter { it.dramaId != entry.dramaId }
        LocalDataStore.historyJson = JSON.toJSONString(list.take(max))
        historyState.value = getHistoryList()
    }

    companion object {
        const val TICK = 100L
    }
}
