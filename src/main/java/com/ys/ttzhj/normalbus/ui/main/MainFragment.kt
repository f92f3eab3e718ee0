/*
 * Hosts the main tab screen, with a row of tabs over a non-swipeable ViewPager2 of child
 * fragments, plus a reward box button that has its own countdown. Once the view exists, manageFlow
 * watches the activity-scoped MainViewModel's redBagCountState. When the count is 0 and this
 * fragment is the current navigation destination, startGame sets up event observers, the box click
 * handler, the flow collectors and the tabs. Counts 2, 3 and 5 navigate away instead. The
 * fragments list is read by the adapter, the tab setup and the red-dot icon. countdownText is
 * written by the box timer and read by the box-click toast.
 */
package com.ys.ttzhj.normalbus.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.base.core.event.bus.EventBus
import com.android.base.ext.ClickDebouncer.throttleClick
import com.android.base.ext.NavigationHelper
import com.android.base.util.DimenUtil
import com.android.base.util.SpannableBuilder
import com.android.base.util.TimeUtil
import com.android.base.util.ToastUtil
import app.channel.AdSlotIds
import com.ys.ttzhj.core.config.AppConfig
import app.client.main.databinding.MainBinding
import com.ys.ttzhj.aext.ui.djhome.DJMainFragment
import app.client.main.feature.home.task.TaskFragment
import com.ys.ttzhj.aext.dialog.DjNavigationHelper
import app.local.data.LocalDataStore
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import app.client.main.ui.page.home.HomeTabFragment
import app.ui.main.DjNavigation
import app.client.main.ui.page.main.MainPagerAdapter
import app.ui.main.MainViewModel
import app.client.main.ui.page.mine.MineTabFragment
import app.client.main.ui.view.popup.BoxPopup
import app.main.core.base.popup.basic.BasePopup
import com.ys.ttzhj.normalbus.ui.main.NetworkErrorTip
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ys.ttzhj.MainActivity
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.net.model.BoxDetail
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.log.AppLog
import kotlin.random.Random

class MainFragment : BaseBindingFragment<MainBinding>() {

    /**
     * Assigned only in initTabs, so it stays uninitialized until startGame has run.
     */
    private lateinit var fragmentAdapter: MainPagerAdapter
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Tab order follows list order: position 0 supplies the red-dot icon and position 1 is the
     * task tab in normal mode. initTabs rebuilds the list.
     */
    private val fragments = arrayListOf<BaseBindingFragment<*>>()

    /**
     * This job and the two below are cancelled in onDestroyView, which stops their collectors
     * along with the view.
     */
    private var viewCreatedJob: Job? = null
    private var startGameJob: Job? = null
    private var gameDataJob: Job? = null //加载游戏数据

    /**
     * Holds the last remaining time formatted by the box timer's onTick, and clickBox puts it in
     * its "not yet open" toast. It stays empty until the first tick.
     */
    var countdownText: String = ""

    var boxCountDownTimer: CountDownTimer? = null

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = MainBinding.inflate(inflater, container, false)

    /**
     * This id is passed to NavigationHelper.findNavController, and it is also compared against
     * currentDestination to decide whether this screen is showing.
     */
    override fun getLayoutId(): Int = R.id.mainFragment

    override fun getPageName(): String = "主页"

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {

        // launchWhenStarted suspends manageFlow while the fragment is below STARTED, so navigation
        // decisions are only made while it is visible.
        viewCreatedJob = lifecycleScope.launchWhenStarted {
            manageFlow()
        }
        AppLog.log("是否可用==${isGameAvailable()}")

    }

    /**
     * 【Fragment隐藏】（类似Activity onPause）
     */
    override fun onPageHide() {
        super.onPageHide()
        AppLog.log("pageHide")
        // Forwards the hide event to every child tab fragment so they can pause as well.
        fragments.forEach {
            if (it is BaseBindingFragment) {
                it.onPageHide()
            }
        }
    }

