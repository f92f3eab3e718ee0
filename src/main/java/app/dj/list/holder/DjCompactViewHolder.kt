/*
 * Binds one DjData entry into the compact row: the name, an episode-status line and the cover
 * image. Taps on the whole row are forwarded to clickListener. Callers obtain the holder from
 * create, assign clickListener, then call bind for each position.
 */
package app.dj.list.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.base.ext.ClickDebouncer.throttleClick
import com.android.base.image.ImageLoader
import app.dj.databinding.ItemDjCompactBinding
import app.dj.item.DjItem
import app.local.data.LocalDataStore
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/**
 * DJ紧凑列表 ViewHolder
 * 处理紧凑布局中DJ项目的显示和交互
 */
class DjCompactViewHolder(
    val binding: ItemDjCompactBinding
) : RecyclerView.ViewHolder(binding.root) {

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
        // A null item or null data returns before any view is touched, so a recycled holder keeps
        // showing whatever it was last bound to.
        item ?: return
        val data = item.data ?: return // 数据为空时直接返回

        // 设置名称
        binding.c.text = data.name

        // 设置状态文本
        binding.d.text = if (data.state == 0) {
            "${data.total}集全"
        } else {
            "更新至${data.total}集"
        }

        // 设置封面图片
        ImageLoader.with(binding.root)
            .load(data.cover)
            .into(binding.b)

        // 设置点击事件，未设置监听器时忽略
        binding.root.throttleClick {
            // Reading an unassigned lateinit throws, so taps arriving before clickListener is set
            // are dropped. The lambda captures this bind's data, so the callback receives the item
            // now displayed.
            if (::clickListener.isInitialized) {
                clickListener(data)
            }
        }
    }

    companion object {
        /**
         * 工厂方法 - 创建ViewHolder实例
         * @param parent 父视图组
         * @return 配置好的DjCompactViewHolder
         */
        fun create(parent: ViewGroup): DjCompactViewHolder {
            return DjCompactViewHolder(ItemDjCompactBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }
}
