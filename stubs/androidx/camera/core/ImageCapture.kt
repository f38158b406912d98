// Stand-in for CameraX (not served): still capture. A picture is what the camera sees
// (androidx.camera.lifecycle.ProcessCameraProvider.scene), written to the file that the caller names.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Size
import androidx.camera.lifecycle.ProcessCameraProvider
import java.io.File
import java.util.concurrent.Executor

class ImageCapture private constructor(var flashMode: Int, var targetRotation: Int) : UseCase() {

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /** Writes what the camera sees to the options' file, mirrored when the metadata asks, then calls back on [executor]. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            try {
                check(bound) { "Not bound to a valid Camera" }
                val scene = ProcessCameraProvider.scene()
                options.file.parentFile?.mkdirs()
                if (options.metadata.isReversedHorizontal) {
                    val picture = BitmapFactory.decodeFile(scene.path)
                    val mirrored = Bitmap.createBitmap(picture, 0, 0, picture.width, picture.height,
                        Matrix().apply { preScale(-1f, 1f) }, false)
                    options.file.outputStream().use { mirrored.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                } else {
                    scene.copyTo(options.file, overwrite = true)
                }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException(e.message ?: "capture failed", e))
            }
        }
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var rotation = 0
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = this
        fun setTargetAspectRatio(ratio: Int) = this
        fun build() = ImageCapture(flashMode, rotation)
    }
}

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)
