/*
 * Shows the drama play history as a list. While the view is started, the history list from the
 * activity-scoped MainViewModel is collected. Each emitted list has its selection flags reset, and
 * is then copied into historyItems, which was also handed to the adapter. Tapping an entry looks
 * it up by dramaId and opens the player through the navigation controller. Pull-to-refresh is off,
 * and load-more only marks that no more data exists.
 */
package com.ys.ttzhj.aext.ui.djhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import app.ui.main.DjNavigation
import app.ui.main.MainViewModel
import app.main.core.databinding.DjHistoryBinding
import com.ys.ttzhj.aext.history.DjHisData
import app.main.core.dj.ui.history.DjHistoryViewModel
import app.main.core.dj.ui.history.adapter.HistoryAdapter
import com.android.base.ext.ClickDebouncer
import com.android.base.ext.NavigationHelper
import com.android.base.util.TimeUtil
import com.android.base.util.fitStatusBar
import com.android.base.util.hide
import com.android.base.util.show
import com.ys.ttzhj.aext.R
import app.log.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class DjHistoryFragment : BaseBindingFragment<DjHistoryBinding>() {
    /**
     * Obtained from the activity, so this fragment reads the same history state and lookup as the
     * activity's other fragments.
     */
    private val historyViewModel: MainViewModel by activityViewModels()

    private val playViewModel: DjHistoryViewModel by viewModels()

    /**
     * Filled in place by the collector in initFlow; this same list object is passed to the
     * HistoryAdapter constructor.
     */
    private val historyItems: MutableList<DjHisData> = mutableListOf()
    private val adapter: HistoryAdapter = HistoryAdapter(historyItems)

    override fun getTitle(): String {
        return "播放历史"
    }

    override fun getLayoutId(): Int {
        // Returns an R.id value rather than a layout resource; the same value is passed to every
        // NavigationHelper.findNavController call in this class.
        return R.id.djHistoryFragment
    }

    override fun navigateBack() {
        super.navigateBack()
        // When no controller is found, the safe call skips navigateUp, so only the superclass
        // handling runs.
        NavigationHelper.findNavController(this, getLayoutId())?.navigateUp()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DjHistoryBinding =
        DjHistoryBinding.inflate(inflater, container, false)


    override fun onPause() {
        super.onPause()
        AppLog.log("onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLog.log("onResume")
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        setupRefresh()
        // The collection is suspended whenever the view's lifecycle drops below STARTED, resumes
        // when it is started again, and ends with the view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            initFlow()
        }
    }

    override fun onPageHide() {
        super.onPageHide()
        AppLog.log("pageHide")
    }

    override fun onPageShow() {
        super.onPageShow()
        AppLog.log("pageShow")
    }

    private suspend fun initFlow() {
        supervisorScope {
            launch {
                // Read the current game message before collecting the history list
                historyViewModel.gameMessage.value?.maxHistory
                historyViewModel.djHisListState
                    .distinctUntilChanged()
                    .map { list ->
                        list.forEach {
                            it.selected = false
                        }
                        // Marks the last entry, then the first entry whose time is not expired, so
                        // up to two entries end up selected; for [A expired, B fresh, C] those are
                        // B and C. An empty list skips both steps.
                        list.lastOrNull()?.selected = true

                        list.firstOrNull { !TimeUtil(it.time).isExpired() }?.selected = true

                        list
                    }
                    .flowOn(Dispatchers.Default)
                    .flowOn(Dispatchers.Main)
                    .collectLatest { list ->
                        if (list.isNotEmpty()) {
                            binding.contentView.show()
                            historyItems.clear()
                            historyItems.addAll(list)
                            adapter.notifyDataSetChanged()
                        } else {
                            binding.contentView.hide()
                        }
                    }
            }
        }
    }

    private fun setupRefresh() {
        // Refresh and auto load-more are off, and a manual load-more only sets the no-more-data
        // state, so the list is never paged.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setOnLoadMoreListener {
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    private fun setupViews() {
        fitStatusBar(binding.titleBar)
        with(ClickDebouncer) {
            binding.titleBar.throttleClick {
                NavigationHelper.findNavController(this@DjHistoryFragment, getLayoutId())?.navigateUp()
            }
        }

        // Only the tapped entry's dramaId is passed on; playHistory looks up the full entry again.
        adapter.setOnItemClickListener { hdata ->
            playHistory(hdata.dramaId, true)
        }

        binding.historyList.apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = this@DjHistoryFragment.adapter
        }
    }

    /** Plays the drama of the history entry [id] at its episode (fromHistory: opened from this page). */
    private fun playHistory(id: String, @Suppress("UNUSED_PARAMETER") fromHistory: Boolean) {
        // Returns without navigating when no entry matches the id or the entry has no data.
        val data = historyViewModel.findDjHisById(id)?.data ?: return
        NavigationHelper.findNavController(this, getLayoutId())?.let { DjNavigation.openPlayer(it, data) }
    }
}
