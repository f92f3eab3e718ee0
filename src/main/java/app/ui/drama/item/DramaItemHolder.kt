package app.ui.drama.item

import android.view.ViewGroup
import app.base.ext.hide
import app.base.ext.show
import app.base.image.ImageLoader
import app.base.util.ClickDebouncer.debounce
import app.databinding.DramaItemBinding
import app.djhome.DjHisData
import com.android.base.view.RecyclerView

class DramaItemHolder(parent:ViewGroup, layoutRes: Int): RecyclerView.ViewHolder<DjHisData>(parent, layoutRes) {
    lateinit var bind: DramaItemBinding
    lateinit var clickListener:(item: DjHisData)->Unit
    lateinit var moreListener:(viewType:Int)->Unit
    override fun bindData(position: Int) {
        // when there are several items, the last one is the "more" entry
        if (adapter.items.size>1 && position==adapter.items.size-1){
            // Holders are recycled, so each branch shows its own view and hides the other, or a
            // reused holder would keep the previous layout.
            bind.d.show()
            bind.b.hide()
            bind.d.debounce {
                // The listeners may never be assigned; checking isInitialized stops a tap from
                // throwing before one is set.
                if (::moreListener.isInitialized) {
                    moreListener.invoke(2)
                }
            }
        }else{
            bind.d.hide()
            bind.b.show()
            val item=getItem(position)
            ImageLoader.get(itemView.context).load(item.data?.cover).into(bind.c)
            bind.g.text= item.data?.name?.let {
                // Names over six characters are cut to six plus "...": an eight-character name
                // shows its first six. A null name shows empty text.
                if (it.length>6){
                    return@let it.substring(0,6)+"..."
                }else{
                    return@let it
                }
            } ?: ""
            bind.f.text="观看到第${item.data?.current}集"
            bind.e.text="${item.data?.total}集全"
            bind.b.debounce {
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
