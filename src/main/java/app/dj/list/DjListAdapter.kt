/*
 * Shows a fixed list of DjItem rows, passed in at construction, as compact, grid, detail or ad
 * rows chosen by each item's type. Binding reads items by position directly, and every non-ad
 * holder receives the same clickListener. The adapter has no method of its own to replace the
 * list.
 */
package app.dj.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ys.ttzhj.aext.history.DjHisData
import app.dj.item.DjItem
import app.dj.list.holder.AdViewHolder
import app.dj.list.holder.DjCompactViewHolder
import app.dj.list.holder.DjDetailViewHolder
import app.dj.list.holder.DjGridViewHolder
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

class DjListAdapter(
    val items: List<DjItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before any compact, grid or detail row binds, since reading it unassigned
     * throws.
     */
    lateinit var clickListener: (DjData) -> Unit
    lateinit var titleListener: (String) -> Unit
    lateinit var moreListener: (Int) -> Unit
    lateinit var historyListener: (DjHisData) -> Unit

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The item's type is returned unchanged. onCreateViewHolder maps 6, 7 and 5 to grid, detail
     * and ad holders, and anything else, 4 included, to the compact holder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DjCompactViewHolder -> {
                holder.clickListener = clickListener
                holder.bind(items[position])
            }

            is AdViewHolder -> {
                holder.bindAd()
            }

            is DjGridViewHolder -> {
                holder.clickListener = clickListener
                holder.bind(items[position])
            }

            is DjDetailViewHolder -> {
                holder.clickListener = clickListener
                holder.bind(items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            6 -> DjGridViewHolder.create(parent)
            7 -> DjDetailViewHolder.create(parent)
            5 -> AdViewHolder.create(parent)
            else -> DjCompactViewHolder.create(parent)
        }
    }

    companion object {

        /**
         * Only type 4 items are really compared. For every other type both checks return true, so
         * two type 6 items, for example, are always treated as the same unchanged row.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<DjItem>() {
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: DjItem, newItem: DjItem): Boolean {
                when (oldItem.type) {
                    4 -> {
                        return oldItem == newItem
                    }

                    else -> return true
                }
            }

            override fun areItemsTheSame(oldItem: DjItem, newItem: DjItem): Boolean {
                // The branch looks only at oldItem's type, so a new item of another type is judged
                // by the type 4 rules.
                when (oldItem.type) {
                    4 -> {
                        // Items match on their data ids, and when both data values are null, null
                        // == null also counts as a match.
                        return oldItem.data?.id == newItem.data?.id
                    }

                    else -> return true
                }
            }
        }
    }
}
