package com.ys.ttzhj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.ys.ttzhj.R

/**
 * The wheel of the circle red bag: its count text (lunNum), its look (lunType 0 the wheel, 1 the golden egg) and
 * the "+N" of a reported red bag.
 */
class LunView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val countText = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.text_on_brand))
    }
    private val increaseText = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.accent))
        alpha = 0f
    }

    var lunNum: String
        get() = countText.text.toString()
        set(value) {
            countText.text = value
        }

    var lunType: Int = 0
        set(value) {
            field = value
            setBackgroundResource(if (value == 1) R.drawable.lun_egg else R.drawable.lun_wheel)
        }

    init {
        lunType = 0
        addView(countText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(increaseText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    /** Shows "+increase" rising and fading, then runs end. */
    fun animateTo(increase: Long, end: () -> Unit) {
        increaseText.text = "+$increase"
        increaseText.alpha = 1f
        increaseText.translationY = 0f
        increaseText.animate().translationY(-height / 2f).alpha(0f).setDuration(600).withEndAction(end).start()
    }
}
