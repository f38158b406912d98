// Stand-in for CameraX (not served). The camera is a device: what it sees is the picture file that the
// setting smsm.camera (a Java system property) names. Captures are that picture; analysis frames are its
// pixels. With no picture set there is no camera, and binding fails as it does on a device without one.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.File

class ProcessCameraProvider private constructor() {

    companion object {
        /** The setting that names the picture the camera sees. */
        const val SCENE_PROPERTY = "smsm.camera"

        private val instance = ProcessCameraProvider()

        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)

        /** The picture the camera sees now. */
        fun scene(): File = System.getProperty(SCENE_PROPERTY)?.let(::File)?.takeIf { it.isFile }
            ?: throw IllegalArgumentException("No available camera can be found")
    }

    private val bound = mutableListOf<UseCase>()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera {
        val scene = scene()
        val cases = useCases.filterNotNull()
        synchronized(bound) { cases.forEach { it.bound = true; bound.add(it) } }
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) unbind(*cases.toTypedArray())
            }
        })
        cases.filterIsInstance<ImageAnalysis>().forEach { analysis -> stream(owner, analysis, scene) }
        return object : Camera {}
    }

    fun unbind(vararg useCases: UseCase?) = synchronized(bound) {
        useCases.filterNotNull().forEach { it.bound = false; bound.remove(it) }
    }

    fun unbindAll() = synchronized(bound) {
        bound.forEach { it.bound = false }
        bound.clear()
    }

    /** Feeds [analysis] frames of [scene] while it is bound: the next one once the last is closed. */
    private fun stream(owner: LifecycleOwner, analysis: ImageAnalysis, scene: File) = Thread {
        val frames = ImageAnalysis.frames(scene.path)
        while (analysis.bound) {
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                val frame = frames()
                if (runCatching { analysis.deliver(frame) }.getOrDefault(false)) while (analysis.bound && !frame.closed) Thread.sleep(20)
            }
            Thread.sleep(100)
        }
    }.apply { isDaemon = true; name = "camera-analysis" }.start()
}
