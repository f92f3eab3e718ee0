/*
 * Builds navigation for the main page. openPlayer navigates at once through a global action,
 * picking the SDK detail destination or the app's own one from videoType. The other members return
 * NavDirections for the caller to pass to navigate. Two of those carry optional arguments set by
 * chained setters before navigating.
 */
package app.ui.main

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.drama.util.DramaConverter
import com.bytedance.sdk.dp.DPDrama
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/**
 * The main page's navigation actions (res/navigation/nav_main.xml), written by hand as Safe Args would.
 */
object DjNavigation {

    /** Opens the drama's detail page: the content SDK's page for its dramas (videoType "csj"), else the app's own player. */
    fun openPlayer(controller: NavController, data: DjData) = if (data.videoType == "csj") {
        // The SDK page reads "drama" as a DPDrama, so the data is converted first; the key matches
        // DetailNavArgs.fromBundle.
        controller.navigate(R.id.action_global_djDetailCsjFragment, Bundle().apply { putSerializable("drama", DramaConverter.toDrama(data)) })
    } else {
        // The key "djData" matches what DJDetailFragmentArgs.fromBundle reads.
        controller.navigate(R.id.action_global_djDetailFragment, Bundle().apply { putSerializable("djData", data) })
    }

    fun actionMainFragmentToDjHistoryFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_mainFragment_to_djHistoryFragment)

    fun actionMainFragmentToDJDetail(drama: DPDrama) = ActionMainFragmentToDJDetail(drama)

    fun actionMainFragmentToWithdrawFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_mainFragment_to_withdrawFragment)

    fun actionMainFragmentToSplashFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_mainFragment_to_splashFragment)

    fun actionMainFragmentToLoginFragment() = ActionMainFragmentToLoginFragment()

    fun actionMainFragmentToZhuXiaoFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_mainFragment_to_zhuXiaoFragment)

    class ActionMainFragmentToDJDetail(private val drama: DPDrama) : NavDirections {
        // Stays 0 unless setTabIndex is called first; arguments builds a new Bundle on each read,
        // so it reflects the latest setter call.
        private var tabIndex = 0

        fun setTabIndex(tabIndex: Int) = apply { this.tabIndex = tabIndex }

        override val actionId: Int get() = R.id.action_mainFragment_to_DJDetail

        override val arguments: Bundle get() = Bundle().apply {
            putSerializable("drama", drama)
            putInt("tabIndex", tabIndex)
        }
    }

    class ActionMainFragmentToLoginFragment : NavDirections {
        private var fromMain = false

        fun setFromMain(fromMain: Boolean) = apply { this.fromMain = fromMain }

        override val actionId: Int get() = R.id.action_mainFragment_to_loginFragment

        /**
         * fromMain goes out as false unless setFromMain(true) ran first.
         */
        override val arguments: Bundle get() = Bundle().apply { putBoolean("fromMain", fromMain) }
    }
}
