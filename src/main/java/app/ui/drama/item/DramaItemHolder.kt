/*
 * Fills one history list row: when the list holds more than one item, the last position hides b
 * and shows d, whose click calls moreListener with 2, while other positions show b with cover,
 * name and episode counts, and a click on b hands the item to clickListener. Both listeners are
 * optional. initBinding must set bind before bindData runs.
 */
package app.ui.drama.item

import android.view.ViewGroup
import com.android.base.util.hide
import com.android.base.util.show
import com.android.base.image.ImageLoader
import com.android.base.ext.ClickDebouncer.throttleClick
import app.databinding.DramaItemBinding
import com.ys.ttzhj.aext.history.DjHisData
import com.android.base.view.RecyclerView

class DramaItemHolder(parent:ViewGroup, layoutRes: Int): RecyclerView.ViewHolder<DjHisData>(parent, layoutRes) {
    lateinit var bind: DramaItemBinding
    lateinit var clickListener:(item: DjHisData)->Unit
    lateinit var moreListener:(viewType:Int)->Unit
    override fun bindData(position: Int) {
        // when there are several items, the last one is the "more" entry
        if (adapter.items.size>1 && position==adapter.items.size-1){
            bind.d.show()
            bind.b.hide()
            bind.d.throttleClick {
                // The check skips the click when no listener was assigned, instead of throwing on
                // the unset lateinit.
                if (::moreListener.isInitialized) {
                    moreListener.invoke(2)
                }
            }
        }else{
            bind.d.hide()
            bind.b.show()
            val item=getItem(position)
            ImageLoader.with(itemView.context).load(item.data?.cover).into(bind.c)
            bind.g.text= item.data?.name?.let {
                // An 8-character name shows its first 6 plus "..."; 6 characters or fewer stay
                // whole, and a null name shows "".
                if (it.length>6){
                    return@let it.substring(0,6)+"..."
                }else{
                    return@let it
                }
            } ?: ""
            bind.f.text="观看到第${item.data?.current}集"
            bind.e.text="${item.data?.total}集全"
            bind.b.throttleClick {
                if (::clickListener.isInitialized) {
                    clickListener.invoke(item)
                }
            }

        }

    }

    override fun initBinding() {
        bind= DramaItemBinding.bind(itemView)
    }

}
