/*
 * Appends parts to one SpannableStringBuilder and remembers where the last part began, so a colour
 * set next covers just that part; create puts the whole text on the TextView. For example, "ab"
 * then "cd" sets start to 2, so the colour spans 2 to 4.
 */
package com.text.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds a TextView's text from appended parts. */
class SpanBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()

    companion object {
        fun with(textView: TextView) = SpanBuilder(textView)
    }

    private var start = 0

    fun append(part: CharSequence): SpanBuilder {
        start = text.length
        text.append(part)
        return this
    }

    /** Colours the part appended last. */
    fun setForegroundColor(color: Int): SpanBuilder {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** Sets the built text on the TextView. */
    fun create(): SpannableStringBuilder {
        textView.text = text
        return text
    }
}
