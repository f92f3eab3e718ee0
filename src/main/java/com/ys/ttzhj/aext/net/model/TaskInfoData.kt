package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * One task: type 1 tasks show their progress (finished of target), status 0 running, 1 to claim, 2 claimed.
 */
class TaskInfoData(
    val id: Int = 0,
    val type: Int = 0,
    val title: String = "",
    val coin: Long = 0,
    val status: Int = 0,
    private val finished: Int = 0,
    private val target: Int = 0,
) : BaseVm() {
    private var progress = 0

    fun progressInfo(): ProgressInfo = ProgressInfo(finished, target)

    fun updateProgress(progress: Int) {
        this.progress = progress
    }

    fun getProgress(): Int = progress

    class ProgressInfo(val finished: Int, val target: Int) {
        /** The percentage done, at most 100. */
        fun progress(): Int = if (target <= 0) 0 else minOf(100, finished * 100 / target)
    }
}
