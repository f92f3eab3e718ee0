/*
 * Plays the episodes of one DjData item as pages of a ViewPager, moving a single shared VideoView
 * into whichever page is selected. The DjData comes from the arguments bundle and is pushed into
 * viewModel.currentData. Lists emitted on viewModel.dramas are appended to dataList, the adapter
 * is refreshed, and the pager jumps to the stored current episode. Page selection and playback
 * completion both lead to startPlaybackAt, which moves the player into the matching page holder,
 * sets the URL and starts it unless the listener first asks for confirmation. Player state changes
 * are forwarded to playCallback and mirrored into viewModel.playing.
 */
package app.dj.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import app.databinding.FragmentDjVideo2Binding
import dj.video.player.api.DjPlayerListener
import app.dj.video.player.RenderFactoryProvider
import app.video.dj.adapter.DjVideoNormal2Adapter as DjVideoAdapter
import app.log.AppLog
import com.ys.ttzhj.aext.ui.videoplayer.controller.DjController
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.VideoPlayerData
import com.android.base.util.DimenUtil
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * 模块描述：自建流短剧播放的Fragment
 */
class DjVideo2Fragment : BaseBindingFragment<FragmentDjVideo2Binding>() {

    val viewModel: DjVideoModel by viewModels()
    /**
     * The adapter holds this same list, so appending here and calling notifyDataSetChanged is how
     * new pages appear; index i is episode number i + 1.
     */
    private val dataList: MutableList<VideoPlayerData> = mutableListOf()
    val adapter = DjVideoAdapter(dataList)
    override fun getLayoutId(): Int = 0
    private var lastPlayedIndex = 0
    var currentData: VideoPlayerData? = null
        private set
    /**
     * Pager index of the page that currently holds videoView; onPageSelected skips startPlaybackAt
     * when the selected page equals it.
     */
    var playingPosition = 0
        private set
    /**
     * One-based episode number, set to playingPosition + 1 each time startPlaybackAt matches a
     * page, and passed with every listener callback.
     */
    var currentNumber = 0
        private set
    /**
     * Set on pause and cleared on idle, so STATE_PLAYING reports onResume only after a pause that
     * was not followed by an idle state.
     */
    private var wasPaused = false
    /**
     * True once an error has shown the error view; while set, further errors show no new error
     * view, and the next idle state restores the content view.
     */
    private var waitIn = false
    var djData: DjData? = null
        private set
    var videoView: VideoView? = null
        private set
    private var controller: DjController? = null
    var playCallback: DjPlayerListener? = null

