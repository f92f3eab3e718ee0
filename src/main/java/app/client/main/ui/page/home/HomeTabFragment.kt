/*
 * The home tab: a TitleTabFragment that shows its title with the home tab icon.
 */
package app.client.main.ui.page.home

import app.client.main.ui.page.TitleTabFragment
import com.ys.ttzhj.R

class HomeTabFragment : TitleTabFragment("首页", R.drawable.ic_tab_home) {
    companion object {
        fun newInstance() = HomeTabFragment()
    }
}
