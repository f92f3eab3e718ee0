/*
 * Shows a fixed list of watch-history entries in a RecyclerView. Each row is inflated from
 * item_history and filled at bind time from the entry's drama data, save time and selected flag. A
 * row click calls the listener set through setOnItemClickListener.
 */
package app.main.core.dj.ui.history.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.base.image.ImageLoader
import com.ys.ttzhj.R
import com.ys.ttzhj.aext.history.DjHisData
import com.ys.ttzhj.normalbus.utils.FormatUtil

/** The watch history: cover, name, episode, when, and a mark on the selected entries; a click hands the entry on. */
class HistoryAdapter(private val items: List<DjHisData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Defaults to a no-op; the click lambda reads this field when the click happens, so a listener
     * set after binding still takes effect.
     */
    private var onItemClick: (DjHisData) -> Unit = {}

    fun setOnItemClickListener(listener: (DjHisData) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = items[position]
        val view = holder.itemView
        ImageLoader.with(view).load(entry.data?.cover).into(view.findViewById<ImageView>(R.id.historyCover))
        view.findViewById<TextView>(R.id.historyName).text = entry.data?.name
        view.findViewById<TextView>(R.id.historyEpisode).text = "观看到第${entry.data?.current}集"
        view.findViewById<TextView>(R.id.historyTime).text = FormatUtil.formatTime(entry.time)
        // Both branches set visibility because recycled rows keep the previous entry's state.
        view.findViewById<View>(R.id.historyMark).visibility = if (entry.selected) View.VISIBLE else View.GONE
        view.setOnClickListener { onItemClick(entry) }
    }
}
