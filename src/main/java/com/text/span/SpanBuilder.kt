package com.text.span

import android.text.SpannableStringBuilder
import android.widget.TextView

/** Builds a TextView's text from appended parts. */
class SpanBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()

    companion object {
        fun with(textView: TextView) = SpanBuilder(textView)
    }

    fun append(part: CharSequence): SpanBuilder {
        text.append(part)
        return this
    }

    /** Sets the built text on the TextView. */
    fun create(): SpannableStringBuilder {
        textView.text = text
        return text
    }
}
