/*
 * Wires WithdrawViewModel's flows to the withdraw screen. Once the view is created, it starts four
 * collectors in the view lifecycle scope (options, status, cash result, big red bag) and then
 * calls load, which sets the view model's flag and collects history into its adapter. Option rows
 * are copied into a list that the inner adapter reads. Tapping an amount row sets
 * selectedWithdraw, and tapping the big red bag sets bigRedbagChecking, leaving the checks and
 * requests to the view model.
 */
package app.ui.withdraw

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.withdraw.viewmodel.WithdrawViewModel
import app.withdraw.history.adapter.WithdrawHistoryAdapter
import com.android.base.util.ToastUtil
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.ui.withdraw.data.WithdrawData
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import com.ys.ttzhj.normalbus.base.ViewBinding
import kotlinx.coroutines.launch

/**
 * The withdraw page: the options under their header rows (a pick runs the checks, then withdraws), the blocking
 * status, the big red bag and the withdraw history.
 */
class WithdrawFragment : BaseBindingFragment<WithdrawFragment.Binding>() {

    /**
     * Each view is looked up once by id when the binding is built, so a missing id fails at that
     * point.
     */
    class Binding(override val root: View) : ViewBinding {
        val balance: TextView = root.findViewById(R.id.withdrawBalance)
        val options: RecyclerView = root.findViewById(R.id.withdrawOptions)
        val status: TextView = root.findViewById(R.id.withdrawStatus)
        val bigRedbag: TextView = root.findViewById(R.id.bigRedbag)
        val history: RecyclerView = root.findViewById(R.id.withdrawHistory)
    }

    private val viewModel: WithdrawViewModel by viewModels()
    /**
     * The only row list, shared by the options collector and OptionAdapter; it is replaced in full
     * on each emission.
     */
    private val rows = mutableListOf<WithdrawData.WeChatWithdraw>()
    private val historyAdapter = WithdrawHistoryAdapter()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        Binding(inflater.inflate(R.layout.fragment_withdraw, container, false))

    override fun getTitle(): String = "提现"

    override fun getLayoutId(): Int = R.id.withdrawFragment

    override fun isTitleBarVisible(): Boolean = true

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        binding.options.layoutManager = LinearLayoutManager(mActivity)
        binding.options.adapter = OptionAdapter()
        binding.history.layoutManager = LinearLayoutManager(mActivity)
        binding.history.adapter = historyAdapter
        binding.bigRedbag.setOnClickListener { viewModel.bigRedbagChecking.value = true }
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.withdrawOptions.collect { list ->
                    viewModel.flag.value = false
                    rows.clear()
                    rows.addAll(list)
                    // The balance comes from the last row and is divided by 100, so 1250 shows 余额
                    // 12.5元; with no rows it shows 0.0.
                    binding.balance.text = "余额 ${(list.lastOrNull()?.getBalance() ?: 0) / 100.0}元"
                    binding.options.adapter?.notifyDataSetChanged()
                }
            }
            launch {
                viewModel.status.collect {
                    // Status codes 1 to 3 map to fixed messages, and any other value clears the
                    // text.
                    binding.status.text = when (it) {
                        1 -> "当前账号暂不可提现"
                        2 -> "余额不足"
                        3 -> "该档位暂未解锁"
                        else -> ""
                    }
                }
            }
            launch {
                viewModel.cashResult.collect {
                    ToastUtil.show("提现成功 ${it.amount}元")
                    // After a cash result, load runs again, setting the flag and collecting
                    // history again; the big red bag collector below does the same.
                    load()
                }
            }
            launch { viewModel.bigRedbag.collect { ToastUtil.show("大额红包 ${it.getAmount() / 100.0}元") ; load() } }
        }
        load()
    }

    private fun load() {
        viewModel.flag.value = true
        // Collected in the view lifecycle scope, so this collection ends when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.history.collect { historyAdapter.submitList(it.list) } }
    }

    private inner class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(24, 20, 24, 20)
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            (holder.itemView as TextView).apply {
                text = when {
                    row.getItemType() == 1 -> row.getTitleRes()
                    // The row with item id -1 shows the pay info of the fourth row (index 3), or
                    // nothing when there are fewer than four rows.
                    row.getItemId() == -1 -> "提现到 ${rows.getOrNull(3)?.getPayInfo() ?: ""}"
                    else -> "${row.getAmount()}元" + if (row.isLocked()) "（未解锁）" else ""
                }
                // Only type-2 rows other than id -1 react to taps; header rows and the pay-info
                // row ignore them.
                setOnClickListener { if (row.getItemType() == 2 && row.getItemId() != -1) viewModel.selectedWithdraw.value = row }
            }
        }
    }
}