    /**
     * 【Fragment显示】（类似Activity onResume）
     */
    override fun onPageShow() {
        super.onPageShow()
        AppLog.log("pageShow")

        // The bar style is re-applied on every show, because child or other screens may have
        // changed it.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .statusBarDarkFont(true)
            .init()

        fragments.forEach {
            if (it is BaseBindingFragment) {
                it.onPageShow()
            }
        }
    }

    /**
     * 点击宝箱
     */
    private fun clickBox() {
        // ct is checked before ogl, so a running countdown shows a toast even when opens remain.
        // If both are 0, or there is no box state, nothing happens.
        viewModel.boxDetailState.value?.let { boxDetail ->
            when {
                boxDetail.ct > 0 -> {
                    //宝箱未开启，提示
                    ToastUtil.show("$countdownText${getString(R.string.box_count_down)}")
                }

                boxDetail.ogl > 0 -> {
                    //宝箱已开启，播放激励视频
                    val boxRandInt = viewModel.gameMessage.value?.boxValueRange?.let {
                        Random.nextLong(it[0], it[1] + 1)
                    }

                    boxRandInt?.let {
                        //请求广告弹窗信息
                        DjNavigationHelper.requestBoxPopup(
                            mActivity, it, this::boxLookVideo)
                    }
                }
            }
        }

    }

    private fun boxLookVideo(popup: BoxPopup) {

        // The dialog's left button starts the rewarded video, while the skip, cancel and confirm
        // callbacks are routed to the handlers below.
        BoxDialog.create(
            mActivity,
            "宝箱奖励",
            0,
            adSlot = AdSlotIds.getNativeSlotId(),
            onClickLeft = { type ->
                lookVideoForBox(popup, type)
            }).apply {

            setOnSkipListener { //视频跳过提示
                onVideoSkipTip(it)
            }

            setOnCancelListener {
                onPopupCancel()
            }

            setOnConfirmListener { //点击确定
                onPopupConfirm(it)
            }

            show("")
        }

    }

    private fun lookVideoForBox(
        popup: BoxPopup, type: Int
    ) {

        // The first callback runs when videos are requested too often. The second receives the
        // result after a successful view.
        viewModel.lookVideoPush(type, "box", true, {
            ToastUtil.show("视频播放频繁，请稍后再试")
        }, {
            BasePopup.dismissPopup(popup)

            val boxDetail = it.boxDetail
            //更新宝箱状态
            viewModel.boxDetailState.value = boxDetail
            //显示奖励提示
            val redBagDetail = it.redBagDetail
            if (redBagDetail.isShow) {
                // Closing the reward dialog resumes the process that was paused when the box was
                // clicked. The other callback posts the award info and a box callback event for
                // other listeners.
                DjNavigationHelper.showRewardDialog(mActivity, redBagDetail.amount, 4, {
                    //关闭奖励弹窗
                    viewModel.resumeProcess()
                }, {
                    EventBus.postValue(redBagDetail.awardInfo, "EVENT_BOX_AWARD")

                    EventBus.post("EVNT_BOX_CALL_BACK")

                })
            }

        })
    }

    private fun onVideoSkipTip(d: Double) {
        val content =
            mActivity.resources.getString(R.string.str_skip_video)
        ToastUtil.show(content)
    }

    private fun onPopupCancel() {
    }

    private fun onPopupConfirm(it: String) {
    }

    /**
     * Returns true only when redBagCountState is 0 or 1 and the nav controller's current
     * destination is mainFragment. A missing controller gives false.
     */
    private fun isGameAvailable(): Boolean {

        AppLog.log("是否可用===${viewModel.redBagCountState.value}===${NavigationHelper.findNavController(this, getLayoutId())?.currentDestination?.id == R.id.mainFragment}")

        if (viewModel.redBagCountState.value == 0 || viewModel.redBagCountState.value == 1) {
            if (NavigationHelper.findNavController(
                    this, getLayoutId()
                )?.currentDestination?.id == R.id.mainFragment
            ) {
                return true
            }
        }

        return false
    }

