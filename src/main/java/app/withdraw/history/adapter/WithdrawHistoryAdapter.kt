/*
 * Shows withdrawal history records in a RecyclerView list. Each row holder comes from
 * WithdrawHistoryViewHolder.create and is filled by bind with the item at its position. A shared
 * DiffUtil callback lets list updates keep rows whose IDs match and rebind only those whose
 * contents differ.
 */
package app.withdraw.history.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.android.base.adapter.BaseListAdapter
import com.ys.ttzhj.normalbus.network.model.WithdrawHistory

class WithdrawHistoryAdapter : BaseListAdapter<WithdrawHistory, WithdrawHistoryViewHolder>(ITEM_CALLBACK) {

    companion object {
        private val ITEM_CALLBACK = WithdrawHistoryDiff()
    }

    override fun onBindViewHolder(holder: WithdrawHistoryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawHistoryViewHolder {
        return WithdrawHistoryViewHolder.create(parent)
    }

    class WithdrawHistoryDiff : DiffUtil.ItemCallback<WithdrawHistory>() {
        override fun areItemsTheSame(oldItem: WithdrawHistory, newItem: WithdrawHistory): Boolean {
            // Identity is the record ID, so a changed record with an unchanged ID is treated as
            // the same row updated, not as a removal plus an insertion.
            return oldItem.getId() == newItem.getId()
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: WithdrawHistory, newItem: WithdrawHistory): Boolean {
            // Content comparison relies on WithdrawHistory's own equals; the lint warning about
            // this comparison is suppressed.
            return oldItem == newItem
        }
    }
}
