package com.ys.ttzhj

import android.os.Bundle
import android.os.SystemClock
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dialog.activity.ActivityGuard
import app.ui.main.MainViewModel
import com.android.base.util.ToastUtil
import com.ys.ttzhj.databinding.ActivityMainBinding
import kotlinx.coroutines.launch

/**
 * The app's one activity: the navigation host (start: MainFragment) under the wheel of the circle red bag.
 */
class MainActivity : AppCompatActivity() {

    val viewModel: MainViewModel by viewModels()
    lateinit var mBinding: ActivityMainBinding
    private var lastBackPress = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        ActivityGuard().show(this)
        lifecycleScope.launch {
            launch { observeFirstLoad() }
            launch { observeGameMessages() }
            launch { observeLunNum() }
            launch { observeReports() }
            launch { observeSpinResults() }
            launch { observeSuccess() }
        }
    }

    fun loadInitialData() {
        viewModel.firstLoadFlow.value = 1
        viewModel.loadGameMessage()
    }

    private fun target(): Int = viewModel.gameMessage.value?.circleRedBag?.circleDetail?.target ?: 0

    /** A new count of circles shows on the wheel. */
    suspend fun onLunSpun(lunNum: Int) {
        if (viewModel.gameMessage.value?.circleRedBag?.isShow == true) mBinding.lunView.lunNum = "$lunNum/${target()}"
    }

    fun showError() = ToastUtil.show("红包领取失败，请稍后再试")

    /** 0 the wheel, 1 the golden egg once the day's target is reached, 2 a new round past it. */
    fun lunType(): Int {
        val target = target()
        val lunNum = viewModel.lunNumFlow.value
        return when {
            target <= 0 || lunNum < target -> 0
            lunNum == target -> 1
            else -> 2
        }
    }

    /** Back twice within 2 s leaves the app. */
    fun tryFinish() {
        val now = SystemClock.elapsedRealtime()
        if (lastBackPress != 0L && now - lastBackPress < 2000) finish() else ToastUtil.show("再按一次退出")
        lastBackPress = now
    }
}