    private suspend fun initFlow() {
        // The three collectors run concurrently inside one scope, so cancelling gameDataJob
        // cancels all of them.
        coroutineScope {
            //监听tab切换
            launch {
                viewModel.djCountState.collectLatest { position ->
                    if (binding.tabLayout.tabCount > position) {
                        binding.viewPager.currentItem = position
                    }
                    // The first visit to position 1 permanently hides the task tip and records
                    // that it was seen, so initTabs keeps it hidden on later views.
                    if (position == 1 && LocalDataStore.hasClickTask == false) {
                        LocalDataStore.hasClickTask = true
                        DimenUtil.gone(binding.taskTip)

                    }
                }
            }

            //监听宝箱状态
            launch {
                // The box is only tracked in normal mode. In the other modes this launch completes
                // at once and the box views stay as initTabs left them.
                if (!(AppConfig.get().switches().isSimpleMode() || AppConfig.get().switches().isAuditMode())) {
                    viewModel.boxDetailState.filterNotNull().collectLatest {
                        updateBoxView(it)
                    }
                }
            }

            //监听任务红点
            launch {
                viewModel.redBagCheckState.collectLatest {
                    val tab = binding.tabLayout.getTabAt(0)
                    val boxRed = tab?.customView?.findViewById<ImageView>(R.id.box_red)
                    // The flow's current value is read here, not the emitted item. Both flags true
                    // shows the first tab fragment's icon, and anything else shows the default
                    // icon.
                    if (viewModel.redBagCheckState.value.first && viewModel.redBagCheckState.value.second) {
                        boxRed?.setImageResource(fragments[0].getIconRes())
                    } else {
                        boxRed?.setImageResource(R.mipmap.defaut_icon)
                    }
                }
            }
        }

    }

    /**
     * 【宝箱点击事件】
     */
    private fun initLottie() {
        // Pausing before clickBox keeps the process paused while the toast or popup is shown. The
        // reward dialog's close callback resumes it.
        binding.boxLottie.throttleClick {
            viewModel.pauseProcess()
            clickBox()
        }

    }

    /**
     * 【事件通知】
     */
    private fun initTag() {
        // Binding to viewLifecycleOwner removes these observers when the view is destroyed.
        EventBus.observe(
            viewLifecycleOwner,
            arrayOf("event_http_no_net")
        ) { _, _ ->

            NetworkErrorTip.show(
                SpannableBuilder.of("请检查网络")
                    .build()
            )
        }
        EventBus.observe(
            viewLifecycleOwner,
            arrayOf("EVENT_BTN_CLICK")
        ) { _, _ ->
            viewModel.pauseProcess()
        }

        // Other components can post this event to open the box through the same path as a tap.
        EventBus.observe(
            viewLifecycleOwner,
            arrayOf("EVNT_BOX_CALL")
        ) { _, _ ->
            clickBox()
        }


        // Finishing the load hides the first-run guide and clears the flag, so initTabs will not
        // show it again.
        EventBus.observe(
            viewLifecycleOwner,
            arrayOf("EVENT_LOAD_FINISH")
        ) { _, _ ->
            DimenUtil.gone(binding.firstGuide)
            LocalDataStore.fistComming = false
        }


    }

