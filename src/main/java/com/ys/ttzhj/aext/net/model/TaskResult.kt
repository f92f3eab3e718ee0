/*
 * The task tab's answer: the task list, the sign-in day count and the sign flag, defaulting to
 * empty, 0 and false.
 */
package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * The task list of the task tab.
 */
class TaskResult(
    private val taskList: List<TaskInfoData> = emptyList(),
    private val signDays: Int = 0,
    private val isSign: Boolean = false,
) : BaseVm() {
    fun taskInfoList(): List<TaskInfoData> = taskList

    fun getSignDays(): Int = signDays

    fun isSign(): Boolean = isSign
}
