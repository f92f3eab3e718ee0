/*
 * Plays a short drama inside a DPSdk drama-detail widget and puts locked episodes behind a
 * rewarded-ad unlock flow. onViewMCreated reads the drama from the navigation arguments and starts
 * collectors on the main and unlock view models. Each emission of unlockDataFlow rebuilds the
 * widget and puts its fragment into fr_parent. The widget's listener drives the rest: isNeedBlock
 * and showAdIfNeeded ask unlockViewModel which episodes are locked, and onDPVideoPlay records the
 * episode key, history and start time, which page changes and exits later turn into a watch
 * record. A Handler-posted stay report fires after ten seconds of visible time per episode,
 * carried across page hide and show, while playedMillis and freeEpisodeCount decide whether the
 * circle counter keeps running.
 */
package com.ys.ttzhj.aext.ui.djdetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.base.core.event.bus.EventBus
import com.android.base.ext.ClickDebouncer.throttleClick
import com.android.base.ext.NavigationHelper
import com.android.base.util.dp
import com.android.base.util.DimenUtil.gone
import com.android.base.util.DimenUtil.goneAll
import com.android.base.util.DimenUtil.setTopMargin
import com.android.base.util.ToastUtil.show as showToast
import com.android.base.util.DimenUtil.visible
import com.android.base.util.DimenUtil.visibleAll
import com.ys.ttzhj.normalbus.ui.main.BoxDialog
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import app.ui.main.MainViewModel
import app.main.core.base.game.play.record.PlayingVideo
import app.main.core.base.game.play.record.WatchRecord
import app.main.core.base.popup.basic.BasePopup
import app.main.core.base.store.AppStore
import com.ys.ttzhj.normalbus.utils.FormatUtil
import app.channel.AdSlotIds
import com.ys.ttzhj.core.config.AppConfig
import app.main.core.databinding.DetailBinding
import com.ys.ttzhj.aext.dialog.DjNavigationHelper
import app.main.core.ui.drama.detail.DetailDirections
import app.main.core.ui.drama.detail.DetailNavArgs
import app.dj.unlock.DjUnlockViewModel
import app.main.core.ui.episode.EpisodeItem
import com.ys.ttzhj.aext.history.DjHisData
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ys.ttzhj.aext.R
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.ys.ttzhj.normalbus.ui.invite.InviteActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import timber.log.Timber
import com.ys.ttzhj.aext.net.model.LookVideoModel
import kotlin.random.Random

class DJDetailCsjFragment : BaseBindingFragment<DetailBinding>() {

    /**
     * Navigation arguments; onViewMCreated navigates up at once when their drama is null.
     */
    private val args by navArgs<DetailNavArgs>()
    private var drama: DPDrama? = null
    /**
     * Destroyed and replaced each time initDramaWidget runs, and destroyed again in onDestroyView.
     */
    private var dramaWidget: IDPWidget? = null
    private val playViewModel: MainViewModel by activityViewModels()
    private val unlockViewModel by viewModels<DjUnlockViewModel>()
    /**
     * Episode index of the last onDPVideoPlay; restoreSavedIndex jumps back to it when an unlock
     * is cancelled or fails.
     */
    private var savedIndex = 1
    /**
     * Wall-clock time of the last play start; zero means nothing has played yet.
     */
    private var startTime = 0L
    /**
     * Holds the current video's duration in seconds, taken from "video_duration" in
     * updatePlayRecord; zero turns off the played-enough check.
     */
    private var freeEpisodeCount = 0
    private var videoPlaying = false
    /**
     * Start of the visible-time window, kept so that now minus this value equals visible time
     * since the last play start.
     */
    private var pageShowTime = 0L
    /**
     * Visible time measured at the last hide. Example: 4000 at hide gives a 6000 ms report delay
     * at the next show.
     */
    private var stayMillis = 0L
    /**
     * Bound to the looper of the thread that constructs the fragment; it only carries the delayed
     * stay report.
     */
    private val handler = Handler()
    private val delayMillis = 10 * 1000L
    /**
     * Read once when the fragment is built; true hides the reward layout in initDramaViews.
     */
    private val adEnabled = AppConfig.get().switches().hideEntrance()

    /**
     * Played time of the current video in ms, seeded from its saved watch record and raised by 100
     * on each circleProgress emission.
     */
    private var playedMillis = 0L

