package app.main.core.ui.drama.detail

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.bytedance.sdk.dp.DPDrama
import com.ys.ttzhj.R

/** The content SDK detail page's arguments (res/navigation/nav_main.xml), written by hand as Safe Args would. */
data class DetailNavArgs(val drama: DPDrama?, val tabIndex: Int = 0) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DetailNavArgs(bundle.getSerializable("drama") as DPDrama?, bundle.getInt("tabIndex"))
    }
}

/** The content SDK detail page's actions. */
object DetailDirections {
    /** Back to the main page. */
    fun actionBack(): NavDirections = ActionOnlyNavDirections(R.id.action_back)
}
