// Stand-in for CameraX (not served): the preview stream, which shows nothing here.
package androidx.camera.core

import android.util.Size

class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = this
        fun setTargetAspectRatio(ratio: Int) = this
        fun build() = Preview()
    }
}
