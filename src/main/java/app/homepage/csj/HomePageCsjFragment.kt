/*
 * Shows one drama category as a refreshable, paged list, using an activity-scoped MainViewModel
 * shared with other screens and a SellaRoModel owned by this fragment. Once started, it reads its
 * category argument, wires adapter callbacks and a layout manager, and seeds the view model with
 * recommended ids, a row count and the category. It then collects view-model flows into
 * dramaItems. Refresh and load-more only write view-model state, and the results come back through
 * itemsFlow, where statusState decides between replacing and appending. Scroll position is
 * reported to redBagCheckState only while this category is the one selected by loopCountState.
 */
package app.homepage.csj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import app.databinding.FragmentDramaListBinding
import app.dj.list.DjListAdapter
import app.dj.item.DjItem
import app.dj.status.DjState
import app.sellaro.SellaRoModel
import app.drama.util.DramaConverter
import app.local.data.LocalDataStore
import app.ui.main.DjNavigation
import app.ui.main.MainViewModel
import app.util.IdConverter
import app.base.core.event.bus.EventBus
import com.android.base.ext.NavigationHelper
import app.base.net.state.LoadState
import com.ys.ttzhj.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlin.random.Random
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.log.AppLog

class HomePageCsjFragment : BaseBindingFragment<FragmentDramaListBinding>() {
    private val homeViewModel: MainViewModel by activityViewModels()

    private val djViewModel: SellaRoModel by viewModels()

    /**
     * Backing list passed to the adapter and changed in place, so every change here must be
     * followed by an adapter notify call.
     */
    private val dramaItems = ArrayList<DjItem>()

    private val adapter: DjListAdapter by lazy {
        DjListAdapter(dramaItems)
    }


    /**
     * Empty until setupContent copies the argument; before that, isCategoryRecommended looks up an
     * empty string in categorySort3.
     */
    private var category = ""

