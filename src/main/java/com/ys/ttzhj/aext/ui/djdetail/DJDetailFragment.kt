/*
 * Plays a drama's episodes in an embedded player and puts locked episodes behind an ad-watch or a
 * free unlock. The drama comes from the navigation arguments. Its id goes to the unlock view
 * model, and each emission of unlock data builds a player whose listener drives the page. Starting
 * an episode sets the title, history, watch-progress circle and a delayed watch report. A confirm
 * request on a locked episode opens the unlock popup, then the ad, then the unlock request and the
 * reward. Episode start, episode change, page hide and page show all update the shared timing
 * fields and report timer, so their order matters.
 */
package com.ys.ttzhj.aext.ui.djdetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.ys.ttzhj.normalbus.ui.main.BoxDialog
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import app.drama.core.base.user.UserManager
import app.ui.main.MainViewModel as DjPlayViewModel
import app.main.core.base.game.play.record.WatchRecord
import app.main.core.base.game.play.record.PlayingVideo
import app.client.main.ui.view.popup.UnlockPopup
import app.main.core.base.popup.basic.BasePopup
import app.channel.AdSlotIds
import com.ys.ttzhj.core.config.AppConfig
import com.ys.ttzhj.R
import app.drama.core.databinding.FragmentDjDetailBinding
import app.drama.core.ui.detail.page.DJDetailFragmentArgs
import app.drama.core.ui.detail.page.DJDetailFragmentDirections
import app.dj.unlock.DjUnlockViewModel as DJDetailViewModel
import dj.video.player.DjPlayerFactory
import dj.video.player.api.DjPlayer
import dj.video.player.api.DjPlayerListener
import dj.video.player.impl.DjPlayerParams
import com.ys.ttzhj.aext.dialog.DjNavigationHelper
import app.main.core.ui.episode.EpisodeItem
import com.ys.ttzhj.aext.history.DjHisData
import app.base.core.event.bus.EventBus
import com.android.base.ext.ClickDebouncer.throttleClick
import com.android.base.ext.NavigationHelper as NavHelper
import com.android.base.util.DimenUtil as DensityUtils
import com.android.base.util.ToastUtil as ToastUtils
import com.android.base.util.dp
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.VideoPlayerData
import com.ys.ttzhj.normalbus.ui.invite.InviteActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import timber.log.Timber
import com.ys.ttzhj.aext.net.model.LookVideoModel
import kotlin.random.Random

/**
 * Uses the activity-wide view model for coins, game settings, circle progress and watch records,
 * and its own unlock view model for which episodes are locked.
 */
class DJDetailFragment : BaseBindingFragment<FragmentDjDetailBinding>() {
    val args by navArgs<DJDetailFragmentArgs>()
    private var djData: DjData? = null
    private val playViewModel by activityViewModels<DjPlayViewModel>()
    private val unLockViewModel by viewModels<DJDetailViewModel>()
    private var player: DjPlayer? = null
    /**
     * Watched time of the current episode in ms for the progress circle. It starts from the saved
     * record's seconds × 1000 and grows by 100 on each circle progress emission.
     */
    private var position = 0L
    /**
     * Holds the current episode's duration in seconds, compared against position / 1000, not a
     * count of episodes; 0 turns off the finished check.
     */
    private var episodeCount: Int = 0
    /**
     * Index of the last started episode; resumeAfterAd switches back to it when an unlock is
     * abandoned.
     */
    private var currentIndex: Int = 1
    /**
     * Carries only the delayed watch report, so each removeCallbacksAndMessages(null) on it
     * cancels that report.
     */
    private val handler = Handler()
    private val delayMillis = 10000L
    /**
     * Read once when the fragment is constructed, so a membership change while the page is alive
     * is not seen here.
     */
    private val superMember = AppConfig.get().getUserInfo().isSuperMember()
    /**
     * Key of the playing episode as "<dramaId>_<episode>", e.g. "42_3"; watch records are saved
     * and looked up by it.
     */
    private var currentKey = ""
    private var playerFragment: Fragment? = null
    private var playing: Boolean = false

