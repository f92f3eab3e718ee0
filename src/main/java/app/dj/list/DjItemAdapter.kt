/*
 * Feeds a list from a diffed set of DjItem rows. Each item's type picks a holder in
 * onCreateViewHolder, and onBindViewHolder hands that holder the matching part of the item plus
 * the listeners it needs. The three listeners are shared by every row. DjDiffCallback lets the
 * base list adapter match rows by id and rebind them when equals reports a change.
 */
package app.dj.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ys.ttzhj.aext.history.DjHisData
import app.dj.item.DjItem
import app.dj.list.holder.AdViewHolder
import app.dj.list.holder.BannerViewHolder
import app.dj.list.holder.DjCompactViewHolder
import app.dj.list.holder.DjMoreViewHolder
import app.dj.list.holder.SeriesViewHolder
import com.android.base.adapter.BaseListAdapter
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

class DjItemAdapter : BaseListAdapter<DjItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * These lateinit callbacks are read during binding. Binding a compact, banner, series or more
     * row before they are set throws UninitializedPropertyAccessException; ad rows never read
     * them.
     */
    lateinit var clickListener: (DjData) -> Unit
    /**
     * Series rows send a tapped history entry here rather than through clickListener.
     */
    lateinit var historyListener: (DjHisData) -> Unit
    lateinit var moreListener: (Int) -> Unit

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is on the holder's runtime class, so it must agree with the viewType mapping in
        // onCreateViewHolder. Listeners are set before bind so a recycled holder gets the current
        // ones.
        when (holder) {
            is DjCompactViewHolder -> {
                holder.clickListener = clickListener
                holder.bind(getItem(position))
            }

            is AdViewHolder -> {
                holder.bindAd()
            }

            is BannerViewHolder -> {
                holder.clickListener = clickListener
                holder.bind(getItem(position).banner)
            }

            is SeriesViewHolder -> {
                holder.clickListener = historyListener
                holder.moreListener = moreListener
                holder.bind(getItem(position).episode)
            }

            is DjMoreViewHolder -> {
                holder.setClickListener(clickListener)
                holder.moreListener = moreListener
                holder.bind(getItem(position).history)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown types fall through to the compact holder; for example, types 0 and 4 both
        // produce DjCompactViewHolder. Type 5 rows are bound with bindAd and ignore the item.
        return when (viewType) {
            3 -> BannerViewHolder.create(parent)
            2 -> SeriesViewHolder.create(parent)
            1 -> DjMoreViewHolder.create(parent)
            5 -> AdViewHolder.create(parent)
            else -> DjCompactViewHolder.create(parent)
        }
    }

    companion object {
        val diffCallback = DjDiffCallback()
    }

    /**
     * Rows are matched by id, so two items with equal ids count as one row that moved or changed.
     * The contents check then decides whether that row is rebound.
     */
    class DjDiffCallback : DiffUtil.ItemCallback<DjItem>() {
        /**
         * The lint warning about == is silenced, and the contents check relies on DjItem's own
         * equals.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: DjItem, newItem: DjItem): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: DjItem, newItem: DjItem): Boolean {
            return oldItem.id == newItem.id
        }
    }
}
