/*
 * Test helpers for the camera tests. withCameraScene writes a 40×20 PNG, red on the left half and
 * blue on the right, and publishes its path in the smsm.camera system property while block runs.
 * The property is cleared in finally, even if block throws. isScene samples the left edge, so a
 * picture that comes back mirrored, with blue on the left, fails.
 */
package com.torvefen.wweer.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.io.File

/** What the camera sees while [block] runs: red on the left half, blue on the right. */
fun withCameraScene(block: () -> Unit) {
    val picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
    Canvas(picture).apply {
        drawColor(Color.BLUE)
        // Blue is drawn first, then red over x 0 to 20, which is the left half of the 40-pixel
        // width.
        drawRect(0f, 0f, 20f, 20f, Paint().apply { color = Color.RED })
    }
    val file = File.createTempFile("scene", ".png")
    file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    System.setProperty("smsm.camera", file.path)
    try {
        block()
    } finally {
        System.clearProperty("smsm.camera")
    }
}

/** Whether the picture at [path] is the scene the right way round: red at its left edge. */
fun isScene(path: String): Boolean {
    // Pixel (0, 10) is on the left edge at mid height.
    val left = BitmapFactory.decodeFile(path).getPixel(0, 10)
    return Color.red(left) > 200 && Color.blue(left) < 60
}
