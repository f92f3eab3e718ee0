/*
 * Binds the "more" row: a label, plus a button whose visibility follows the item's visible flag. A
 * tap on the button calls moreListener with 2.
 */
package app.dj.list.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.base.ext.ClickDebouncer.throttleClick
import app.dj.databinding.ItemMoreBinding
import app.dj.item.DjItem
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData

/**
 * moreListener must be assigned before the button can be tapped. Unlike clickListener in the
 * sibling holders, it is read with no isInitialized check.
 */
class DjMoreViewHolder(
    val binding: ItemMoreBinding
): RecyclerView.ViewHolder(binding.root) {
    private lateinit var clickListener: (DjData) -> Unit
    lateinit var moreListener: (Int) -> Unit

    fun bind(data: DjItem.MoreItem) {
        binding.d.text = data.text
        if (data.visible) {
            binding.c.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
            binding.c.visibility = View.GONE
        }
        binding.c.throttleClick {
            moreListener(2)
        }
    }

    fun setClickListener(listener: (DjData) -> Unit) {
        this.clickListener = listener
    }

    companion object {
        fun create(parent: ViewGroup): DjMoreViewHolder {
            return DjMoreViewHolder(ItemMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }
}
