/*
 * Serves a fixed list of fragments to a ViewPager2, with one page per fragment in list order,
 * looked up by position.
 */
package app.client.main.ui.page.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The main tabs' pages. */
class MainPagerAdapter(host: Fragment, private val fragments: List<Fragment>) : FragmentStateAdapter(host) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