    private var startTime: Long = 0 // 观看开始时间
    /**
     * Start of the current episode, moved forward by the time the page was hidden; see onPageHide
     * and onPageShow.
     */
    private var pauseTime: Long = 0
    /**
     * Shown time of the current episode up to the last hide, in ms.
     */
    private var pausedDuration = 0L
    /**
     * Cleared while an unlock popup is in progress so that repeated confirm requests do not open a
     * second one; set again 500 ms after enableClicksDelayed.
     */
    private var canShowAd = true   // 是否可以显示广告

    override fun getPageName(): String {
        return "播放详情页"
    }

    fun setImmersionBar() {
        // 设置沉浸式状态栏
        ImmersionBar.with(mActivity).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun isTitleBarVisible(): Boolean {
        return false
    }

    fun initListeners() {
        // Saves history and watch time before leaving, so both use the current episode key.
        mBinding.ivBack.throttleClick {
            onHistoryClick()
            NavHelper.findNavController(this, getLayoutId())?.navigateUp()
        }
        mBinding.ivInvite.throttleClick {
            InviteActivity.start(mActivity)
        }
        mBinding.clSelect.throttleClick(withAnim = false) {
            // Elvis binds tighter than <, so this reads (total ?: 0) < 1: with no drama or no
            // episodes there is nothing to list.
            if (djData?.total ?: 0 < 1) return@throttleClick
            val dramaEpisodesList = mutableListOf<EpisodeItem>()

            // Builds one item per episode from 1 to total, flagging the locked ones and the one
            // the player is on.
            for (i in 1..(djData?.total ?: 1)) {
                val cover = djData?.cover ?: ""
                val isLocked = unLockViewModel.isLocked(i)
                val isPlaying = player?.currentEpisode() == i
                dramaEpisodesList.add(
                    EpisodeItem(
                        i, cover, isLocked, isPlaying
                    )
                )
            }
            // Passed to the selector with the list; defaults to 20 when game settings are not
            // loaded.
            val freeDownNumber = playViewModel.gameMessage.value?.numberSets ?: 20

            // 加载数据
            mBinding.djSelectView.showEpisodes(dramaEpisodesList, freeDownNumber) { episode ->
                Timber.d("播放详情=,选择集数=" + episode.index)
                // 判断是否锁定
                if (unLockViewModel.isLocked(episode.index)) {
                    // A tapped locked episode sends the player to the first episode not yet
                    // unlocked instead. For example, with [1, 2, 4] unlocked, tapping 5 plays 3.
                    player?.switchTo(findNextEpisode())
                } else {
                    player?.switchTo(episode.index)
                }
            }
        }
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        // Without drama data the page has nothing to play, so it leaves at once and skips all
        // setup.
        args.djData?.let { djData = it } ?: run {
            NavHelper.findNavController(this, getLayoutId())?.navigateUp()
            return
        }
        // Stays until initPlayer shows the content or an error replaces it.
        loadingView.showLoading()

        Timber.tag(logTag)
        Timber.d("onViewMCreated")
        // Collection pauses while the view is below STARTED, and ends with it.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            initFlow()
        }

        // Hands the drama id to the unlock view model; the player is built only when
        // unlockDataFlow, collected above, emits.
        syncDjIdToModel()

        initTag()
        initTopBar()
        initUI()
        initListeners()

        // Keeps the screen on while playing; onPageHide clears the flag and onPageShow sets it
        // again.
        mActivity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private suspend fun initFlow() {
        // supervisorScope keeps one failing collector from cancelling the other two.
        supervisorScope {
            launch {
                playViewModel.coin.collect {
                    mBinding.tvRedBag.text = it.toString()
                }
            }
            launch {
                unLockViewModel.unlockDataFlow.collect {
                    // Runs on every emission, not only the first, so each one builds a fresh
                    // player and replaces the player fragment.
                    initPlayer()
                }
            }
            launch {
                unLockViewModel.errorMessage.filterNotNull().collect {
                    // Resetting to null lets the same message fire again on a later failure;
                    // filterNotNull drops the reset value.
                    unLockViewModel.errorMessage.value = null
                    // Retrying writes the drama id to videoIdFlow again to ask for the unlock data
                    // once more.
                    loadingView.showError {
                        djData?.let { data ->
                            unLockViewModel.videoIdFlow.value = data.id
                        }
                    }
                }
            }
        }
    }

    fun syncDjIdToModel() {
        // With no drama this returns silently and leaves videoIdFlow untouched.
        val dramaId = djData ?: return
        unLockViewModel.videoIdFlow.value = dramaId.id
    }

    override fun onPageHide() {
        super.onPageHide()
        player?.pauseVideo()
        mActivity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        handler.removeCallbacksAndMessages(null)
        // pauseTime is set when the episode starts playing and moved on by the time hidden, so this
        // is the time shown since that start, in ms. The delayed report is cancelled just above.
        pausedDuration = System.currentTimeMillis() - pauseTime
        Timber.tag(logTag).d("pageHideAfter")
    }

    override fun onPageShow() {
        super.onPageShow()
        setImmersionBar()
        sendGoDetailEvent()

        player?.resumeVideo()
        mActivity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 恢复时间逻辑
        if (pausedDuration < delayMillis) {
            val remainingDelay = delayMillis - pausedDuration
            playDelayed(remainingDelay)
        }
        // Moves the start reference forward by the hidden time, so the next hide measures only
        // shown time. For example: start at 0, hide at 4000 and show at 9000 give pauseTime 5000,
        // and a hide at 11000 gives 6000.
        pauseTime = System.currentTimeMillis() - pausedDuration

        Timber.tag(logTag).d("pageShowAfter")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")
        // Stops the progress circle and lets the player release its view; the player object stays
        // in the field.
        playViewModel.pauseCircle()
        player?.destroyView()
    }

    fun initUI() {
        if (superMember) {
            DensityUtils.gone(mBinding.layoutMember)
        } else {
            DensityUtils.visible(mBinding.layoutMember)
        }
        djData?.let { data ->
            mBinding.tvName.text = data.name
            mBinding.tvDjTitle.text = "${data.name}·共${data.total}集"
        }
        // Each emission adds 100 ms to position. With a 60 s episode and a record of 59 s,
        // counting stops after 10 emissions, when position reaches 60000.
        playViewModel.circleProgress.observe(viewLifecycleOwner) {
            position += 100
            val bag = playViewModel.gameMessage.value?.circleRedBag
            // When the red bag is configured but not shown, counting is left as initWatchProgress
            // set it.
            if (bag != null && !bag.isShow) {
                return@observe
            }
            if (position >= episodeCount * 1000L && episodeCount != 0) {
                playViewModel.setCircleCounting(false)
            } else {
                playViewModel.setCircleCounting(true)
            }
        }
    }

    /**
     * Finishes an unlock the server accepted: marks the episodes unlocked, then moves the player
     * to episodeNumber or, if it is already there, confirms the pending play through callback.
     * Free-unlock users and super members skip the reward dialog; for everyone else the same steps
     * run from the dialog's confirm action.
     */
    private fun checkAndUnlock(
        callback: DjPlayerListener.ConfirmCallback?,
        lockList: List<Int>,
        data: LookVideoModel,
        episodeNumber: Int
    ) {
        val sendFreeLockAll = AppConfig.get().getUserInfo().isFreeUnlock()
        if (sendFreeLockAll || superMember) {
            ToastUtils.show("观看辛苦了，剧情已解锁~")
            unLockViewModel.selectSets(lockList.toMutableList())
            if ((player?.currentEpisode() ?: 1) != episodeNumber) {
                player?.switchTo(episodeNumber)
            } else {
                callback?.onConfirm()
            }
        } else {
            // Number of episodes just unlocked, passed to the dialog as its last argument.
            val rewardCount = lockList.size
            DjNavigationHelper.showRewardDialog(
                mActivity,
                data.reward.coins, 5,
                {
                    playViewModel.onRewardCancel()
                },
                {
                    playViewModel.refreshState()
                    playRewardAnimation(data.reward.coins) {
                        if (data.reward.hasBalance) {
                            // The balance changes only when the flying reward reaches the icon, so
                            // the shown coins update at the end of the animation.
                            playViewModel.coin.value = data.reward.balance
                        }
                    }
                    // Unlocking and switching run at once, not after the animation, so playback
                    // resumes while it plays.
                    unLockViewModel.selectSets(lockList.toMutableList())

                    if ((player?.currentEpisode() ?: 1) != episodeNumber) {
                        player?.switchTo(episodeNumber)
                    } else {
                        callback?.onConfirm()
                    }
                },
                rewardCount
            )
        }
    }

    /**
     * Shows the reward views and plays the animation once, hiding it at its end. After 600 ms the
     * reward view flies to the coin icon, and a1 runs when it lands. The listener removes itself,
     * so repeated calls do not stack listeners.
     */
    private fun playRewardAnimation(s: Long, a1: () -> Unit) {
        DensityUtils.visibleAll(mBinding.animReward, mBinding.rewardView)
        mBinding.animReward.playAnimation()
        mBinding.animReward.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                DensityUtils.gone(mBinding.animReward)
                mBinding.animReward.removeAnimatorListener(this)
            }
        })
        // Shadows the fragment's 10 s delayMillis; only this 600 ms wait uses it.
        val delayMillis = 600L
        mBinding.rewardView.postDelayed({
            playViewModel.refreshState()
            val fromView = mBinding.rewardView
            val toView = mBinding.ivIcon
            fromView.flyTo(toView) {
                Timber.d("红包动画完成了=")
                a1.invoke()
            }
        }, delayMillis)
    }

    fun initTag() {
        // A task event closes this page after saving history and watch time, with djCountState set
        // to 1.
        EventBus.observe(viewLifecycleOwner, arrayOf("EVENT_GO_TASK")) { _, _ ->
            onHistoryClick()
            playViewModel.djCountState.value = 1
            NavHelper.findNavController(this@DJDetailFragment, getLayoutId())?.navigateUp()
        }
    }

    fun initTopBar() {
        // On notched screens the notch spacer and the two top buttons move below the notch and
        // status bar; otherwise the buttons keep a 13 dp margin.
        if (ImmersionBar.hasNotchScreen(mActivity)) {
            DensityUtils.setTopMargin(
                mBinding.viewNotch, ImmersionBar.getNotchHeight(mActivity)
            )
            val statusBar = ImmersionBar.getStatusBarHeight(mActivity)

            DensityUtils.setTopMargin(mBinding.ivIcon, statusBar + 13.dp)
            DensityUtils.setTopMargin(mBinding.ivBack, statusBar + 13.dp)
        } else {
            DensityUtils.setTopMargin(mBinding.ivIcon, 13.dp)
            DensityUtils.setTopMargin(mBinding.ivBack, 13.dp)
        }

        mBinding.layoutMore.throttleClick(withAnim = false) {
            // Posts the back-detail event before moving to the drama list.
            sendBackEvent()
            val action = DJDetailFragmentDirections.actionToDjList()
            NavHelper.findNavController(this, getLayoutId())?.navigate(action)
        }
        djData?.let { data ->
            val stateText = if (data.state == 0) "已完结" else "未完结"
            mBinding.djSelectView.setDjTitle("${data.name} · $stateText · 共${data.total}集")
        }
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Builds a player for the drama whose listener ties playback events to locks, progress and
     * reports, then swaps its fragment into fl_player_container. The loading view shows content
     * and onLoadFinished runs even after a failed swap, which also pops the page.
     */
    private fun initPlayer() {
        Timber.d("播放详情=初始化")
        val dramaId = djData
        if (dramaId != null) {
            val factory = DjPlayerFactory.getInstance()
            val createParams = DjPlayerParams.create()
            createParams.withDjData(dramaId)
            createParams.withListener(object : DjPlayerListener {

                override fun shouldIntercept(
                    data: VideoPlayerData,
                    index: Int,
                ): Boolean {
                    Timber.tag(logTag).d("checkLock==${player?.currentEpisode()}")
                    // Episodes the unlock view model reports as locked are intercepted instead of
                    // played.
                    return unLockViewModel.isLocked(index)
                }

                override fun onError(
                    data: VideoPlayerData,
                    index: Int,
                ) {
                    Timber.tag(logTag).d("onVideoError==$index")
                }

                override fun onComplete(
                    data: VideoPlayerData,
                    index: Int,
                ) {
                    Timber.tag(logTag).d("onVideoComplete==$index")
                    // Starts collecting pushFlow in the fragment's lifecycleScope, not the view's,
                    // each time an episode completes.
                    unLockViewModel.pushFlow.launchIn(lifecycleScope)
                    // Only on the last episode (current == total, both defaulting to 1) does a
                    // dialog ask whether to replay from episode 1 or leave.
                    if ((player?.currentEpisode() ?: 1) == (djData?.total ?: 1)) {
                        DjNavigationHelper.showLastEpisodeDialog(
                            mActivity
                        ) { hasNext ->
                            if (hasNext) {
                                player?.switchTo(1)
                            } else {
                                onHistoryClick()
                                NavHelper.findNavController(this@DJDetailFragment, getLayoutId())?.navigateUp()
                            }
                        }
                    }
                }

                override fun onPause(
                    data: VideoPlayerData,
                    index: Int,
                ) {
                    Timber.tag(logTag).d("onVideoPause==$index")
                    playViewModel.setVideoPaused(true)
                    playViewModel.pauseCircle()
                }

                override fun onProgress(
                    data: VideoPlayerData,
                    index: Int,
                ) {
                    Timber.tag(logTag).d("onVideoChange==$index")

                    // Treated as leaving an episode: stops the circle, saves the watch time of the
                    // episode that was timed and cancels its pending report.
                    playing = false
                    playViewModel.pauseCircle()

                    if (mBinding.djSelectView.isShowing()) {
                        // Keeps the open selector's highlight on the player's current episode.
                        mBinding.djSelectView.selectEpisode(player?.currentEpisode() ?: 1)
                    }
                    reportWatchTime()
                    handler.removeCallbacksAndMessages(null)
                }

                override fun onStart(
                    data: VideoPlayerData,
                    index: Int,
                ) {
                    Timber.tag(logTag).d("onDPVideoPlay==$index")
                    playing = true
                    playViewModel.setVideoPaused(false)

                    // Cleared before initWatchProgress sets it from any saved record.
                    position = 0L
                    currentIndex = index
                    updateEpisodeTitle(currentIndex, data)
                    val duration = data.duration // 视频总时长
                    // Built from the player's current episode rather than index, with 0 and 1 as
                    // fallbacks.
                    currentKey = "${djData?.id ?: 0}_${player?.currentEpisode() ?: 1}"
                    // 记录开始时间
                    startTime = System.currentTimeMillis()
                    initWatchProgress(duration)
                    playViewModel.currentVideo.value = PlayingVideo(currentKey, duration)

                    // apply sets current on the shared djData object itself before it is saved as
                    // history.
                    playViewModel.saveHistory(
                        DjHisData(
                            dramaId = dramaId.id, data = dramaId.apply {
                                current = player?.currentEpisode() ?: 1
                            }, time = System.currentTimeMillis(),
                            permanentId = UserManager.getPermanentId()
                        )
                    )
                    // Schedules the 10 s watch report, replacing any pending one.
                    playDelayed()

                    // Starts the shown-time reference that onPageHide measures from.
                    pauseTime = System.currentTimeMillis()
                }

                override fun onResume(
                    data: VideoPlayerData,
                    index: Int,
                ) {
                    Timber.tag(logTag).d("onVideoContinue==$index")
                    var shouldPlayVideo = true

                    val record = playViewModel.findWatchRecord(currentKey)
                    if (record != null) {
                        // An episode whose saved seconds already reach its duration is not
                        // unpaused and its circle is not reset. For example, a record of 60 with a
                        // duration of 60 leaves the circle as it was.
                        shouldPlayVideo = record.seconds < data.duration
                    }
                    if (shouldPlayVideo) {
                        playViewModel.setVideoPaused(false)
                        playViewModel.resetCircle()
                    }
                }

                override fun onNeedConfirm(data: VideoPlayerData, callback: DjPlayerListener.ConfirmCallback) {
                    Timber.tag(logTag).d("showAdIfNeeded==${player?.currentEpisode()}")
                    // Ignored while an unlock popup is already in progress.
                    if (!canShowAd) return
                    // Offers the first episode not yet unlocked, not necessarily the one the
                    // player asked about; this is 0 when all are unlocked.
                    val currentEpisode = findNextEpisode()
                    val shouldShowAd = unLockViewModel.isLocked(currentEpisode)
                    if (shouldShowAd) {
                        showUnlockDialog(callback, currentEpisode)
                    }
                }
            })

            player = factory.createPlayer(createParams)
        }
        player?.let {
            try {
                // A null fragment makes !! throw, and the catch handles that like any other
                // failure.
                playerFragment = it.getFragment()
                childFragmentManager.beginTransaction()
                    .replace(R.id.fl_player_container, playerFragment!!)
                    .commitAllowingStateLoss()
            } catch (e: Exception) {
                ToastUtils.show("播放失败")
                NavHelper.findNavController(this, getLayoutId())?.popBackStack()
            }
        }
        loadingView.showContent()
        onLoadFinished()
    }

    /**
     * Shows a rewarded ad for unlocking lockList, pushes its result to the view model, then sends
     * the unlock request. A too-frequent push or a failed request dismisses the popup and resumes
     * the last started episode; a successful request passes the reward data to checkAndUnlock.
     */
    private fun lookVideo(
        lockList: List<Int>,
        callback: DjPlayerListener.ConfirmCallback?,
        popup: UnlockPopup,
        index: Int
    ) {
        // Combines the drama name and id, using "No" when the id is missing.
        val adName = "rl-短剧-${djData?.name ?: ""}-${djData?.id ?: "No"}"
        val adLoader = BoxDialog.create(mActivity, adName, 0, AdSlotIds.getVideoSlotId()) {
            playViewModel.lookVideoPush(it, "unlock", true, {
                ToastUtils.show("看广告频繁，请稍后再试")
                resumeAfterAd()
                BasePopup.dismissPopup(popup)
            }) { data ->
                unLockViewModel.requestUnlock(djData!!.id, lockList, { msg ->
                    ToastUtils.show(msg)
                }) { result ->
                    BasePopup.dismissPopup(popup)
                    if (result.isSuccess) {
                        checkAndUnlock(callback, lockList, data, index)
                    } else {
                        resumeAfterAd()
                    }
                }
            }
        }
        // R.string.str_skip_video
        adLoader.setOnSkipListener { ToastUtils.show(mActivity.resources.getString(R.string.str_skip_video)) }
        adLoader.setOnConfirmListener { }
        adLoader.setOnErrorListener { }
        adLoader.show("")
    }

    /**
     * Sets position from the saved record for currentKey, so currentKey must be set first; a
     * record of 25 s gives 25000. Counting stops at once when the red bag is configured but
     * hidden, or when the record already covers the whole duration.
     */
    private fun initWatchProgress(duration: Int) {
        val record = playViewModel.findWatchRecord(currentKey)
        position = if (record != null) {
            Timber.tag(logTag).d("查询视频记录====$record")
            record.seconds * 1000L
        } else {
            0L
        }
        episodeCount = duration
        val bag = playViewModel.gameMessage.value?.circleRedBag
        if (bag != null && !bag.isShow) {
            playViewModel.setCircleCounting(false)
            playViewModel.stopCircle()
        } else {
            if (position >= episodeCount * 1000L && episodeCount != 0) {
                playViewModel.setCircleCounting(false)
            } else {
                playViewModel.setCircleCounting(true)
            }
        }
    }

    /**
     * Picks up to adUnlockVideoNum (default 1) locked episodes, first from index up to total, then
     * from index - 1 down to 1. For example, index 5, total 10, limit 3 and locked 2, 5, 6, 9 give
     * [5, 6, 9]; with only 5 and 2 locked the result is [5, 2].
     */
    private fun showUnlockDialog(callback: DjPlayerListener.ConfirmCallback?, index: Int) {
        // Blocks further confirm requests until the popup is closed or confirmed.
        canShowAd = false
        val sendFreeLockAll = playViewModel.gameMessage.value?.adUnlockVideoNum ?: 1
        val lockList = mutableListOf<Int>()
        for (i in index..(djData!!.total)) {
            if (lockList.size < sendFreeLockAll) {
                if (unLockViewModel.isLocked(i)) lockList.add(i)
            }
        }
        if (index > 1 && lockList.size < sendFreeLockAll) {
            for (i in (index - 1) downTo 1) {
                if (lockList.size < sendFreeLockAll) {
                    if (unLockViewModel.isLocked(i)) lockList.add(i)
                }
            }
        }

        Timber.d("播放详情=，解锁哪几集==$lockList")
        val title = "${djData?.name}·第${index}集"
        val bean = playViewModel.gameMessage.value
        val scopeValue = bean?.unlockuVideoShowAward
        val redEnvelopeAmount = scopeValue?.let {
            // nextLong's upper bound is exclusive, so + 1 makes the range inclusive: [10, 50]
            // yields 10 to 50. Without settings the amount is 0.
            Random.nextLong(it[0], it[1] + 1)
        } ?: 0L
        DjNavigationHelper.showUnlockPopup(
            mActivity, title,
            sendFreeLockAll,
            redEnvelopeAmount,
            {
                // Closing the popup returns to the last started episode and re-enables confirm
                // requests.
                resumeAfterAd()
            },  // 关闭弹窗事件回调
            { popup ->
                enableClicksDelayed()
                // Confirm requests are re-enabled 500 ms after the tap while the ad flow runs.
                lookVideo(lockList, callback, popup, index)
            })
    }

    private fun reportWatchTime() {
        // Nothing has played yet: there is no episode to record.
        if (startTime == 0L) return
        // Saves whole seconds since the episode's onStart under currentKey, truncating, so 12750
        // ms is saved as 12. startTime is not reset, so later calls measure from the same start.
        val endTime = System.currentTimeMillis()
        val watchTime = ((endTime - startTime) / 1000)
        playViewModel.saveWatchRecord(
            WatchRecord(currentKey, watchTime.toInt())
        )
    }

    private fun sendBackEvent() {
        EventBus.post("EVENT_BACK_DETAIL")
    }

    /**
     * Defaults to the full 10 s, and onPageShow passes what remains. The report uses the player's
     * current episode at the moment it fires, not when it was scheduled.
     */
    fun playDelayed(remainingDelay: Long = delayMillis) {
        // One report is pending at a time: a newer episode or showing replaces it.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            playViewModel.reportDramaWatch(
                djData?.id ?: "",
                player?.currentEpisode() ?: 1,
                djData?.name ?: ""
            )
        }, remainingDelay)
    }

    private fun updateEpisodeTitle(index: Int, data: VideoPlayerData) {
        // Uses the state from the player data, with the same state-0 rule as the top bar.
        val state = data.state
        val statusText = if (state == 0) "已完结" else "未完结"
        mBinding.tvEpisode.text = "第${index}集丨$statusText"
    }

    /**
     * Shared by the leaving paths: posts the history and back-detail events and saves the current
     * episode's watch time.
     */
    private fun onHistoryClick() {
        EventBus.post("EVENT_HISTORY")
        sendBackEvent()
        reportWatchTime()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        onHistoryClick()
        NavHelper.findNavController(this, getLayoutId())?.navigateUp()
    }

    fun sendGoDetailEvent() {
        EventBus.post("EVENT_GO_DETAIL")
    }

    private fun resumeAfterAd() {
        // Returns to the last started episode after a closed popup, a too-frequent ad or a failed
        // unlock.
        player?.switchTo(currentIndex)
        enableClicksDelayed()
    }

    private fun enableClicksDelayed() {
        val delayMillis = 500L
        // Posted through clSelect's view, so canShowAd turns back on 500 ms later.
        mBinding.clSelect.postDelayed({ canShowAd = true }, delayMillis)
    }

    // First episode (from 1) that is not unlocked yet, or 0 if all are unlocked
    private fun findNextEpisode(): Int {
        // component1() is the part of the unlock state used here as the list of unlocked episodes.
        // For example, [1, 2, 4] with 5 episodes gives 3.
        val unlockedList = unLockViewModel.unlockDataState.value.component1()
        for (episode in 1..(djData?.total ?: 1)) {
            if (!unlockedList.contains(episode)) return episode
        }
        return 0
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentDjDetailBinding {
        return FragmentDjDetailBinding.inflate(inflater, container, false)
    }

    /**
     * Destination id used to find this fragment's nav controller in each navigation call here.
     */
    override fun getLayoutId(): Int = R.id.djDetailFragment
}
