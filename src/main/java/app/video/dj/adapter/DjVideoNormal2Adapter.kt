/*
 * Supplies ViewPager pages for a list of videos, one page per VideoPlayerData, each showing the
 * item's cover image. instantiateItem takes a view that destroyItem parked in recycledViews, or
 * inflates a new one. It then finds that view's ViewHolder through the tag set in the holder's
 * init. The page view itself is the key object returned to the pager.
 */
package app.video.dj.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.android.base.image.ImageLoader
import app.databinding.ItemDjVideoBinding
import app.log.AppLog
import com.ys.ttzhj.aext.R
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.VideoPlayerData

class DjVideoNormal2Adapter(
    private val videos: List<VideoPlayerData>
) : PagerAdapter() {
    private val recycledViews = mutableListOf<View>()

    override fun getCount(): Int = videos.size
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view: View
        val holder: ViewHolder

        // Reuse a page view released by destroyItem when one is available
        if (recycledViews.isEmpty()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dj_video, container, false)
            holder = ViewHolder(view)
        } else {
            // The oldest released view is reused first. Its holder comes from the tag set when
            // that ViewHolder was first built.
            view = recycledViews.removeAt(0)
            holder = view.tag as ViewHolder
        }

        val data = videos[position]
        val ivCover = holder.binding.coverContainer.findViewById<ImageView>(R.id.ivCover)
        ImageLoader.with(context).load(data.cover).into(ivCover)


        // This is overwritten on every bind, so a reused holder reflects its current page rather
        // than its previous one.
        holder.pagePosition = position
        container.addView(view)

        AppLog.log("DjVideo2Fragment==数据加载位置=$position")
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)
        // The removed view stays in memory for later reuse, so the list holds every released page
        // not yet taken back.
        recycledViews.add(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemDjVideoBinding.bind(itemView)
        var pagePosition: Int = 0

        init {
            itemView.tag = this
        }
    }
}