    companion object {
        /**
         * Stores the data under "djData"; onViewMCreated reads that key back and casts it to a
         * non-null DjData.
         */
        fun newInstance(data: DjData): DjVideo2Fragment {
            val args = Bundle()
            args.putSerializable("djData",data)
            val fragment = DjVideo2Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun pausePlayer() {
        videoView?.pause()
    }

    fun resumePlayer() {
        videoView?.resume()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentDjVideo2Binding {
        return FragmentDjVideo2Binding.inflate(inflater, container, false)
    }

    override fun getTitle(): String {
        return "短剧自建流播放页"
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        backView.isEnabled = false
        djData = arguments?.getSerializable("djData") as DjData
        AppLog.debug(logTag, "短剧详情==${djData?.toString()}")
        setupVideoView()
        setupViewPager()
        // 使用 lifecycleScope.launchWhenStarted 收集数据流，确保生命周期感知
        lifecycleScope.launchWhenStarted {
            initFlow()
        }
        // 初始化数据
        viewModel.currentData.value = djData
    }

    private suspend fun initFlow() {
        // supervisorScope keeps the three collectors independent, so a failure in one child does
        // not cancel the others.
        supervisorScope {
            launch {
                viewModel.errorMessage.filterNotNull().collectLatest {
                    // Clearing the value right after it arrives consumes the error, so
                    // filterNotNull lets through only a new one; the retry pushes djData into
                    // currentData again.
                    viewModel.errorMessage.value = null
                    loadingView.showError {
                        // 更新UI
                        viewModel.currentData.value = djData
                    }
                }
            }
            launch {
                viewModel.playState.collectLatest {
                    if (it == 1) {
                        // 只读取时长和进度，结果未使用
                        videoView?.duration
                        videoView?.currentPosition
                    }
                }
            }
            launch {
                // Each emission is appended, never replacing earlier items, and then the pager
                // jumps to djData.current, which defaults to 1. With current = 3 and ten items,
                // playEpisode(3) selects page 2, and onPageSelected starts it because
                // playingPosition is still 0. With current = 1 the pager is already on page 0, so
                // no page change is reported and the posted block has to start page 0 itself.
                viewModel.dramas.collectLatest { newItems ->
                    dataList.addAll(newItems)
                    adapter.notifyDataSetChanged()
                    playEpisode(djData?.current ?: 1)
                    // Posting defers the start until the pager has laid out its children, because
                    // startPlaybackAt finds the page by scanning child views.
                    binding.viewPager.post {
                        djData?.let {
                            AppLog.debug(logTag, "")
                            if (it.current == 1) {
                                startPlaybackAt(0)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupViewPager() {
        // Keeps up to four pages on each side of the current one attached, and these are the
        // children that startPlaybackAt can match.
        binding.viewPager.offscreenPageLimit = 4
        binding.viewPager.adapter = adapter
        binding.viewPager.overScrollMode = View.OVER_SCROLL_NEVER

        binding.viewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private var mLastCheckPosition = 0
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == mLastCheckPosition) {

                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mLastCheckPosition = binding.viewPager.currentItem
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Prevents restarting the episode that already holds the player, for example when
                // playEpisode selects the page that is already playing.
                if (position != playingPosition) {
                    startPlaybackAt(position)
                }
            }
        })

    }

    private fun setupVideoView() {
        // One VideoView and one controller are created per view and reused for every page; the
        // render factory and a VodControlView with its bottom progress hidden are set up once
        // here.
        videoView = VideoView(requireContext())
        videoView?.setRenderViewFactory(RenderFactoryProvider.create())
        controller = DjController(requireContext())
        controller?.addControlComponent(VodControlView(requireContext()).also {
            it.showBottomProgress(false)
        })
        videoView?.setVideoController(controller)
        videoView?.addOnStateChangeListener(object :
            BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                super.onPlayStateChanged(playState)
                AppLog.debug(logTag, "playState=$playState")
                when (playState) {
                    BaseVideoView.STATE_ERROR -> {
                        if (!waitIn) {
                            loadingView.showError {
                                //刷新数据
                                startPlaybackAt(playingPosition)
                            }
                        }
                        // onError is reported on each error state, even when the error view is
                        // suppressed.
                        currentData?.let { playCallback?.onError(it, currentNumber) }
                        waitIn = true
                    }

                    BaseVideoView.STATE_PLAYING -> {
                        loadingView.showContent()
                        viewModel.playing.value = true
                        if (wasPaused) {
                            currentData?.let { playCallback?.onResume(it, currentNumber) }
                        }
                    }

                    BaseVideoView.STATE_PAUSED -> {
                        wasPaused = true
                        viewModel.playing.value = false
                        currentData?.let { playCallback?.onPause(it, currentNumber) }
                    }

                    BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                        // On completion the listener gets onComplete and the pager scrolls with
                        // animation to the next episode. Finishing episode 5 of 5 calls
                        // playEpisode(6), which fails the size check, so playback simply stops.
                        currentData?.let {
                            playCallback?.onComplete(it, currentNumber)
                            playEpisode(currentNumber + 1, true)
                        }
                        lastPlayedIndex = playingPosition
                        viewModel.playing.value = false
                    }

                    BaseVideoView.STATE_PREPARED -> {
                        currentData?.let { playCallback?.onStart(it, currentNumber) }
                    }

                    // Idle clears waitIn and wasPaused, so a later start is not reported as a
                    // resume.
                    BaseVideoView.STATE_IDLE -> {
                        if (waitIn) {
                            loadingView.showContent()
                            waitIn = false
                        }
                        wasPaused = false
                        viewModel.playing.value = false
                    }
                }
            }
        })
    }

    /**
     * 集数跳转
     */
    fun playEpisode(number: Int, needScrollAnim: Boolean = false) {
        AppLog.debug(logTag, "跳转剧集的位置=${number}==${dataList.size}")
        // Accepts only 1..dataList.size and converts it to the zero-based page index; number 4
        // with ten items selects page 3.
        if (dataList.size >= number && number > 0) {
            binding.viewPager.setCurrentItem(number - 1, needScrollAnim)
        }
    }

    /**
     * 滚动一页后开始播放
     */
    fun startPlaybackAt(position: Int) {
        // Only attached children are scanned, so a position outside the offscreen window finds no
        // holder and nothing plays.
        val childCount = binding.viewPager.childCount
        AppLog.debug(logTag, "有多少个子view=$childCount")
        for (i in 0 until childCount) {
            // Each child's tag is expected to be its adapter ViewHolder, whose pagePosition ties
            // the view to an index in dataList.
            val renderer = binding.viewPager.getChildAt(i)?.tag as DjVideoAdapter.ViewHolder
            val currentPosition = renderer.pagePosition
            if (currentPosition == position) {
                // Releasing and detaching first lets the single VideoView be added to the new
                // page's playerContainer at index 0, beneath that page's other views.
                videoView?.release()
                DimenUtil.removeFromParent(videoView)
                currentData = dataList[position]
                // Copies djData.total into the item, or 0 when djData is null, before any listener
                // sees it.
                currentData?.total = djData?.total ?: 0
                AppLog.debug(logTag, "当前播放的信息==${currentData}")
                videoView?.setUrl(currentData!!.url)
                // Attaches the page's own control component to the shared controller along with
                // the player.
                controller?.addControlComponent(renderer.binding.controlComponent, true)
                renderer.binding.playerContainer.addView(videoView, 0)
                playingPosition = position
                currentNumber = position + 1
                // onProgress is reported before shouldIntercept is asked. When interception is
                // requested, start waits for onConfirm; a null listener or a false answer starts
                // playback at once.
                playCallback?.onProgress(currentData!!, currentNumber)
                val intercept = playCallback?.shouldIntercept(currentData!!, currentNumber)
                if (intercept == true) {
                    //弹出弹窗,确认后继续播放
                    if (playCallback != null) {
                        playCallback?.onNeedConfirm(
                            currentData!!,
                            object : DjPlayerListener.ConfirmCallback {
                                override fun onConfirm() {
                                    //继续播放流程
                                    videoView?.start()
                                }
                            })
                    }
                } else {
                    //继续播放流程
                    videoView?.start()
                }
                break
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player when the view goes away; setupVideoView creates a new one the
        // next time a view is made.
        videoView?.release()
    }
}
