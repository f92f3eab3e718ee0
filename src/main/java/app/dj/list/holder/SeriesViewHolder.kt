/*
 * Binds a row that shows watch-history entries in a nested list. bind builds a SimpleAdapter over
 * the item's episodes whose children are SeriesItemHolder instances. Each child shows either one
 * entry's cover, shortened name and progress, or, at the last position of a list longer than one,
 * a more tile. Taps reach the outer holder's clickListener and moreListener, which the children
 * read from the enclosing instance and skip when unassigned.
 */
package app.dj.list.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.ys.ttzhj.R
import app.databinding.ItemEpisodeBinding
import app.databinding.ItemEpisodeListBinding
import com.ys.ttzhj.aext.history.DjHisData
import app.dj.item.DjItem.DjEpisodeItem
import com.android.base.ext.ClickDebouncer.throttleClick
import com.android.base.image.ImageLoader
import com.android.base.util.DimenUtil
import com.android.base.view.RecyclerView as BaseRecyclerView

class SeriesViewHolder(private val binding: ItemEpisodeListBinding) :
    RecyclerView.ViewHolder(binding.root) {

    lateinit var clickListener: (DjHisData) -> Unit
    lateinit var moreListener: (Int) -> Unit

    fun bind(data: DjEpisodeItem) {
        val hisList = data.episodes
        // setup runs on every bind, before the adapter is replaced with one over the current
        // episodes.
        binding.list.setup()
        binding.list.setAdapter(BaseRecyclerView.SimpleAdapter(hisList) { parent, viewType ->
            SeriesItemHolder(parent, R.layout.item_episode, hisList.size)
        })
    }

    inner class SeriesItemHolder(parent: ViewGroup, @LayoutRes res: Int, val listSize: Int) :
        BaseRecyclerView.ViewHolder<DjHisData>(parent, res) {

        lateinit var binding: ItemEpisodeBinding

        override fun bindData(index: Int) {
            // Nothing is drawn until initBinding has run, so a child bound before that keeps its
            // previous views.
            if (::binding.isInitialized) {
                // The last slot becomes the more tile only with two or more entries. With 4
                // entries, indices 0 to 2 show episodes and index 3 shows the tile, so the fourth
                // entry is not drawn; with one entry, index 0 shows it.
                if (listSize > 1 && index == listSize - 1) {
                    // Both layouts are set in each branch because a recycled child may have last
                    // been bound by the other branch.
                    DimenUtil.visible(binding.moreLayout)
                    DimenUtil.gone(binding.contentLayout)
                    //更多
                    binding.moreLayout.throttleClick {
                        if (::moreListener.isInitialized) {
                            // The tile always reports 2 to moreListener.
                            moreListener.invoke(2)
                        }
                    }
                } else {
                    DimenUtil.gone(binding.moreLayout)
                    DimenUtil.visible(binding.contentLayout)
                    val hisBean = getItem(index)
                    val data = hisBean.data
                    ImageLoader.with(itemView.context)
                        .load(data?.cover)
                        .into(binding.cover)
                    // Names longer than 6 characters are cut to 6 plus an ellipsis; an 8-character
                    // name shows its first 6 followed by .... A null name shows as empty.
                    binding.name.text = data?.name?.let {
                        if (it.length > 6) {
                            it.substring(0, 6) + "..."
                        } else {
                            it
                        }
                    } ?: ""
                    // If data is null, the current and total values are written into the text as
                    // null.
                    binding.currentEpisode.text = "观看到第${data?.current}集"
                    binding.totalEpisodes.text = "${data?.total}集全"

                    binding.contentLayout.throttleClick {
                        // Checking at tap time means a tap before the listener is set does nothing
                        // instead of throwing.
                        if (::clickListener.isInitialized) {
                            clickListener.invoke(hisBean)
                        }
                    }
                }
            }
        }

        override fun initBinding() {
            binding = ItemEpisodeBinding.bind(itemView)
        }
    }

    companion object SeriesViewHolderFactory {
        fun create(parent: ViewGroup): SeriesViewHolder {
            val binding = ItemEpisodeListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return SeriesViewHolder(binding)
        }
    }
}
