/*
 * Builds styled text fluently. Each append records where its piece starts, and styling spans from
 * that start to the end of the text. build then sets the text, adding LinkMovementMethod once any
 * ClickableSpan was added.
 */
package com.eyyun.dggfg

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text piece by piece: [append] adds a piece, [setColor] and [setSpan] style
 * the last piece, [build] puts the text on the view (with clickable links when a piece has a span).
 */
class TextSpanBuilder private constructor(private val view: TextView) {

    companion object {
        fun of(view: TextView) = TextSpanBuilder(view)
    }

    private val text = SpannableStringBuilder()
    /**
     * This is the start of the last appended piece. After append("Read ") then append("terms"), it
     * is 5, so a colour set next covers 5 to 10 only.
     */
    private var pieceStart = 0
    private var clickable = false

    fun append(piece: String): TextSpanBuilder {
        pieceStart = text.length
        text.append(piece)
        return this
    }

    fun setColor(color: Int): TextSpanBuilder = style(ForegroundColorSpan(color))

    fun setSpan(span: ClickableSpan): TextSpanBuilder {
        clickable = true
        return style(span)
    }

    private fun style(span: Any): TextSpanBuilder {
        text.setSpan(span, pieceStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build() {
        // Link taps only work with LinkMovementMethod, so it is set only when setSpan was used.
        if (clickable) view.movementMethod = LinkMovementMethod.getInstance()
        view.text = text
    }
}
