package com.android.base.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

/**
 * Builds a text with parts in another size.
 */
class SpannableBuilder private constructor(text: CharSequence) {

    private val spannable = SpannableString(text)

    /** Sets the text from [start] to [end] in [sizeSp] sp. */
    fun span(sizeSp: Int, start: Int, end: Int): SpannableBuilder = apply {
        spannable.setSpan(AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): SpannableString = spannable

    companion object {
        fun of(text: CharSequence) = SpannableBuilder(text)
    }
}
