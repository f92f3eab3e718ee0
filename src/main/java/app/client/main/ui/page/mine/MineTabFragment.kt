/*
 * The mine tab: a TitleTabFragment that shows its title with the mine tab icon.
 */
package app.client.main.ui.page.mine

import app.client.main.ui.page.TitleTabFragment
import com.ys.ttzhj.R

class MineTabFragment : TitleTabFragment("我的", R.drawable.ic_tab_mine) {
    companion object {
        fun newInstance() = MineTabFragment()
    }
}