    /**
     * Format is "dramaId_index", e.g. drama 123 at episode 4 gives "123_4"; watch records are
     * stored and looked up under it.
     */
    private var currentVideoKey = "" //当前视频的key

    /**
     * showUnlockDialog clears it so showAdIfNeeded does nothing while a popup is pending;
     * enableAdsAfterDelay sets it back.
     */
    private var adAllowed = true //是否允许展示广告

    /**
     * Pauses the SDK fragment, lets the screen sleep and drops the pending stay report; onPageShow
     * posts whatever time is left.
     */
    override fun onPageHide() {
        super.onPageHide()
        dramaWidget?.fragment?.onPause()
        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        handler.removeCallbacksAndMessages(null)
        // Time shown since the last play start: onDPVideoPlay resets pageShowTime, and onPageShow
        // moves it on by the time hidden.
        stayMillis = System.currentTimeMillis() - pageShowTime
        Timber.tag(logTag).d("pageHideAfter")
    }

    override fun getPageName(): String = "播放详情页"


    override fun isTitleBarVisible(): Boolean = false
    /**
     * A navigation action id; every findNavController call in this fragment passes this value.
     */
    override fun getLayoutId(): Int = R.id.action_global_djDetailCsjFragment


    /**
     * Counterpart of onPageHide: resumes the SDK fragment, keeps the screen on and posts
     * EVENT_GO_DETAIL on each show.
     */
    override fun onPageShow() {
        super.onPageShow()
        hideStatusBar()
        sendEnterDetailEvent()
        dramaWidget?.fragment?.onResume()
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Re-posts only the part of the ten seconds still left; once stayMillis reaches
        // delayMillis, nothing is posted until the next play start.
        if (stayMillis < delayMillis) {
            scheduleStayReport(delayMillis - stayMillis)
        }
        // Backdates the window so the next hide adds only new visible time. Example: stayMillis
        // 4000 shown at 20000 gives 16000; hiding at 23000 yields 7000.
        pageShowTime = System.currentTimeMillis() - stayMillis

        Timber.tag(logTag).d("pageShowAfter")
    }

    /**
     * Runs three collectors for as long as the calling scope lives; in supervisorScope a failing
     * child does not cancel its siblings.
     */
    private suspend fun initFlow() {
        supervisorScope {
            launch {
                playViewModel.coin.collectLatest {
                    binding.tvCoin.text = it.toString()
                }
            }
            launch {
                unlockViewModel.unlockDataFlow.collectLatest {
                    // The widget is rebuilt only after the SDK reports a successful init;
                    // otherwise the emission is ignored.
                    if (DPSdk.isInitSuccess()) {
                        initDramaWidget()
                    }
                }
            }
            launch {
                unlockViewModel.errorMessage.filterNotNull().collectLatest {
                    // Resets the error to null right away; the retry action sets videoIdFlow to
                    // the drama id again.
                    unlockViewModel.errorMessage.value = null
                    loadingView.showError {
                        drama?.let { d -> unlockViewModel.videoIdFlow.value = d.id.toString() }
                    }
                }
            }
        }
    }

    /**
     * EVENT_GO_TASK closes the player: it saves history and the watch record, sets djCountState to
     * 1 and navigates up, observed for the view's lifetime.
     */
    private fun initTag() {
        EventBus.observe(viewLifecycleOwner, arrayOf("EVENT_GO_TASK")) { _, _ ->
            exitWithHistory()
            playViewModel.djCountState.value = 1
            NavigationHelper.findNavController(this@DJDetailCsjFragment, getLayoutId())?.navigateUp()
        }
    }

    private fun initDramaViews() {
        if (adEnabled) {
            gone(binding.layoutReward)
        } else {
            visible(binding.layoutReward)
        }
        drama?.let {
            binding.tvTitle.text = it.title
            binding.tvTitleTotal.text = it.title + "·" + "共" + it.total + "集"
        }

        playViewModel.circleProgress.observe(viewLifecycleOwner) {
            playedMillis += 100
            val message = playViewModel.gameMessage.value
            // Only an explicit false skips the check; a null message or circleRedBag counts as
            // shown.
            if (message?.circleRedBag?.isShow != false) {
                // Counting stops once played time reaches the video duration. Example: a 90 s
                // video from a fresh start stops at 90000 ms, after 900 emissions; duration 0
                // keeps it counting.
                if (playedMillis >= freeEpisodeCount * 1000L && freeEpisodeCount != 0) {
                    playViewModel.setCircleCounting(false)
                } else {
                    playViewModel.setCircleCounting(true)
                }
            }
        }
    }

