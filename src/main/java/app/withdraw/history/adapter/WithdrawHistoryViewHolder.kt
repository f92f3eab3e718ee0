/*
 * Fills one withdrawal history row from a WithdrawHistory: amount, title, formatted creation time,
 * an optional tag view and a status label. The label's text and colour depend on the record's
 * state. Holders are made only through create, and bind may run many times on one holder as
 * RecyclerView recycles it, so every branch sets its views explicitly.
 */
package app.withdraw.history.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ys.ttzhj.normalbus.utils.FormatUtil
import app.databinding.WithdrawHistoryBinding
import com.android.base.util.DimenUtil
import com.ys.ttzhj.normalbus.R
import com.ys.ttzhj.normalbus.network.model.WithdrawHistory

class WithdrawHistoryViewHolder private constructor(private val binding: WithdrawHistoryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /** The layout's own status colour, which the refunded status shows. */
    private val refundedColor = binding.tvStatus.textColors

    fun bind(history: WithdrawHistory?) {
        // A null record returns without touching any view, so the row keeps whatever values it
        // showed before.
        history?.let {
            binding.also {
                // The amount is shown through toString, with no currency or decimal formatting
                // applied here.
                it.tvAmount.text = history.getAmount().toString()
                it.tvTitle.text = history.getTitle()
                it.tvTime.text = FormatUtil.formatTime(history.getCreateTime())

                // Visibility is set in both branches because a recycled row may still carry the
                // previous record's tag state.
                if (history.isShowTag()) {
                    DimenUtil.visible(it.viewTag)
                } else {
                    DimenUtil.gone(it.viewTag)
                }
                when {
                    (history.getStatus() == 2 || history.getStatus() == 5) -> {
                        // Status 2 or 5 is checked first, so a record that is also reviewing is
                        // still shown as refunded.
                        it.tvStatus.text = it.root.context.getString(R.string.refunded)
                        // Restores the colour list captured from the layout at construction; this
                        // is needed because the other branches overwrite the colour with fixed
                        // values.
                        it.tvStatus.setTextColor(refundedColor)
                    }
                    history.isReviewing() -> //正在审核中
                    {
                        it.tvStatus.text = "审核中"
                        it.tvStatus.setTextColor(Color.parseColor("#969491"))
                    }
                    else -> {
                        // Any record that is neither status 2 or 5 nor reviewing ends up here,
                        // with the not-withdrawn text and a fixed colour.
                        it.tvStatus.text = it.root.context.getString(R.string.not_withdrawn)
                        it.tvStatus.setTextColor(Color.parseColor("#FFAD4A"))
                    }
                }
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): WithdrawHistoryViewHolder {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            val binding = WithdrawHistoryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            return WithdrawHistoryViewHolder(binding)
        }
    }
}
