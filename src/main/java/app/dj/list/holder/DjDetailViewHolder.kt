/*
 * Binds one DjData entry into the detailed row: title, intro, an amount line, a status-and-heat
 * line and a rounded cover. After layout, the intro's line limit is adjusted to the height the
 * title actually takes. Root taps go to clickListener, which may be assigned at any time after
 * create.
 */
package app.dj.list.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import com.android.base.ext.ClickDebouncer.throttleClick
import com.android.base.util.dp
import com.android.base.image.ImageLoader
import com.android.base.util.SpannableBuilder
import app.dj.databinding.ItemDjDetailBinding
import app.dj.item.DjItem
import app.local.data.LocalDataStore

/**
 * DJ详细列表 ViewHolder
 * 处理详细布局中DJ项目的显示和交互
 */
class DjDetailViewHolder(
    val binding: ItemDjDetailBinding
) : RecyclerView.ViewHolder(binding.root) {

    // 圆角半径，8dp转换为像素
    val cornerRadius = 8.dp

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
        // On null input no view is updated, so the previous item's contents remain.
        item ?: return
        val data = item.data ?: return // 数据为空时直接返回

        // 设置影片标题
        binding.f.text = data.name

        // 处理标题和简介的显示逻辑
        binding.f.viewTreeObserver.addOnPreDrawListener(object:
            ViewTreeObserver.OnPreDrawListener {
            // lineCount is only reliable once the title has been laid out, so the check waits for
            // the pre-draw pass. The listener removes itself first, which means each bind reacts
            // to exactly one draw instead of piling up listeners across rebinds.
            override fun onPreDraw(): Boolean {
                binding.f.viewTreeObserver.removeOnPreDrawListener(this)
                // A two-line title gives the intro one line, and a one-line title gives it two, so
                // the text block keeps a similar height either way.
                if (binding.f.lineCount > 1) {
                    // 标题超过1行时，简介最多显示1行
                    binding.c.maxLines = 1
                } else {
                    // 标题只有1行时，简介最多显示2行
                    binding.c.maxLines = 2
                }

                // Returning false cancels the current drawing pass, so the frame is redrawn with
                // the new maxLines instead of briefly showing the old limit.
                return false
            }
        })

        // 设置影片简介
        binding.c.text = data.intro

        // Integer division rounds down, for example a total of 25 gives "12元 最多". The span call's
        // range, from text.length - 2 to text.length, covers only the trailing two characters.
        val text = "${data.total / 2}元 最多"

        binding.d.text = SpannableBuilder.of(text)
            .span(8, text.length - 2, text.length)
            .build()

        // 设置状态信息和热度
        binding.e.text = if (data.state == 0) {
            "已完结·共${data.total}集·${data.hotNum}万热度" // 已完结状态
        } else {
            "未完结·更新至${data.total}集·${data.hotNum}万热度" // 更新中状态
        }

        // 设置封面图片
        ImageLoader.with(binding.root)
            .load(data.cover)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius)))
            .into(binding.b)

        // 设置点击事件，未设置监听器时忽略
        binding.root.throttleClick{
            // The lambda captures this bind's data. The isInitialized check skips the callback
            // instead of throwing while no listener is assigned.
            if (::clickListener.isInitialized) {
                clickListener(data)
            }
        }
    }

    companion object {
        /**
         * 工厂方法 - 创建ViewHolder实例
         * @param parent 父视图组
         * @return 配置好的DjDetailViewHolder
         */
        fun create(parent: ViewGroup): DjDetailViewHolder {
            return DjDetailViewHolder(ItemDjDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }
}