    private fun initDramaWidget() {
        Timber.d("播放详情=初始化")
        drama?.let { data ->
            Timber.d("init: ${data.id} ${data.title} ${data.coverImage} ${data.status} ${data.total}")
            // The close callback saves history and the watch record before navigating up, as the
            // back button does.
            val params: DPWidgetDramaDetailParams = DPWidgetDramaDetailParams.obtain()
                .drama(drama)
                .scriptTipsTopMargin(15)
                .hideMore(true)//隐藏更多按钮
                .hideClose(true) {//关闭按钮
                    exitWithHistory()
                    NavigationHelper.findNavController(this, getLayoutId())?.navigateUp()
                }

                .listener(object : IDPDramaListener() {
                    override fun isNeedBlock(drama: DPDrama?, index: Int, extraMap: MutableMap<String, Any>?): Boolean {
                        Timber.tag(logTag).d("isNeedBlock==$index")
                        //传false代表不需要解锁，直接解锁显示
                        return unlockViewModel.isLocked(index)
                    }

                    override fun showAdIfNeeded(drama: DPDrama?, callback: IDPDramaListener.Callback?, extraMap: MutableMap<String, Any>?) {
                        super.showAdIfNeeded(drama, callback, extraMap)
                        Timber.tag(logTag).d("showAdIfNeeded==${extraMap?.get("index")}")
                        // Cleared by showUnlockDialog; episodeSelectChanged sets it back 500 ms
                        // later.
                        if (!adAllowed) return
                        // Checks the first episode missing from the unlock data, not the index the
                        // SDK passes in extraMap.
                        val index = computeFirstUnlockedIndex()
                        if (unlockViewModel.isLocked(index)) {
                            showUnlockDialog(callback, index)
                        }
                    }

                    override fun onDPSeekTo(position: Int, time: Long) {
                        super.onDPSeekTo(position, time)
                        Timber.d("onDPSeekTo: ${position} ${time}")
                    }

                    override fun onDPVideoContinue(extraMap: MutableMap<String, Any>?) {
                        super.onDPVideoContinue(extraMap)
                        val bookValue = playViewModel.findWatchRecord(currentVideoKey)
                        // Restarts the circle only if the saved record is shorter than the video,
                        // in seconds; a record covering the whole duration leaves it paused.
                        val noResumed = (bookValue == null || (bookValue.seconds < (extraMap?.get("video_duration")) as Int))
                        if (noResumed) {
                            playViewModel.setVideoPaused(false)
                            playViewModel.resetCircle()
                        }
                    }

                    override fun onDPRequestFail(code: Int, msg: String?, extraMap: MutableMap<String, Any>?) {
                        super.onDPRequestFail(code, msg, extraMap)
                        Timber.d("onDPRequestFail: ${code} ${msg}")
                    }

                    override fun onDPVideoCompletion(extraMap: MutableMap<String, Any>?) {
                        super.onDPVideoCompletion(extraMap)
                        Timber.tag(logTag).d("onDPVideoCompletion==${extraMap?.get("index")}")
                        // Each completion starts another collector of pushFlow in the fragment's
                        // lifecycleScope.
                        unlockViewModel.pushFlow.launchIn(lifecycleScope)
                        val index = dramaWidget?.currentDramaIndex ?: 1
                        // Last-episode check; a null total is taken as 1.
                        if (index == (drama?.total ?: 1)) {
                            //最后一集了
                            DjNavigationHelper.showLastEpisodeDialog(mActivity) { continueWatching ->
                                if (continueWatching) {
                                    // 跳转到第一集
                                    dramaWidget?.setCurrentDramaIndex(1)
                                } else {
                                    exitWithHistory()
                                    NavigationHelper.findNavController(this@DJDetailCsjFragment, getLayoutId())?.navigateUp()
                                }
                            }
                        }
                    }

                    override fun onDPVideoPause(extraMap: MutableMap<String, Any>?) {
                        super.onDPVideoPause(extraMap)
                        playViewModel.setVideoPaused(true)
                        playViewModel.pauseCircle()
                    }

                    override fun onDPPageChange(position: Int, map: MutableMap<String, Any>?) {
                        super.onDPPageChange(position, map)
                        Timber.tag(logTag).d("onDPPageChange==${map?.get("index")}")
                        // Looks up two of the SDK's own views by resource name and hides them on
                        // every page change.
                        val titleLabel = dramaWidget?.fragment?.view?.let { FormatUtil.findViewByName(it, "ttdp_drama_detail_title") }
                        val tipLabel = dramaWidget?.fragment?.view?.let { FormatUtil.findViewByName(it, "ttdp_script_tips") }
                        goneAll(titleLabel, tipLabel)
                        videoPlaying = false
                        playViewModel.pauseCircle()
                        if (binding.djSelectView.isShowing()) {
                            binding.djSelectView.selectEpisode(dramaWidget?.currentDramaIndex ?: 1)
                        }
                        // Saves watch time under the key and start time set by the last
                        // onDPVideoPlay.
                        reportWatchRecord()
                    }

                    override fun onDPVideoOver(map: MutableMap<String, Any>?) {
                        super.onDPVideoOver(map)
                        Timber.d("播放详情=onDPVideoOver==${map?.get("index")}")
                    }

                    // The map must hold Int values for "index" and "video_duration"; the casts
                    // below throw otherwise.
                    override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
                        super.onDPVideoPlay(map)
                        Timber.tag(logTag).d("onDPVideoPlay==${map?.get("index")}")
                        videoPlaying = true
                        playViewModel.setVideoPaused(false)
                        // Set to zero here, then overwritten by updatePlayRecord from the saved
                        // record.
                        playedMillis = 0
                        savedIndex = map?.get("index") as Int
                        updateEpisodeLabel(map)
                        val totalDuration = map?.get("video_duration") as Int
                        currentVideoKey = "${drama?.id ?: 0L}_${dramaWidget?.currentDramaIndex ?: 1}"
                        startTime = System.currentTimeMillis()
                        updatePlayRecord(totalDuration)

                        playViewModel.currentVideo.value = PlayingVideo(currentVideoKey, totalDuration)
                        playViewModel.saveHistory(DjHisData(dramaId = data.id.toString(), data = DjData().apply {
                            id = data.id.toString()
                            name = data.title
                            cover = data.coverImage
                            current = dramaWidget?.currentDramaIndex ?: 1
                            state = data.status
                            total = data.total
                            type = data.type
                            intro = data.desc
                            videoType = "csj"
                        }, time = AppStore.currentTime(), createTime = System.currentTimeMillis()))
                        // Each play start restarts the ten-second stay report and its visible-time
                        // window.
                        scheduleStayReport()
                        pageShowTime = System.currentTimeMillis()
                    }
                })

            // Destroys any earlier widget before building its replacement.
            dramaWidget?.destroy()
            dramaWidget = DPSdk.factory().createDramaDetail(params)
        }

