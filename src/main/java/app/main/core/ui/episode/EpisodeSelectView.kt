/*
 * An episode picker laid out vertically: a title, a row of page labels and a five-column grid
 * holding the current page's episodes. showEpisodes stores the list and page size, builds one
 * label per chunk and opens the page that holds the playing episode. selectEpisode moves the
 * playing mark and jumps to that episode's page. Tapping a grid cell hides the whole view before
 * calling the onSelect given to showEpisodes.
 */
package app.main.core.ui.episode

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ys.ttzhj.R

/**
 * The episode picker: the drama's title, the pages of episodes (pageSize each) and the episodes of one page,
 * locked and playing ones marked; a pick closes it and hands the episode on.
 */
class EpisodeSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val title = TextView(context).apply { setTextColor(context.getColor(R.color.text_primary)); textSize = 16f }
    private val pages = LinearLayout(context)
    private val grid = GridLayout(context).apply { columnCount = 5 }
    private var episodes: List<EpisodeItem> = emptyList()
    private var pageSize = 20
    private var onSelect: (EpisodeItem) -> Unit = {}

    init {
        orientation = VERTICAL
        setPadding(24, 24, 24, 24)
        setBackgroundColor(context.getColor(R.color.page_background))
        visibility = View.GONE
        addView(title)
        addView(pages)
        addView(grid)
    }

    fun setDjTitle(text: String) {
        title.text = text
    }

    fun isShowing(): Boolean = visibility == View.VISIBLE

    fun showEpisodes(list: List<EpisodeItem>, pageSize: Int, onSelect: (EpisodeItem) -> Unit) {
        episodes = list
        // A page size below 1 becomes 1; chunked(0) would throw, and the page divisions below
        // would divide by zero.
        this.pageSize = pageSize.coerceAtLeast(1)
        this.onSelect = onSelect
        pages.removeAllViews()
        list.chunked(this.pageSize).forEachIndexed { page, items ->
            pages.addView(TextView(context).apply {
                // Labels use the first and last index of each chunk; with episodes 1 to 45 and
                // size 20 they read 1-20, 21-40 and 41-45.
                text = "${items.first().index}-${items.last().index}"
                setPadding(0, 12, 32, 12)
                setOnClickListener { showPage(page) }
            })
        }
        visibility = View.VISIBLE
        // Opens page 0 when nothing is playing; a playing index of 25 with size 20 gives (25-1)/20
        // = 1, the second page. This treats indexes as 1-based list positions.
        showPage(((list.firstOrNull { it.playing }?.index ?: 1) - 1) / this.pageSize)
    }

    /** Marks [index] as the one playing. */
    fun selectEpisode(index: Int) {
        // copy clears playing on every other item, so only items with this index stay marked.
        episodes = episodes.map { it.copy(playing = it.index == index) }
        showPage((index - 1) / pageSize)
    }

    private fun showPage(page: Int) {
        grid.removeAllViews()
        // The last page may hold fewer than pageSize cells, and a page past the end leaves the
        // grid empty.
        episodes.drop(page * pageSize).take(pageSize).forEach { item ->
            grid.addView(TextView(context).apply {
                text = if (item.locked) "${item.index}🔒" else "${item.index}"
                gravity = Gravity.CENTER
                minWidth = 120
                setPadding(8, 20, 8, 20)
                setTextColor(context.getColor(if (item.playing) R.color.text_on_brand else R.color.text_primary))
                setBackgroundColor(context.getColor(if (item.playing) R.color.brand else if (item.locked) R.color.more_tile else R.color.popup_background))
                setOnClickListener {
                    this@EpisodeSelectView.visibility = View.GONE
                    onSelect(item)
                }
            })
        }
    }
}