    /**
     * 【全局tab控制】
     */
    @SuppressLint("WrongConstant")
    private fun initTabs() {


        // Audit mode hides the guide, task tip and box. Otherwise the guide and tip follow the
        // stored flags.
        if (AppConfig.get().switches().isAuditMode()) {
            DimenUtil.goneAll(binding.firstGuide, binding.taskTip, binding.boxLottie, binding.boxTimeText)
        } else {
            if (LocalDataStore.fistComming == true) {
                DimenUtil.visible(binding.firstGuide)
            }
            if (LocalDataStore.hasClickTask == true) {
                DimenUtil.gone(binding.taskTip)
            }
        }

        // Clearing first keeps repeated startGame calls from duplicating tabs.
        fragments.clear()
        // Simple mode is checked before audit mode, so it wins if both switches are on. Simple and
        // audit modes get two tabs, and normal mode gets three.
        if (AppConfig.get().switches().isSimpleMode()) {
            DimenUtil.goneAll(binding.boxLottie, binding.boxTimeText, binding.taskTip, binding.firstGuide)
            fragments.add(HomeTabFragment.newInstance())
            fragments.add(MineTabFragment.newInstance())
        } else if (AppConfig.get().switches().isAuditMode()) {
            fragments.add(DJMainFragment.create())
            fragments.add(MineTabFragment.newInstance())
        } else {
            fragments.add(DJMainFragment.create())
            fragments.add(TaskFragment.newInstance())
            fragments.add(MineTabFragment.newInstance())
        }


        //adapter
        fragmentAdapter = MainPagerAdapter(
            this, fragments
        )

        binding.viewPager.adapter = fragmentAdapter
        binding.viewPager.offscreenPageLimit = 1   //当前fragment预加载一个相临页面
        binding.viewPager.isUserInputEnabled = false   //禁止左右滑
        // The mediator calls setupTab for each adapter position, so the adapter has to be set
        // before attach().
        TabLayoutMediator(binding.tabLayout,
            binding.viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position -> setupTab(tab, position) }).attach()

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel.pauseProcess()

