/*
 * Shows the task tab. When the view is created, it sets up the list, wires the sign button to the
 * view model's sign channel, starts collectors for sign results and countdown ticks, and loads the
 * tasks. Each load cancels the previous collector and refills the shared tasks list that the
 * adapter reads. A claimed reward updates the activity-wide coin total and starts a countdown of
 * COUNTDOWN seconds through the count channel. The ticks that follow update the countdown text,
 * and a tick of 0 reloads the tasks.
 */
package app.client.main.feature.home.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.main.databinding.FragmentTaskBinding
import app.ui.main.MainViewModel
import app.ui.task.TaskViewModel
import com.android.base.util.ToastUtil
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.net.model.TaskInfoData
import com.ys.ttzhj.normalbus.base.BaseBindingFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The task tab: the tasks with their progress and reward, the sign-in, and a countdown to the next refresh
 * after a reward is claimed.
 */
class TaskFragment : BaseBindingFragment<FragmentTaskBinding>() {

    /**
     * Scoped to this fragment.
     */
    private val viewModel: TaskViewModel by viewModels()
    /**
     * Shared with the activity, so coin totals and djCountState reach other screens.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * The adapter's backing list; only loadTasks replaces its contents.
     */
    private val tasks = mutableListOf<TaskInfoData>()
    /**
     * The running task-list collector, kept so that the next load can cancel it.
     */
    private var loadJob: Job? = null
    /**
     * Seconds shown in the countdown text; a claim sets it to COUNTDOWN and each tick lowers it by
     * that tick's value.
     */
    private var secondsLeft = 0

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentTaskBinding.inflate(inflater, container, false)

    override fun getTitle(): String = "任务"

    override fun getIconRes(): Int = R.drawable.ic_tab_task

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        binding.taskList.layoutManager = LinearLayoutManager(mActivity)
        binding.taskList.adapter = TaskAdapter()
        // Setting the channel to true asks for a sign-in; the sign result collector below handles
        // the outcome.
        binding.signButton.setOnClickListener { viewModel.getSignChannel().value = true }
        // Both collectors run in the view lifecycle scope, so they stop when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.getSignResultFlow().collect {
                    ToastUtil.show("签到成功 +${it.coin}")
                    mainViewModel.coin.value = it.totalCoin
                    // Reloads so the sign days and the button state reflect the new sign-in.
                    loadTasks()
                }
            }
            launch {
                viewModel.getPositiveCountFlow().collect { tick ->
                    secondsLeft -= tick
                    binding.countdownText.text = if (tick == 0) "" else "${secondsLeft}秒后刷新任务"
                    if (tick == 0) loadTasks()
                }
            }
        }
        // The first load runs after the collectors are launched.
        loadTasks()
    }

    private fun loadTasks() {
        // Stops the previous collector so that two collectors never both rewrite the list and the
        // views.
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getTaskResultFlow().collect { result ->
                binding.signDays.text = "已连续签到${result.getSignDays()}天"
                // Disabled once result.isSign() is true, so a second sign-in cannot be asked for.
                binding.signButton.isEnabled = !result.isSign()
                tasks.clear()
                tasks.addAll(result.taskInfoList())
                // Redraws the whole list, since its contents were replaced as a whole.
                binding.taskList.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The first lambda handles failure and shows the LoadResult's display message; the trailing
     * lambda handles success.
     */
    private fun claim(task: TaskInfoData) = viewModel.rewardTask(task.id, { ToastUtil.show(it.displayMessage) }) {
        ToastUtil.show("领取成功 +${it.coin}")
        mainViewModel.coin.value = it.totalCoin
        // secondsLeft is reset before the count channel is set, so the ticks that follow count
        // down from COUNTDOWN.
        secondsLeft = COUNTDOWN
        viewModel.getCountChannel().value = COUNTDOWN
    }

    private inner class TaskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = tasks.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Reads the shared tasks list by position; that list changes only together with a full
            // notify.
            val task = tasks[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.taskTitle).text = "${task.title} +${task.coin}"
            view.findViewById<ProgressBar>(R.id.taskProgress).progress = task.getProgress()
            view.findViewById<TextView>(R.id.taskButton).apply {
                // Status 1 is claimable, 2 is already claimed, and any other value still needs
                // doing.
                text = when (task.status) {
                    1 -> "领取"
                    2 -> "已领取"
                    else -> "去完成"
                }
                // Only a claimed task, status 2, disables the button.
                isEnabled = task.status != 2
                // Status 1 claims the reward. Any other status on an enabled button sets
                // djCountState on the activity's view model to 0.
                setOnClickListener { if (task.status == 1) claim(task) else mainViewModel.djCountState.value = 0 }
            }
        }
    }

    companion object {
        /**
         * Seconds in the countdown that each claim starts.
         */
        const val COUNTDOWN = 3

        fun newInstance() = TaskFragment()
    }
}
