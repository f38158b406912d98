/*
 * Decodes QR codes from CameraX analysis frames. Each YUV_420_888 frame has its luminance plane
 * copied into a reused array, then the frame is closed, and ZXing binarizes and decodes the copy.
 * The handler receives the decoded text, or the exception's message when decoding fails. Frames in
 * any other format are closed and skipped.
 */
package app.barcode

import android.graphics.ImageFormat
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.nio.ByteBuffer
import kotlin.math.min

class BarcodeAnalyzer(private val resultHandler: (String?) -> Unit) : ImageAnalysis.Analyzer {

    /**
     * Holds the luminance copy between frames and is replaced only when the plane's byte count
     * changes, so a steady camera stream keeps reusing one array.
     */
    private var yuvBuffer = ByteArray(0)

    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to arrayListOf(BarcodeFormat.QR_CODE)))
    }

    private fun extractYPlane(image: ImageProxy): ByteArray {
        //流式获取y数据  可以用拷贝重复利用之前分配的内存
        val yPlane: ImageProxy.PlaneProxy = image.planes[0]
        val yBuffer: ByteBuffer = yPlane.buffer
        yBuffer.rewind() //必须把mark undefined
        val ySize = yBuffer.remaining()

        if (yuvBuffer.size != ySize) {
            //每次拷贝时 先判断下引用的数组能不能拷贝下 不能就
            Log.w(
                "BarcodeAnalyzer",
                "swap buffer since size ${yuvBuffer.size} != $ySize"
            )
            yuvBuffer = ByteArray(ySize)
        }
        var position = 0
        repeat(image.height) {
            yBuffer[yuvBuffer, position, image.width]
            position += image.width
            // Each row copy moves the position forward by width, so stepping back by width and
            // forward by rowStride lands on the start of the next row. For example, with width 640
            // and rowStride 704, 640 - 640 + 704 = 704. The clamp to ySize handles a last row that
            // has no padding after it.
            yBuffer.position(min(ySize, yBuffer.position() - image.width + yPlane.rowStride))
        }
        return yuvBuffer //可能改了 buffer引用size 也可能没改
    }

    override fun analyze(image: ImageProxy) {
        if (ImageFormat.YUV_420_888 != image.format) {
            Log.e("BarcodeAnalyzer", "expect YUV_420_888, now = ${image.format}")
            image.close()
            return
        }
        val height = image.height
        val width = image.width
        // Rows were packed at width bytes each, so width serves as the data width, and the crop
        // covers the whole frame without a horizontal flip.
        val source = PlanarYUVLuminanceSource(
            extractYPlane(image),
            width, height,
            0, 0,
            width, height,
            false
        )
        //扫完一帧图片 必须要close 否则收不到
        image.close()

        val bitmap = BinaryBitmap(HybridBinarizer(source))
        try {
            // decodeWithState keeps the QR-only hints; decode would reset them to every format.
            resultHandler(reader.decodeWithState(bitmap).text)
        } catch (e: Exception) {
            resultHandler(e.message)
        }
    }

}