        dramaWidget?.let {
            try {
                val widget = it.fragment
                // commitAllowingStateLoss lets the replace go through after state has been saved;
                // any exception shows a toast and pops this screen.
                childFragmentManager.beginTransaction().replace(R.id.fr_parent, widget).commitAllowingStateLoss()
            } catch (e: Exception) {
                showToast("播放失败")
                NavigationHelper.findNavController(this, getLayoutId())?.popBackStack()
            }
        }
        // Runs whether or not a widget was built.
        loadingView.showContent()
        onLoadFinished()
    }

    /**
     * Example: a saved record of 30 s seeds 30000 ms. When circleRedBag.isShow is false, counting
     * is turned off and the circle stopped.
     */
    private fun updatePlayRecord(totalDuration: Int) {
        //播放记录
        val data = playViewModel.findWatchRecord(currentVideoKey)
        playedMillis = data?.let {
            Timber.tag(logTag).d("查询视频记录====$it")
            it.seconds * 1000L
        } ?: 0L
        freeEpisodeCount = totalDuration
        val message = playViewModel.gameMessage.value
        if (message?.circleRedBag?.isShow != false) {
            if (playedMillis >= freeEpisodeCount * 1000L && freeEpisodeCount != 0) {
                playViewModel.setCircleCounting(false)
            } else {
                playViewModel.setCircleCounting(true)
            }
        } else {
            playViewModel.setCircleCounting(false)
            playViewModel.stopCircle()
        }
    }


    /**
     * Applies a successful unlock. With skipRewardAd it unlocks at once; otherwise it waits for
     * the reward dialog's confirm. In both paths selectSets marks the list and the widget either
     * jumps to index or, if already there, reports the reward to the SDK.
     */
    private fun onVideoRewarded(callback: IDPDramaListener.Callback?, list: List<Int>, model: LookVideoModel, index: Int) {
        if (AppConfig.get().switches().skipRewardAd()) {
            showToast("观看辛苦了，剧情已解锁~")
            unlockViewModel.selectSets(list.toMutableList())
            // Elvis binds tighter than !=, so this compares (current ?: 1) with index.
            if (dramaWidget?.currentDramaIndex ?: 1 != index) {
                dramaWidget?.setCurrentDramaIndex(index)
            } else {
                callback?.onDramaRewardArrived()
            }
        } else {

            DjNavigationHelper.showRewardDialog(mActivity, model.reward.coins, 5, {
                playViewModel.onRewardCancel()
            }, {
                playRedBagAnimation(model.reward.coins) {
                    // Coins are replaced by the server balance only when the model has one, and
                    // only after the fly animation ends.
                    if (model.reward.hasBalance) {
                        playViewModel.coin.value = model.reward.balance
                    }
                }
                unlockViewModel.selectSets(list.toMutableList())
                if (dramaWidget?.currentDramaIndex ?: 1 != index) {
                    dramaWidget?.setCurrentDramaIndex(index)
                } else {
                    callback?.onDramaRewardArrived()
                }
            }, list.size)
        }
    }

    /**
     * Shows a rewarded ad through BoxDialog; lookVideoPush's first callback handles a too-frequent
     * refusal, the second gets the reward model and asks requestUnlock for every listed episode,
     * closing the popup on either result.
     */
    private fun lookVideo(allNeedUnlockList: List<Int>, callback: IDPDramaListener.Callback?, popup: BasePopup, index: Int) {
        val activity = mActivity
        val title = "csj-短剧-${drama?.title}"

        val dialog = BoxDialog.create(activity, title, 0, AdSlotIds.getVideoSlotId()) { adType ->
            playViewModel.lookVideoPush(adType, "unlock", true, {
                showToast("看广告频繁，请稍后再试")
                restoreSavedIndex()
                BasePopup.dismissPopup(popup)
            }, { model ->
                unlockViewModel.requestUnlock(drama!!.id.toString(), allNeedUnlockList, { showToast(it) }) { result ->
                    BasePopup.dismissPopup(popup)
                    if (result.isSuccess) {
                        onVideoRewarded(callback, allNeedUnlockList, model, index)
                    } else {
                        restoreSavedIndex()
                    }
                }
            })
        }
        dialog.setOnSkipListener {
            showToast(mActivity.resources.getString(R.string.str_skip_video))
        }
        // Close and error do nothing, so the unlock popup stays open.
        dialog.setOnCloseListener { }
        dialog.setOnErrorListener { }
        dialog.show("")
    }

    /**
     * Returns the widget to the last played episode and re-enables ads after the delay.
     */
    private fun restoreSavedIndex() {
        dramaWidget?.setCurrentDramaIndex(savedIndex)
        episodeSelectChanged()
    }

    private fun episodeSelectChanged() {
        // adAllowed stays false for 500 ms, so showAdIfNeeded calls in that window are ignored.
        binding.layoutSelect.postDelayed({ enableAdsAfterDelay() }, 500)
    }

    private fun updateEpisodeLabel(map: MutableMap<String, Any>?) {
        // Status 0 reads as finished; a null map or any other status reads as unfinished, e.g.
        // "第3集丨已完结".
        val statusText = if (map != null && map["status"] == 0) "已完结" else "未完结"
        val episodeNum = map?.get("index") ?: 1
        binding.tvEpisode.text = "第${episodeNum}集丨${statusText}"
    }

    private fun enableAdsAfterDelay() {
        adAllowed = true
    }

    private fun sendBackDetailEvent() {
        EventBus.post("EVENT_BACK_DETAIL")
    }

    private fun sendEnterDetailEvent() {
        EventBus.post("EVENT_GO_DETAIL")
    }

    /**
     * Saves history and the watch record before leaving.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exitWithHistory()
        NavigationHelper.findNavController(this, getLayoutId())?.navigateUp()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")
        playViewModel.pauseCircle()
        dramaWidget?.destroy()
    }

    private fun hideStatusBar() {
        ImmersionBar.with(mActivity).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    /**
     * The default delay is the full ten seconds used at play start.
     */
    private fun scheduleStayReport(delay: Long = delayMillis) {
        // One report is pending at a time: a newer episode or showing replaces it.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            reportEpisodeStay()
        }, delay)
    }

    private fun reportEpisodeStay() {
        // Reports the episode current when the report fires, not when it was scheduled.
        playViewModel.reportDramaWatch(drama?.id.toString(), dramaWidget?.currentDramaIndex ?: 1, drama?.title ?: "")
    }

    private fun reportWatchRecord() {
        // Nothing has played yet: there is no episode to record.
        if (startTime == 0L) return
        // Example: 65400 ms elapsed saves 65 seconds; the fraction is dropped.
        val currentTimeMillis = System.currentTimeMillis() - startTime
        val s = currentTimeMillis / 1000

        playViewModel.saveWatchRecord(WatchRecord(currentVideoKey, s.toInt()))
    }

    /**
     * Posts EVENT_HISTORY and EVENT_BACK_DETAIL, then saves the current episode's watch record.
     */
    private fun exitWithHistory() {
        EventBus.post("EVENT_HISTORY")
        sendBackDetailEvent()
        reportWatchRecord()
    }

    /**
     * Order: loading view, flow collectors, drama id for the view model, event observer, top bar,
     * title texts and click handlers.
     */
    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        drama = args.drama
        if (drama == null) {
            // fallback：无数据则退回上一页
            NavigationHelper.findNavController(this, getLayoutId())?.navigateUp()
            return
        }

        loadingView.showLoading()
        Timber.tag(logTag)
        Timber.d("onViewMCreated")

        // The collectors run only while the view is at least started, and end with it.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            initFlow()
        }

        // Sets videoIdFlow to the drama id; the error retry in initFlow repeats this assignment.
        syncDramaIdToVm()

        initTag()

        // 设置顶部间距和按钮点击事件
        setupTopBarAndButtons()

        initDramaViews()

        bindClickListeners()
    }

    /**
     * 设置顶部间距和按钮点击事件
     */
    private fun setupTopBarAndButtons() {
        // 根据是否有刘海屏设置顶部间距
        if (ImmersionBar.hasNotchScreen(mActivity)) {
            // With a notch, the status-bar view gets the notch height and both icons sit 13 dp
            // below the status bar.
            setTopMargin(binding.viewStatusBar, ImmersionBar.getNotchHeight(mActivity))
            setTopMargin(binding.ivIcon, ImmersionBar.getStatusBarHeight(mActivity) + 13.dp)
            setTopMargin(binding.ivBack, ImmersionBar.getStatusBarHeight(mActivity) + 13.dp)
        } else {
            setTopMargin(binding.ivIcon, 13.dp)
            setTopMargin(binding.ivBack, 13.dp)
        }


        // Posts only the back event before navigating with actionBack; no history event or watch
        // record is saved here.
        binding.layoutDramaInfo.throttleClick {
            sendBackDetailEvent()
            val directions = DetailDirections.actionBack()
            val nav = NavigationHelper.findNavController(this, getLayoutId())
            nav?.navigate(directions)
        }

        drama?.let { d ->
            val state = if (d.status == 0) "已完结" else "未完结"
            // Builds "title · 已完结 · 共N集" for the episode selector header.
            val buff = StringBuffer()
            buff.append(d.title + " · ")
                .append("$state" + " · ")
                .append("共${d.total}集")
            binding.djSelectView.setDjTitle(buff.toString())
        }
    }

    /**
     * Opens the unlock popup, gathering up to adUnlockVideoNum locked episodes (default 1), plus a
     * random coin amount, and turns off further ad prompts.
     */
    private fun showUnlockDialog(callback: IDPDramaListener.Callback?, index: Int) {
        adAllowed = false
        val message = playViewModel.gameMessage.value
        val num = message?.adUnlockVideoNum ?: 1
        //解析全部需要解锁的集数
        val allNeedUnlockList = arrayListOf<Int>()
        // Forward pass from index to the last episode, then a backward pass if still short.
        // Example: num 3, total 6, index 5, locked {3,5,6}: forward gives [5,6], backward adds 3.
        for (i in index..drama!!.total) {
            if (allNeedUnlockList.size < num && unlockViewModel.isLocked(i)) {
                allNeedUnlockList.add(i)
            }
        }

        if (index > 1 && allNeedUnlockList.size < num) {
            for (i in index - 1 downTo 1) {
                if (allNeedUnlockList.size < num && unlockViewModel.isLocked(i)) {
                    allNeedUnlockList.add(i)
                }
            }
        }

        Timber.d("播放详情=，解锁哪几集==${allNeedUnlockList}")
        val title = "${drama?.title}·第${index}集"
        // The bound is raised by one because nextLong's upper bound is exclusive, so [10,20] gives
        // 10 to 20; no award config gives 0.
        val coins = playViewModel.gameMessage.value?.unlockuVideoShowAward?.let { Random.nextLong(it[0], it[1] + 1) } ?: 0L
        DjNavigationHelper.showUnlockPopup(mActivity, title, num, coins, {
            restoreSavedIndex()
        }, { popup ->
            episodeSelectChanged()
            // Unlock uses the collected list, while the target to show afterwards stays at index.
            lookVideo(allNeedUnlockList, callback, popup, index)
        })
    }

    /**
     * Returns the first index in 1..total not in the unlock data, or 0 if every one is. Example:
     * total 5 with {1,2,4} returns 3.
     */
    private fun computeFirstUnlockedIndex(): Int {
        val info = unlockViewModel.unlockDataState.value.component1()
        for (i in 1..(drama?.total ?: 1)) {
            if (i !in info) return i
        }
        return 0
    }

    private fun bindClickListeners() {
        binding.ivBack.throttleClick {
            exitWithHistory()
            NavigationHelper.findNavController(this, getLayoutId())?.navigateUp()
        }
        binding.ivInvite.throttleClick { InviteActivity.start(mActivity) }
        binding.layoutSelect.throttleClick {
            // The episode grid opens only when the drama has at least one episode.
            if ((drama?.total ?: 0) >= 1) {
                // 构建集数数据
                val videos = mutableListOf<EpisodeItem>()
                Timber.d("当前播放集数=" + dramaWidget?.currentDramaIndex)
                for (i in 1..(drama?.total ?: 1)) {
                    videos.add(EpisodeItem(i, drama?.coverImage ?: "", unlockViewModel.isLocked(i), dramaWidget?.currentDramaIndex == i))
                }
                // Grid size comes from numberSets, defaulting to 20.
                val totalEpisodes = playViewModel.gameMessage.value?.numberSets ?: 20
                binding.djSelectView.showEpisodes(videos, totalEpisodes) { selectedEpisode ->
                    Timber.d("播放详情=,选择集数=" + selectedEpisode.index)
                    // Picking a locked episode moves the widget to the first episode missing from
                    // the unlock data instead.
                    if (unlockViewModel.isLocked(selectedEpisode.index)) {
                        val firstLocked = computeFirstUnlockedIndex()
                        dramaWidget?.setCurrentDramaIndex(firstLocked)
                    } else {
                        dramaWidget?.setCurrentDramaIndex(selectedEpisode.index)
                    }
                }
            }
        }
    }

    /**
     * 同步短剧ID到ViewModel
     */
    private fun syncDramaIdToVm() {
        drama?.let { d -> unlockViewModel.videoIdFlow.value = d.id.toString() }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): DetailBinding = DetailBinding.inflate(inflater, container, false)

    /**
     * Shows the rain and flying-reward views; the rain hides itself at its end, and after 600 ms
     * the reward flies to ivIcon before animaFinish runs.
     */
    private fun playRedBagAnimation(reward: Long, animaFinish: () -> Unit) {
        // 显示红包雨和红包飞行视图
        visibleAll(binding.lottieRain, binding.rewardAnimView)

        // 开始红包雨动画
        binding.lottieRain.playAnimation()

        binding.lottieRain.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // 隐藏红包雨
                gone(binding.lottieRain)

                // 清除监听器以避免重复触发
                binding.lottieRain.removeAnimatorListener(this)
            }
        })

        // 延迟启动飞行动画
        binding.rewardAnimView.postDelayed({
            playViewModel.onRewardAnimStart()

            binding.rewardAnimView.flyTo(binding.ivIcon) {
                Timber.d("红包动画完成了=")
                animaFinish()
            }
        }, 600)
    }
}
