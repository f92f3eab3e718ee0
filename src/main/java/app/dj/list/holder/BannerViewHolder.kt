/*
 * Binds a carousel row. The item's banners list feeds a DjBannerImageAdapter that loads each cover
 * image, and a click handler that passes the tapped entry to clickListener. Both use the same
 * list, so a click position indexes an entry the adapter displayed.
 */
package app.dj.list.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBannerBinding
import app.dj.item.DjItem.DjBannerItem
import com.android.base.image.ImageLoader
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

class BannerViewHolder(private val binding: ItemBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Read only inside the tap handler, so it must be set before the first tap rather than before
     * bind.
     */
    lateinit var clickListener: (DjData) -> Unit

    fun bind(data: DjBannerItem) {
        // Every bind installs a new adapter and indicator, so a recycled holder shows only the
        // current item's banners.
        binding.banner.setAdapter(DjBannerImageAdapter(data.banners))
            .setIndicator(CircleIndicator(binding.root.context))
            .setOnBannerListener { _, position ->
                clickListener(data.banners[position])
            }
    }

    companion object BannerViewHolderFactory {
        fun create(parent: ViewGroup): BannerViewHolder {
            val binding = ItemBannerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return BannerViewHolder(binding)
        }
    }

    class DjBannerImageAdapter(list: List<DjData>) : BannerImageAdapter<DjData>(list) {
        /**
         * holder is assumed non-null. A null data or cover reaches the loader as a null source.
         */
        override fun onBindView(holder: BannerImageHolder?, data: DjData?, position: Int, size: Int) {
            ImageLoader.with(holder!!.itemView)
                .load(data?.cover)
                .into(holder.imageView)
        }
    }
}
