/*
 * Binds one withdrawal history row under a RelativeLayout root: the title, time, amount and status
 * texts and the viewTag view, each found once by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ys.ttzhj.R

/** The view binding of layout/withdraw_history.xml, written by hand. */
class WithdrawHistoryBinding private constructor(val root: RelativeLayout) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    /**
     * viewTag is typed as a plain View, so any view type with that id fits.
     */
    val viewTag: View = root.findViewById(R.id.viewTag)
    val tvTime: TextView = root.findViewById(R.id.tvTime)
    val tvAmount: TextView = root.findViewById(R.id.tvAmount)
    val tvStatus: TextView = root.findViewById(R.id.tvStatus)

    companion object {
        // Inflated detached; the row is added to parent only when attachToParent is true, and
        // parent must then be non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WithdrawHistoryBinding =
            bind(inflater.inflate(R.layout.withdraw_history, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View): WithdrawHistoryBinding = WithdrawHistoryBinding(view as RelativeLayout)
    }
}