    companion object {
        /**
         * Stores the category under the "category" key, which setupContent reads back from
         * arguments.
         */
        fun newInstance(category: String): HomePageCsjFragment {
            val args = Bundle().apply {
                putString("category", category)
            }

            val fragment = HomePageCsjFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launchWhenStarted {
            setupContent()
            bindListeners()
            initTag()
        }

        // initFlow suspends for as long as its collectors run, so it gets its own coroutine
        // instead of blocking the setup block.
        lifecycleScope.launchWhenStarted {
            initFlow()
        }
    }

    /** 在配置的行数范围内随机取值，无配置时为2 */
    private fun pickRandomIndex(): Int {
        // The upper bound of nextInt is exclusive, hence the +1: rows [3, 5] yield 3, 4 or 5.
        // homeImgAdRows needs at least two entries with the first not above the second, or nextInt
        // throws.
        return homeViewModel.gameMessage.value?.let {
            Random.nextInt(it.homeImgAdRows[0], it.homeImgAdRows[1] + 1)
        } ?: 2
    }

    private suspend fun initFlow() {
        coroutineScope {
            launch {
                // When the selected category index changes and it matches this page, the list
                // jumps to the top and the at-top flag is refreshed.
                homeViewModel.loopCountState.collectLatest {
                    if (!isCategoryRecommended()) {
                        return@collectLatest
                    }
                    binding.recyclerView.scrollToPosition(0)
                    // The second component becomes true when the list cannot scroll further up,
                    // meaning it is at the top; copy keeps the first component unchanged.
                    homeViewModel.redBagCheckState.value = homeViewModel.redBagCheckState.value.copy(second = !binding.recyclerView.canScrollVertically(-1))
                }
            }

            launch {
                djViewModel.categoryFlow.collectLatest {
                }
            }

            launch {
                // DoneState replaces the list and LoadingState appends to it; with 20 items held
                // and 10 arriving, notifyItemRangeInserted(20, 10) is called. In any other state
                // the emission is dropped.
                djViewModel.itemsFlow.collectLatest {
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    if (djViewModel.statusState.value == DjState.DoneState) {
                        dramaItems.clear()
                        dramaItems.addAll(it)
                        adapter.notifyDataSetChanged()
                    } else if (djViewModel.statusState.value == DjState.LoadingState) {
                        val start: Int = dramaItems.size
                        dramaItems.addAll(it)
                        val itemCount: Int = dramaItems.size
                        adapter.notifyItemRangeInserted(start, itemCount - start)
                    }
                    // Resetting to IdleState keeps the next emission from being read as a replace
                    // or an append left over from this one.
                    djViewModel.statusState.value = DjState.IdleState
                }

            }

            launch {
                // An empty emission only stops the refresh indicators and leaves the current list
                // on screen.
                djViewModel.itemsFlowCombined.collectLatest {
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    if (it.isNotEmpty()) {
                        dramaItems.clear()
                        dramaItems.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            launch {
                // Every state stops both indicators and shows content; Loading re-enables
                // load-more and Empty marks that there is no more data.
                djViewModel.stateFlow.collectLatest { loadState ->
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    loadingView.showContent()
                    when (loadState) {
                        is LoadState.Success -> {
                            AppLog.log("加载成功")
                        }

                        is LoadState.Error -> {
                            AppLog.log("加载失败")
                            loadingView.showContent()
                        }

                        is LoadState.Loading -> {
                            binding.refreshLayout.setNoMoreData(false)
                            AppLog.log("加载中")
                        }

                        is LoadState.Empty -> {
                            binding.refreshLayout.setNoMoreData(true)
                        }

                        else -> {}
                    }
                }
            }
        }

    }

    private fun bindListeners() {
        binding.refreshLayout.setOnRefreshListener {
            this.onRefreshAction(it)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            this.onLoadMoreAction(it)
        }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int,
            ) {
                super.onScrollStateChanged(
                    recyclerView,
                    newState
                )
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Pages for categories that are not selected must not overwrite the shared at-top
                // flag.
                if (!isCategoryRecommended()) {
                    return
                }

                homeViewModel.redBagCheckState.value = homeViewModel.redBagCheckState.value.copy(second = !binding.recyclerView.canScrollVertically(-1))
            }

        })
    }

    private fun onRefreshAction(it: RefreshLayout) {
        // A refresh draws a new row count first, then raises loadingState for the view model to
        // act on.
        djViewModel.rowCountState.value = pickRandomIndex()
        djViewModel.loadingState.value = true
    }

    private fun onLoadMoreAction(it: RefreshLayout) {
        // Marks the next itemsFlow emission as a page to append.
        djViewModel.statusState.value = DjState.LoadingState
    }


    private fun initTag() {
        // The observer is tied to this fragment as owner; the scroll-to-top request is ignored
        // unless this category is the selected one.
        EventBus.observe(this, arrayOf("EVENT_HOMEPAGE_TOP")) { _, _ ->
            if (!isCategoryRecommended()) {
                return@observe
            }
            binding.recyclerView.scrollToPosition(0)
        }
    }

    private fun isCategoryRecommended(): Boolean {
        // With categorySort3 ["a", "b", "c"] and category "b", this returns true only when
        // loopCountState is 1. Without the config it returns false.
        return homeViewModel.gameMessage.value?.sexRecommendCsj?.categorySort3?.let { categories -> homeViewModel.loopCountState.value == categories.indexOf(category) } ?: false
    }

    private fun setupContent() {
        arguments?.let {
            category = it.getString("category") ?: ""
        }

        // Only type 2 is handled, and it opens the history screen.
        adapter.moreListener = { type ->
            if (type == 2) {
                val action = DjNavigation.actionMainFragmentToDjHistoryFragment()
                NavigationHelper.findNavController(this@HomePageCsjFragment, getLayoutId())?.navigate(action)
            }
        }
        // Takes the saved episode position from history, defaulting to 1, before opening the
        // detail screen on tab index 1.
        adapter.historyListener = { item ->
            val dj = homeViewModel.findDjHisById(item.dramaId)
            if (dj != null) {
                item.data?.current = dj.data?.current ?: 1
            }
            item.data?.let {
                val action = DjNavigation.actionMainFragmentToDJDetail(DramaConverter.toDrama(it))
                action.setTabIndex(1)
                NavigationHelper.findNavController(this@HomePageCsjFragment, getLayoutId())?.navigate(action)
            }
        }
        // Same history lookup as historyListener, but the id and current are read directly from
        // the item.
        adapter.clickListener = { item ->
            val dj = homeViewModel.findDjHisById(item.id)
            dj?.let {
                item.current = it.data?.current ?: 1
            }
            val action = DjNavigation.actionMainFragmentToDJDetail(
                DramaConverter.toDrama(item)
            )
            action.setTabIndex(1)
            NavigationHelper.findNavController(this@HomePageCsjFragment, getLayoutId())?.navigate(action)
        }


        // Writes the tapped tab's category into categoryState of the view model.
        adapter.titleListener = { tabCategory ->
            AppLog.log(logTag, "selectedTabListener category = $tabCategory")
            djViewModel.categoryState.value = tabCategory
        }

        // 类型为5的条目占满一整行
        val gridLayoutManager = GridLayoutManager(mActivity, 2)
        // The span size equals the column count, so items of view type 5 fill a whole row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == 5) {
                    2
                } else 1
            }
        }

        val gridLayoutManager3 = GridLayoutManager(mActivity, 3)
        gridLayoutManager3.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == 5) {
                    3
                } else 1
            }
        }
        // homePageType 0 selects the two-column grid and 1 a single-column list; any other value
        // selects the three-column grid.
        val layoutManager = when (LocalDataStore.homePageType) {
            0 -> {
                gridLayoutManager
            }

            1 -> {
                LinearLayoutManager(mActivity)
            }

            else -> {
                gridLayoutManager3
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        homeViewModel.gameMessage.value?.sexRecommendCsj?.categoryRecommendList?.let { map ->
            if (map.containsKey(category)) {
                // Non-numeric entries are dropped before conversion: ["12", "x", "7"] becomes [12,
                // 7].
                val ids = map[category]?.filter { s -> IdConverter.isNumeric(s) }?.map { s -> IdConverter.toLongId(s) }?.toMutableList()
                ids?.let { list ->
                    AppLog.log(logTag, "当前分类的推荐id = $list")
                    djViewModel.idsFlow.value = list
                }
            }
        }


        // Row count and category are written last, after idsFlow, once the adapter and the
        // recommended ids are in place.
        djViewModel.rowCountState.value = pickRandomIndex()
        djViewModel.categoryState.value = category
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentDramaListBinding {
        return FragmentDramaListBinding.inflate(inflater, container, false)
    }

    override fun getPageName(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        // Passed to NavigationHelper.findNavController by the navigation callbacks in
        // setupContent.
        return R.id.djHomeFragmentCsj
    }
}
