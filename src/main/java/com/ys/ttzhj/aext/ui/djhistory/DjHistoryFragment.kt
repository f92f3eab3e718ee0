package com.ys.ttzhj.aext.ui.djhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.core.common.base.BaseBindingFragment
import app.ui.main.MainViewModel
import app.main.core.databinding.DjHistoryBinding
import app.main.core.dj.model.DjHisData
import app.main.core.dj.ui.history.DjHistoryViewModel
import app.main.core.dj.ui.history.adapter.HistoryAdapter
import app.util.core.ext.ClickDebouncer
import app.util.core.ext.NavigationHelper
import app.util.core.tools.TimeUtil
import app.util.core.tools.fitStatusBar
import app.util.core.tools.hide
import app.util.core.tools.show
import com.ys.ttzhj.aext.R
import logging.core.api.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class DjHistoryFragment : BaseBindingFragment<DjHistoryBinding>() {
    /**
     * This view model is scoped to the activity, so the history list is shared with it.
     * playViewModel belongs to this fragment only.
     */
    private val historyViewModel: MainViewModel by activityViewModels()

    private val playViewModel: DjHistoryViewModel by viewModels()

    /**
     * This list is passed to the adapter at construction. It is only ever cleared and refilled,
     * never reassigned.
     */
    private val historyItems: MutableList<DjHisData> = mutableListOf()
    private val adapter: HistoryAdapter = HistoryAdapter(historyItems)

    override fun getTitle(): String {
        return "播放历史"
    }

    override fun getDestinationId(): Int {
        return R.id.djHistoryFragment
    }

    override fun navigateBack() {
        super.navigateBack()
        // If no controller is found for this destination, nothing navigates up.
        NavigationHelper.findController(this, getDestinationId())?.navigateUp()
    }

    override fun createViewBinding(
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
        // The collection is suspended whenever the lifecycle drops below STARTED and resumes when
        // it is started again.
        lifecycleScope.launchWhenStarted {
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
                historyViewModel.gameMessageState.value?.maxHistory
                // The mapping runs on Dispatchers.Default; the collect block runs on the caller's
                // dispatcher.
                historyViewModel.djHisListState
                    .distinctUntilChanged()
                    .map { list ->
                        list.forEach {
                            it.selected = false
                        }
                        list.lastOrNull()?.selected = true

                        // Every flag is cleared first so none set on an earlier pass survives. The
                        // last item is always marked, and the first unexpired one is marked too,
                        // so up to two items can be selected. If every item has expired, only the
                        // last one is.
                        list.firstOrNull { !TimeUtil(it.time).isExpired() }?.selected = true

                        list
                    }
                    .flowOn(Dispatchers.Default)
                    .flowOn(Dispatchers.Main)
                    .collectLatest { list ->
                        if (list.isNotEmpty()) {
                            show(binding.contentView)
                            historyItems.clear()
                            historyItems.addAll(list)
                            adapter.notifyDataSetChanged()
                        } else {
                            // An empty list only hides the content. The previous items stay in
                            // historyItems and in the adapter.
                            hide(binding.contentView)
                        }
                    }
            }
        }
    }

    private fun setupRefresh() {
        binding.refreshLayout.C(false)
        binding.refreshLayout.z(false)
        binding.refreshLayout.E {
            binding.refreshLayout.D(true)
        }
    }

    private fun setupViews() {
        fitStatusBar(binding.titleBar)
        with(ClickDebouncer) {
            binding.titleBar.click(intercept = false) {
                NavigationHelper.findController(this@DjHistoryFragment, getDestinationId())?.navigateUp()
            }
        }

        adapter.setOnItemClickListener { hdata ->
            playHistory(hdata.id, true)
        }

        binding.historyList.apply {
            layoutManager = LinearLayoutManager(hostContext)
            adapter = this@DjHistoryFragment.adapter
        }
    }
}
