package app.drama.core.ui.detail.page

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/** The own-stream detail page's arguments (res/navigation/nav_main.xml), written by hand as Safe Args would. */
data class DJDetailFragmentArgs(val djData: DjData?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DJDetailFragmentArgs(bundle.getSerializable("djData") as DjData?)
    }
}

/** The own-stream detail page's actions. */
object DJDetailFragmentDirections {
    /** Back to the drama lists of the main page. */
    fun actionToDjList(): NavDirections = ActionOnlyNavDirections(R.id.action_to_dj_list)
}
