/*
 * Runs the short-drama home tab, which shows the coin balance, a recent-watch strip and a pager of
 * category tabs, each tab holding a DramaListFragment. When the view is created, two lifecycle
 * coroutines start. One collects the coin and game-message flows from the activity-scoped
 * MainViewModel. The other registers EventBus observers plus the click and scroll listeners. Each
 * game message saves user data, runs the new-user reward flow, binds the history strip and builds
 * the tabs once DPSdk is initialised; a later SdkInitEvent can build them instead. Reward outcomes
 * either fly coins to the balance icon or open a drama picked by channel rules, and several paths
 * end by posting EVENT_LOAD_FINISH.
 */
package com.ys.ttzhj.aext.ui.djhome

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.log.AppLog
import app.base.core.event.bus.EventBus
import com.android.base.ext.ClickDebouncer
import com.android.base.ext.NavigationHelper
import com.android.base.util.DimenUtil
import com.android.base.util.SpannableBuilder
import com.android.base.util.TimeUtil
import com.android.base.view.RecyclerView
import com.bytedance.sdk.dp.DPSdk
import app.homepage.csj.HomePageCsjFragment as DramaListFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.footer.ClassicsFooter
import app.local.data.LocalDataStore
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.dialog.DjNavigationHelper
import com.ys.ttzhj.aext.history.DjHisData
import com.ys.ttzhj.aext.net.model.GameMessage
import com.ys.ttzhj.aext.net.model.UserReward
import app.dj.list.DjItemAdapter
import app.dj.list.DjTabPagerAdapter
import app.ui.drama.item.DramaItemHolder
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.ys.ttzhj.bus.event.SdkInitEvent
import com.ys.ttzhj.core.config.AppConfig
import com.ys.ttzhj.databinding.DjMainBinding
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import app.common.device.DeviceInfo
import com.ys.ttzhj.normalbus.manager.RewardStats
import com.ys.ttzhj.normalbus.manager.UserStore
import app.ui.main.DjNavigation
import app.ui.main.MainViewModel
import com.ys.ttzhj.normalbus.utils.FormatUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class DJMainFragment : BaseBindingFragment<DjMainBinding>() {

    /**
     * The companion is named INSTANCE; create() returns a fresh fragment carrying an empty
     * argument bundle.
     */
    companion object INSTANCE {
        fun create(): DJMainFragment {
            val args = Bundle()
            val fragment = DJMainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * REFRESH_FOOTER_NOTHING is a class-level field of ClassicsFooter, so this assignment runs on
     * every construction and changes the text for every footer in the process.
     */
    init {
        // 这里将默认的文字改为只有一句话，可以仿照这个示例更改其它文字
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "持续更新中~"
    }

    /**
     * Every NavigationHelper.findNavController call in this class passes this id to locate the
     * navigation controller.
     */
    override fun getLayoutId(): Int = R.id.mainFragment

    override fun getPageName(): String = "短剧"
    override fun getTitle(): String {
        return "短剧"
    }

    override fun getIconRes(): Int = R.drawable.ic_tab_drama

    /**
     * Stays null until bindRecentSection runs, so the EVENT_HISTORY observer's
     * notifyDataSetChanged does nothing before the first game message.
     */
    var adapter: RecyclerView.SimpleAdapter? = null
    private var initJob: Job? = null
    private var loadJob: Job? = null
    private val mainViewModel: MainViewModel by activityViewModels()
    private val rewardViewModel: RewardViewModel by viewModels()
    /**
     * Set once a game message has arrived; the SdkInitEvent observer builds tabs only when this is
     * true, so tabs never depend on the SDK alone.
     */
    private var rewardReady = false
    private val lazyItemAdapter by lazy { DjItemAdapter() }
    /**
     * The adapter's backing list: it is cleared and refilled in place, so the adapter sees the
     * changes after a notify.
     */
    val djList = ArrayList<DjHisData>()


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DjMainBinding {
        return DjMainBinding.inflate(inflater, container, false)
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        backPressCallback.isEnabled = false
        // The loading state stays until the game-message collector calls showContent.
        loadingView.showLoading()

        mainViewModel.firstCome.value = true

        // launchWhenStarted suspends the block while the lifecycle is below STARTED, so the flow
        // collectors pause while the fragment is in the background.
        initJob = lifecycleScope.launchWhenStarted {
            AppLog.d("加载flow")
            loadDataFlow()
        }

        // This job registers observers and listeners; addPageListener runs inside
        // setupClickListeners, so page changes reach mainViewModel.pageIndex.
        loadJob = lifecycleScope.launchWhenStarted {
            initTag()
            initPageData()
            setupClickListeners()
        }

        DimenUtil.visible(mBinding.rewardAnimView)

        // Audit mode hides the entry area and collapses the header on top of the pure-mode hiding
        // done in initPageData.
        if (AppConfig.get().switches().isAuditMode()) {
            DimenUtil.gone(mBinding.flEntry)
            DimenUtil.collapse(mBinding.layoutHeader)
        }
    }


    override fun onPageShow() {
        super.onPageShow()
        AppLog.d("pageShow")
    }

    override fun onPageHide() {
        super.onPageHide()
        AppLog.d("pageHide")
    }

    override fun onResume() {
        super.onResume()
        AppLog.d("onResume")
        // The bar settings belong to the activity, so they are applied again on each resume in
        // case another screen changed them.
        ImmersionBar.with(mActivity)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .statusBarDarkFont(true)
            .init()

    }

    override fun onPause() {
        super.onPause()
        AppLog.d("onPause")
    }


    @SuppressLint("RestrictedApi")
    private suspend fun loadDataFlow() {
        // supervisorScope keeps one collector's failure from cancelling the other.
        supervisorScope {
            //金币显示
            launch {
                mainViewModel.coin.collect { coin ->
                    val approx = "≈" + FormatUtil.formatMoney(coin)
                    val text = coin.toString() + approx
                    mBinding.tvCoin.text = SpannableBuilder.of(text)
                        .span(21, text.indexOf(approx), text.length)
                        .build()
                }
            }
            //首页配置信息
            launch {
                // filterNotNull skips the empty initial value, so this block runs only for real
                // messages and again for each new one.
                mainViewModel.gameMessage.filterNotNull().collect { message ->
                    AppLog.d("主页gamemessage信息=$message")
                    // rewardReady is set before anything else so that an SdkInitEvent arriving
                    // during this handling already passes its gate.
                    rewardReady = true
                    LocalDataStore.saveUserInfo(message.userInfo)
                    LocalDataStore.saveAppConfig(message.appConfig)
                    handleGameMessage(message)
                    bindRecentSection()
                    // If the SDK finished earlier, its event was ignored while rewardReady was
                    // false, so the tabs are built here instead.
                    if (DPSdk.isInitSuccess()) {
                        initTabs()
                    }
                    loadingView.showContent()
                }
            }
        }
    }

    private fun initTabs() {
        buildTabs()
    }

    private fun buildTabs() {
        val fragments = ArrayList<Fragment>()
        val names = ArrayList<String>()

        // A null name list leaves both lists empty, and the pager gets an adapter with no pages.
        mainViewModel.getTabNames()?.forEach {
            fragments.add(DramaListFragment.newInstance(it))
            names.add(it)
        }
        val adapter = DjTabPagerAdapter(childFragmentManager, fragments, names)
        mBinding.viewPager.adapter = adapter
        // Evaluates to 1 whenever there is at least one tab and to 0 when there are none.
        mBinding.viewPager.offscreenPageLimit = fragments.let { if (it.size > 0) 1 else it.size }

        // Attached before any tab is added: adding the first tab to an empty TabLayout selects it,
        // and that fires onTabSelected to set pager item 0.
        setupTabListeners()

        names.forEachIndexed { index, name ->
            val tabItem = mBinding.tabLayout.newTab()
            tabItem.setCustomView(R.layout.item_dj_tab)

            val normalText = tabItem.customView?.findViewById<TextView>(R.id.tv_tab_normal)
            val selectedText = tabItem.customView?.findViewById<TextView>(R.id.tv_tab_selected)

            normalText?.text = name
            selectedText?.text = name

            // The first tab starts in the selected style (selectedText shown, normalText hidden),
            // matching what onTabSelected applies.
            if (index == 0) {
                DimenUtil.visible(selectedText)
                DimenUtil.invisible(normalText)
            }
            mBinding.tabLayout.addTab(tabItem)
        }
    }


    private fun initPageData() {
        if (AppConfig.get().switches().isPureMode()) {
            DimenUtil.gone(mBinding.flEntry)
        }
    }


    /**
     * Takes the raw history list, not djList with its placeholder, so an empty history hides both
     * the header and the RecyclerView.
     */
    private fun updateEmptyState(list: List<DjHisData>) {
        if (list.isNotEmpty()) {
            DimenUtil.visibleAll(mBinding.includeHistory.header.llHeader, mBinding.includeHistory.content.rvHistory)
        } else {
            DimenUtil.goneAll(mBinding.includeHistory.header.llHeader, mBinding.includeHistory.content.rvHistory)
        }
    }

    private fun createItemHolder(group: ViewGroup, pos: Int): DramaItemHolder {
        val holder = DramaItemHolder(group, R.layout.drama_item)
        // Looks up the matching history entry by id before opening the player.
        holder.clickListener = { item ->
            val data = item.data!!
            //同步历史记录中的播放集数
            val history = mainViewModel.findDjHisById(data.id)
            if (history != null) {
                // Leaves the episode number unchanged when it is set and defaults it to 1 when it
                // is null.
                history.data!!.current = history.data?.current ?: 1
            }
            openPlayer(item.data)
        }
        // The holder's "more" action goes to the same history screen as the header's more text.
        holder.moreListener = {
            val directions = DjNavigation.actionMainFragmentToDjHistoryFragment()
            NavigationHelper.findNavController(this, getLayoutId())?.navigate(directions)
        }
        return holder
    }

    private fun bindRecentSection() {
        mBinding.includeHistory.header.tvTitle.text = "最近观看"
        DimenUtil.visible(mBinding.includeHistory.header.tvMore)
        with(ClickDebouncer) {
            // throttleClick from ClickDebouncer limits rapid repeated taps to a single navigation.
            mBinding.includeHistory.header.tvMore.throttleClick {
                val directions = DjNavigation.actionMainFragmentToDjHistoryFragment()
                NavigationHelper.findNavController(this@DJMainFragment, getLayoutId())?.navigate(directions)
            }
        }

        val list = mainViewModel.getHistoryList()
        djList.clear()
        djList.addAll(list)
        // With two or more entries, a blank DjHisData (empty name, default DjData, time 0) is
        // appended; for example, three entries give djList a size of 4, while one entry gets no
        // extra item.
        if (list.size > 1) {
            djList.add(DjHisData(name = "", data = DjData(), time = 0L))
        }

        // A new adapter replaces the field on every call and is then attached to the RecyclerView.
        adapter = RecyclerView.SimpleAdapter(djList) { group, pos -> createItemHolder(group, pos) }

        mBinding.includeHistory.content.rvHistory.apply {
            setup()
            adapter = this@DJMainFragment.adapter
        }
        updateEmptyState(list)
    }


    private fun initTag() {
        // SDK 初始化成功且首页数据已返回时加载分类
        EventBus.observe(this, arrayOf(SdkInitEvent.TAG)) { _, event -> val it = event as SdkInitEvent
            if (it.isSuccess && rewardReady) {
                AppLog.d(logTag, "初始化成功====1111")
                initTabs()
            }
        }

        // Rebuilds djList with the same placeholder rule as bindRecentSection but keeps the
        // existing adapter and notifies it.
        EventBus.observe(this, arrayOf("EVENT_HISTORY")) { _, _ ->
            AppLog.d("刷新历史")
            val list = mainViewModel.getHistoryList()
            AppLog.d(logTag, "历史记录==${list.size}")
            djList.clear()
            djList.addAll(list)
            if (list.size > 1) {
                djList.add(DjHisData(name = "", data = DjData(), time = 0L))
            }
            adapter?.notifyDataSetChanged()
            updateEmptyState(list)
        }

        EventBus.observe(this, arrayOf("EVENT_HOMEPAGE_TOP")) { _, _ ->
            val params = mBinding.appBarLayout
                .layoutParams as CoordinatorLayout.LayoutParams
            // An offset of 0 puts the app bar back at its fully expanded position; other behavior
            // types are left alone.
            val behavior = params.behavior
            if (behavior is AppBarLayout.Behavior) {
                behavior.setTopAndBottomOffset(0)
            }

        }


        // The posted value is cast to Long and used as the new coin balance.
        EventBus.observe(this, arrayOf("EVENT_BOX_AWARD")) { _, value -> val it = value as Long
            //宝箱奖励回调
            AppLog.d("宝箱奖励")
            // The animation plays only when djCountState matches pageIndex(), which here is 0.
            if (mainViewModel.djCountState.value.toInt() == pageIndex()) {
                playRewardAnimation(it) {
                    mainViewModel.coin.value = it
                }
            }
        }
    }

    private fun setupClickListeners() {
        addPageListener()

        //点击提现跳转页面
        with(ClickDebouncer) {
            mBinding.tvWithdraw.throttleClick(global = false) {
                val directions = DjNavigation.actionMainFragmentToWithdrawFragment()
                NavigationHelper.findNavController(this@DJMainFragment, getLayoutId())?.navigate(directions)
            }
        }


        // topState.first is true only when verticalOffset is 0, meaning the app bar is fully
        // expanded; other fields of the pair are kept through copy.
        mBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val shouldScroll = verticalOffset == 0
            mainViewModel.topState.value =
                mainViewModel.topState.value.copy(first = shouldScroll)
        })
    }

    private fun addPageListener() {
        mBinding.viewPager.addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                mainViewModel.pageIndex.value = position
            }

        })
    }

    private fun setupTabListeners() {
        mBinding.viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {
                    // Skipping when the tab already matches avoids a loop with onTabSelected,
                    // which itself sets the pager item; the count check guards against pages
                    // without a tab.
                    if (mBinding.tabLayout != null && mBinding.tabLayout.selectedTabPosition != position) {
                        if (position < mBinding.tabLayout.tabCount) {
                            mBinding.tabLayout.selectTab(mBinding.tabLayout.getTabAt(position))
                        }
                    }
                }
            }
        )

        //tab点击事件
        mBinding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                // A null tab falls back to position 0; the pager switches without a smooth scroll.
                val position = tab?.position ?: 0
                mBinding.viewPager.setCurrentItem(position, false)

                val normalText = tab?.customView?.findViewById<TextView>(R.id.tv_tab_normal)
                val selectedText = tab?.customView?.findViewById<TextView>(R.id.tv_tab_selected)

                DimenUtil.visible(selectedText)
                DimenUtil.invisible(normalText)
            }

            // Restores the normal style, reversing what onTabSelected applied.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val normalText = tab?.customView?.findViewById<TextView>(R.id.tv_tab_normal)
                val selectedText = tab?.customView?.findViewById<TextView>(R.id.tv_tab_selected)

                DimenUtil.invisible(selectedText)
                DimenUtil.visible(normalText)

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun handleGameMessage(gameMessage: GameMessage) {
        // The reward config is handed to the navigation helper before any dialog can be shown.
        DjNavigationHelper.setRewardConfig(gameMessage.rewardConfig)
        val firstCome = gameMessage.isAwardNewPeople

        // Pure and audit modes skip the reward flow entirely and only signal that loading is done.
        if (AppConfig.get().switches().isPureMode() || AppConfig.get().switches().isAuditMode()) {
            EventBus.post("EVENT_LOAD_FINISH")
            return
        }

        // The new-user dialog is shown only when isAwardNewPeople is false.
        if (firstCome) {
            EventBus.post("EVENT_LOAD_FINISH")
        } else {
            // The first-show report is sent before the dialog opens.
            RewardStats.reportFirstShow()
            DjNavigationHelper.showNewUserDialog(mActivity) {
                // The first callback only posts EVENT_LOAD_FINISH; the second receives a reward
                // that may be null, and only a non-null reward leads to the reward dialog.
                rewardViewModel.getNewUserReward(
                    {
                        EventBus.post("EVENT_LOAD_FINISH")
                    },
                    {
                        if (it != null) {
                            showReward(it)
                        } else {
                            EventBus.post("EVENT_LOAD_FINISH")
                        }
                    })
            }
        }
    }

    private fun showReward(it: UserReward) {
        DjNavigationHelper.showRewardDialog(mActivity, it.rewardInfo.coin, onConfirm = {
            //检查是否需要跳转短剧对应跳转路径
            val channelCode = matchChannelName()
            AppLog.d(logTag, "检查是否需要跳转==${channelCode}")
            if (channelCode.isEmpty()) {
                EventBus.post("EVENT_LOAD_FINISH")
                playRewardAnimation(it.rewardInfo.coin) {
                    //刷新金币
                    mainViewModel.coin.value = it.rewardInfo.totalCoin
                }
            } else {
                openDjDetail(it, channelCode)
            }
        })
    }


    /**
     * The Lottie view is shown and played right away, and its end listener hides it and then
     * removes itself, so repeated calls do not stack listeners.
     */
    private fun playRewardAnimation(coins: Long, animaFinish: () -> Unit) {
        DimenUtil.visible(mBinding.lottieCoin)
        mBinding.lottieCoin.playAnimation()
        mBinding.lottieCoin.addAnimatorListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                DimenUtil.gone(mBinding.lottieCoin)
                mBinding.lottieCoin.removeAnimatorListener(this)
            }
        })

        // The fly-to-icon animation starts 600 ms later, and animaFinish runs only after it
        // completes.
        mBinding.rewardAnimView.postDelayed({
            mainViewModel.onRewardAnimStart()
            mBinding.rewardAnimView.flyTo(mBinding.ivIconJb) {
                AppLog.d("红包动画完成了=")
                animaFinish()
            }
        }, 600)
    }

    private fun openDjDetail(it: UserReward, channelCode: String) {
        AppLog.d(logTag, "获取短剧详情页==${channelCode}")
        //金币状态处理
        mainViewModel.coin.value = it.rewardInfo.totalCoin

        // Both callbacks post EVENT_LOAD_FINISH; on success, the player opens first.
        rewardViewModel.getDjDetail(channelCode,
            {
                EventBus.post("EVENT_LOAD_FINISH")
            },
            { djData ->
                openPlayer(djData)
                EventBus.post("EVENT_LOAD_FINISH")
            })
    }

    //首次进去
    fun matchChannelName(): String {
        // Returns "" unless each check passes in order: firstComingShow exists and is open, a
        // condition exists, the user registered after regTimeLimit, the user id's last digit is in
        // tailNumbers, and the device channel starts with some configured prefix. For example,
        // with channelMap {"a": ["xm"]} and the channel "xm_01", the result is "a".
        var channel: String = ""

        val message = mainViewModel.gameMessage.value
        val time = message?.firstComingShow
        // A missing creation time becomes -1 and then fails the regTime > 0 check below.
        val regTime = message?.userCreateTime ?: -1L

        if (time == null || !time.isOpen) return channel  //没有数据直接返回

        val conditionItem = time.condition

        AppLog.d(logTag, "配置想==${conditionItem}")

        //没有配置也返回默认
        if (conditionItem == null) return channel

        //说明设配不在规定时间注册的
        val formatRegTime = TimeUtil().toMillis(conditionItem.regTimeLimit)
        val checkLimit = TimeUtil(regTime).isAfter(formatRegTime)

        //符合条件才去判断
        if (!(regTime > 0 && checkLimit)) return channel

        //用户尾号需在配置的尾号列表中
        if (!conditionItem.tailNumbers.contains(UserStore.userId().last().digitToInt())) return channel

        //最终去匹配渠道
        val channelList = time.channelMap
        AppLog.d(logTag, "是否匹配到渠道11==${channelList}")
        if (channelList == null) return channel

        // The map is walked in its iteration order, and the first key whose prefix list matches is
        // returned.
        for (entry in channelList) {
            for (innerItem in entry.value) {
                if (DeviceInfo.getChannel().startsWith(innerItem)) {
                    AppLog.d(logTag, "是否匹配到渠道22==${innerItem}==${entry.key}")
                    channel = entry.key
                    return channel
                }
            }
        }
        return channel
    }

    /**
     * Compared with djCountState in the EVENT_BOX_AWARD observer to decide whether this page plays
     * the reward animation.
     */
    open fun pageIndex(): Int = 0

    /** Opens the drama's detail page. */
    private fun openPlayer(data: DjData?) {
        // Null data, such as a missing detail result, opens nothing.
        data ?: return
        NavigationHelper.findNavController(this, getLayoutId())?.let { DjNavigation.openPlayer(it, data) }
    }

}
