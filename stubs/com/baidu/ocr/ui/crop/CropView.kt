// Stand-in for the crop view of the Baidu OCR UI module (not served): shows the picture of a file fitted
// into the view and cuts out the part of it under a frame given in view coordinates.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView

class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private var bitmap: Bitmap? = null

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setFilePath(path: String?) {
        bitmap = path?.let { BitmapFactory.decodeFile(it) }
        setImageBitmap(bitmap)
    }

    /** The part of the picture under [frame] (view coordinates), as the fitted picture shows it. */
    fun crop(frame: Rect): Bitmap {
        val source = bitmap ?: throw IllegalStateException("no picture to crop")
        val scale = minOf(width.toFloat() / source.width, height.toFloat() / source.height)
        val left = (width - source.width * scale) / 2
        val top = (height - source.height * scale) / 2
        val x = ((frame.left - left) / scale).toInt().coerceIn(0, source.width - 1)
        val y = ((frame.top - top) / scale).toInt().coerceIn(0, source.height - 1)
        val right = ((frame.right - left) / scale).toInt().coerceIn(x + 1, source.width)
        val bottom = ((frame.bottom - top) / scale).toInt().coerceIn(y + 1, source.height)
        return Bitmap.createBitmap(source, x, y, right - x, bottom - y)
    }
}
