// Stand-in for CameraX (androidx.camera, not served): the members the app calls. The camera is a device;
// androidx.camera.lifecycle.ProcessCameraProvider says where its pictures come from.
package androidx.camera.core

/** A stream of the camera that is bound to a lifecycle: preview, capture or analysis. */
abstract class UseCase {
    @Volatile
    internal var bound = false
}

/** The camera that a use case is bound to. */
interface Camera

/** Which camera, by the way its lens faces. */
class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}
