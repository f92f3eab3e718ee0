/*
 * Gives a ViewPager a list of fragments and titles through FragmentStatePagerAdapter, which
 * creates and restores each page's fragment by position.
 */
package app.dj.list

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * manager and fragments must be non-null, and every element of fragments must be a Fragment.
 * Otherwise construction, getCount or getItem throws.
 */
class DjTabPagerAdapter(
    manager: FragmentManager?,
    var fragments: List<*>?,
    var titles: List<String>?,
) : FragmentStatePagerAdapter(manager!!) {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position] as Fragment
    }

    /**
     * With titles null, every page has no title. A titles list shorter than fragments throws
     * IndexOutOfBoundsException for the missing positions.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.get(position) ?: null
    }

}