                if (tab != null) {
                    // Selection state is copied onto each custom tab's text and icon, so their
                    // selectors can show the active tab.
                    for (index in fragments.indices) {
                        val tabItem = binding.tabLayout.getTabAt(index)
                        val tabText = tabItem?.customView?.findViewById<TextView>(R.id.item_tab)
                        val tabIcon = tabItem?.customView?.findViewById<ImageView>(R.id.box_red)
                        tabText?.isSelected = tab.position == index
                        tabIcon?.isSelected = tab.position == index
                    }

                    // This feeds the djCountState collector in initFlow, which moves the pager to
                    // this position and handles the task tip.
                    viewModel.djCountState.value = tab.position
                    tab.customView?.let {
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                viewModel.pauseProcess()

                // Reselecting the first tab while either red-dot flag is false posts a
                // scroll-to-top event. It then sets both flags, which the red-dot collector turns
                // into the first fragment's icon.
                if (tab != null && tab.position == 0 && !(viewModel.redBagCheckState.value.first && viewModel.redBagCheckState.value.second)) {
                    //跳转至游戏项目顶部
                    EventBus.post("EVENT_HOMEPAGE_TOP")
                    viewModel.redBagCheckState.value = Pair(true, true)

                }

            }
        })

    }

    /**
     * Each tab inflates item_main_tab and takes its title and icon from the fragment at the same
     * index, so fragments must be filled before the mediator attaches.
     */
    private fun setupTab(tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.item_main_tab)
        val root = tab.customView
        val tabText = root?.findViewById<TextView>(R.id.item_tab)
        val tabIcon = root?.findViewById<ImageView>(R.id.box_red)
        tabText?.text = fragments[position].getTitle()
        tabIcon?.setImageResource(fragments[position].getIconRes())
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling here stops collectors that touch binding views after the view is gone.
        viewCreatedJob?.cancel()
        startGameJob?.cancel()
        gameDataJob?.cancel()
        // The new view starts the countdown again from the box state.
        boxCountDownTimer?.cancel()
        boxCountDownTimer = null
        AppLog.log("onDestroyView")
    }

    override fun onBackPressed() {
        // Only finishes through tryFinish when the host activity is a MainActivity.
        super.onBackPressed()
        (mActivity as? MainActivity)?.tryFinish()
    }

    /**
     * ogl is the count of remaining opens and ct is the wait in seconds. For example, ogl=2 and
     * ct=30 resets the animation and starts a 30 s countdown. ogl=2 and ct=0 plays the animation
     * and shows the "open now" text. ogl=0 hides both views.
     */
    private fun updateBoxView(box: BoxDetail) {
        AppLog.log("宝箱剩余次数=${box.ogl}}")
        if (box.ogl > 0) {
            DimenUtil.visibleAll(binding.boxTimeText, binding.boxLottie)
            if (box.ct > 0) {
                //宝箱不可领取
                binding.boxLottie.pauseAnimation()
                binding.boxLottie.setProgress(0f)
                //宝箱剩余时间
                startBoxCountdown(box)
            } else {

                // The animation is only started when it is idle, so repeated updates don't restart
                // it from the beginning.
                if (!binding.boxLottie.isAnimating) {
                    binding.boxLottie.playAnimation()
                }
                binding.boxTimeText.text =
                    mActivity.getString(R.string.open_now)
            }
        } else {
            binding.boxLottie.pauseAnimation()
            DimenUtil.goneAll(binding.boxTimeText, binding.boxLottie)
        }
    }

    private suspend fun manageFlow() {
        coroutineScope {
            launch {

                //监听判断跳转
                viewModel.redBagCountState.collectLatest { count ->

                    AppLog.log(
                        "页面监听==${
                            NavigationHelper.findNavController(
                                this@MainFragment, getLayoutId()
                            )?.currentDestination?.label
                        }==$count"
                    )

                    // Emissions that arrive while another destination is on top are ignored, so
                    // navigation is never issued from a screen that is not current.
                    if (NavigationHelper.findNavController(
                            this@MainFragment, getLayoutId()
                        )?.currentDestination?.id != R.id.mainFragment
                    ) {
                        return@collectLatest
                    }

                    // Each count-0 emission that passes isGameAvailable calls startGame again,
                    // which reassigns the jobs and rebuilds the tabs.
                    if (count == 0) {
                        if (isGameAvailable()) {
                            startGame() //进入主页
                        }

                        return@collectLatest
                    } else if (count == 2) {
                        val direction = DjNavigation.actionMainFragmentToSplashFragment()
                        NavigationHelper.findNavController(
                            this@MainFragment, getLayoutId()
                        )?.navigate(direction)
                    } else if (count == 3) {
                        val direction = DjNavigation.actionMainFragmentToLoginFragment()
                        // This marks the login screen as opened from here.
                        direction.setFromMain(true)
                        NavigationHelper.findNavController(
                            this@MainFragment, getLayoutId()
                        )?.navigate(direction)
                    } else if (count == 5) {
                        val direction = DjNavigation.actionMainFragmentToZhuXiaoFragment()
                        NavigationHelper.findNavController(
                            this@MainFragment, getLayoutId()
                        )?.navigate(direction)
                    }
                }

            }
        }

    }

    private fun startBoxCountdown(boxDetail: BoxDetail) {
        // Cancelling first ensures only one timer updates the text.
        boxCountDownTimer?.cancel()

        // ct is in seconds. For example, ct=90 gives 90000 ms ticking once per second, with each
        // remaining time formatted by TimeUtil.timeMS.
        val countdownTime = boxDetail.ct * 1000L
        boxCountDownTimer = object : CountDownTimer(countdownTime, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                countdownText = TimeUtil.timeMS(millisUntilFinished)
                binding.boxTimeText.text = countdownText

            }

            override fun onFinish() {

                boxCountDownTimer = null
                // Setting ct to 0 makes the box collector re-render the box as openable. A null
                // state stays null.
                viewModel.boxDetailState.value = viewModel.boxDetailState.value?.let {
                    it.copy(ct = 0)
                }

            }
        }.start()
    }

    private fun startGame() {
        AppLog.log("进入主页面")

        // initTag and initLottie wait for STARTED. initTabs below is called directly and fills
        // fragments, which the red-dot collector in initFlow indexes.
        startGameJob = lifecycleScope.launchWhenStarted {
            AppLog.log("LoginFragment===加载数据")
            initTag()
            initLottie()
        }

        gameDataJob = lifecycleScope.launchWhenStarted {
            initFlow()
        }

        initTabs()
    }


}
