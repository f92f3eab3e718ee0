package com.ys.ttzhj.normalbus.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.ys.ttzhj.R

/**
 * The pages' base: inflates the binding under an optional title bar (back button and title), with a loading
 * view over it; onPageShow/onPageHide follow resume and pause, and back presses reach onBackPressed.
 */
abstract class BaseBindingFragment<T : ViewBinding> : Fragment() {

    /** The binding of the page's last view: it stays once that view is gone, so a late timer or post writes to it. */
    private var _binding: T? = null
    val binding: T get() = _binding!!
    /** The same binding, under the name some pages use. */
    val mBinding: T get() = binding

    val mActivity: FragmentActivity get() = requireActivity()
    val logTag: String get() = "【${javaClass.simpleName}】"

    lateinit var loadingView: LoadingView
        private set
    lateinit var backView: View
        private set

    val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): T

    open fun onViewMCreated(view: View, savedInstanceState: Bundle?) {}

    open fun initData() {}

    /** The page's content has loaded. */
    open fun onLoadFinished() {
        app.log.AppLog.i(logTag, "${getPageName()} loaded")
    }

    open fun onPageShow() {}

    open fun onPageHide() {}

    /** Back goes back, unless a page handles it. */
    open fun onBackPressed() = navigateBack()

    /** Leaves this page for the one below it; the start page stays. */
    open fun navigateBack() {
        runCatching { findNavController().popBackStack() }
    }

    open fun getPageName(): String = javaClass.simpleName

    open fun getTitle(): String = ""

    open fun getIconRes(): Int = 0

    /** The navigation destination this page is shown as. */
    open fun getLayoutId(): Int = 0

    open fun isTitleBarVisible(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container, savedInstanceState)
        val context = inflater.context
        val titleBar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            visibility = if (isTitleBarVisible()) View.VISIBLE else View.GONE
        }
        backView = TextView(context).apply {
            text = "‹"
            textSize = 24f
            setPadding(32, 8, 32, 8)
            setOnClickListener { navigateBack() }
        }
        titleBar.addView(backView)
        titleBar.addView(TextView(context).apply { text = getTitle(); textSize = 17f })
        val content = FrameLayout(context)
        content.addView(binding.root)
        loadingView = LoadingView(content)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back is the page's own to handle; the pages inside a page leave it to theirs.
        if (parentFragment is NavHostFragment) requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
        onViewMCreated(view, savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        onPageShow()
    }

    override fun onPause() {
        super.onPause()
        onPageHide()
    }

    /** Loading, error (with a retry) and content states over a page's content. */
    class LoadingView(private val content: FrameLayout) {

        private val overlay = FrameLayout(content.context).apply {
            setBackgroundColor(content.context.getColor(R.color.page_background))
            isClickable = true
            visibility = View.GONE
        }
        private val progress = ProgressBar(content.context)
        private val error = TextView(content.context).apply { gravity = Gravity.CENTER; setTextColor(context.getColor(R.color.text_primary)) }

        init {
            overlay.addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            overlay.addView(error, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            content.addView(overlay, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }

        fun showLoading() = show(loading = true)

        fun showError(retry: () -> Unit) {
            show(loading = false)
            error.text = "加载失败，点击重试"
            error.setOnClickListener { retry() }
        }

        fun showContent() {
            overlay.visibility = View.GONE
        }

        private fun show(loading: Boolean) {
            overlay.visibility = View.VISIBLE
            progress.visibility = if (loading) View.VISIBLE else View.GONE
            error.visibility = if (loading) View.GONE else View.VISIBLE
        }
    }
}
