/*
 * Binds one DjData entry into a grid cell: an amount line, the name truncated to
 * LocalDataStore.videoNameMax, a status line and a cover with 6dp corners. Root taps are forwarded
 * to clickListener with the bound data.
 */
package app.dj.list.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.android.base.ext.ClickDebouncer.throttleClick
import com.android.base.util.dp
import com.android.base.image.ImageLoader
import com.android.base.util.SpannableBuilder
import app.dj.databinding.ItemDjGridBinding
import app.dj.item.DjItem
import app.local.data.LocalDataStore

/**
 * DJ 网格列表 ViewHolder
 * 处理网格布局中DJ项目的显示和交互
 */
class DjGridViewHolder(
    val binding: ItemDjGridBinding
): RecyclerView.ViewHolder(binding.root) {
    
    /**
     * 点击监听器
     */
    lateinit var clickListener: (DjData) -> Unit

    val maxNameLength = LocalDataStore.videoNameMax

    /**
     * 初始化视图
     * @param item DJ项目数据
     */
    fun bind(item: DjItem?) {
        item ?: return
        val data = item.data ?: return // 数据为空时直接返回
        // total / 2 uses integer division, so a total of 7 gives "可领3元 最多". The span range then
        // covers the final two characters.
        val text = "可领${data.total / 2}元 最多"

        // 设置可领金额文本
        binding.e.text = SpannableBuilder.of(text)
            .span(8, text.length - 2, text.length)
            .build()

        // Only names longer than the limit are cut. With a limit of 5, "ABCDEFG" becomes
        // "ABCDE...", while a name of exactly 5 characters is shown unchanged. maxNameLength is
        // read once when the holder is constructed.
        binding.c.text = if (data.name.length > maxNameLength) "${data.name.substring(0, maxNameLength)}..." else data.name ?: ""

        binding.d.text = if (data.state == 0) {
            "${data.total}集全"
        } else {
            "更新至${data.total}集"
        }

        ImageLoader.with(binding.root)
            .load(data.cover)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(6.dp)))
            .into(binding.b)

        // 设置点击事件，未设置监听器时忽略
        binding.root.throttleClick {
            // Taps before clickListener is assigned are ignored instead of throwing.
            if (::clickListener.isInitialized) {
                clickListener(data)
            }
        }
    }

    companion object {
        /**
         * 工厂方法 - 创建ViewHolder实例
         * @param parent 父视图组
         * @return 配置好的DjGridViewHolder
         */
        fun create(parent: ViewGroup): DjGridViewHolder {
            return DjGridViewHolder(ItemDjGridBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }
}
