/*
 * Checks OcrViewModel as a screen gets it from Koin: the fixed list of card types, the function
 * names for each content type, and six image recognitions against the stub server. Each
 * recognition sends a token and a Base64 PNG in a map, waits for its LiveData to be set, and reads
 * a few fields off the answer, or null when the answer holds no result. The expected answers are
 * built from the test's own picture: its color word, its size and the CRC32 of its bytes.
 */
package com.velravio

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.torvefen.wweer.ookas.OcrAuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.AppTest
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.CRC32
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class OcrViewModelTest : AppTest() {
    /** The view model as a screen gets it: from the app's Koin module. */
    private fun viewModel() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().getViewModel<OcrViewModel>()

    @Test
    fun cardTypesComeInOrderWithTheFirstSelected() {
        // viewModel() builds a fresh FragmentActivity on each call, so each call gets its own view
        // model.
        val vm = viewModel()
        // The list arrives through the main looper, so idle() runs before the list is read.
        vm.getCardType()
        idle()
        val types = vm.cardTypes.value!!
        assertEquals(
            listOf("银行卡", "身份证", "户口本", "户口本(双拼)", "护照", "驾驶证", "行驶证", "卡证", "卡证(双拼)"),
            types.map { it.type })
        // Nine types with only the first selected: true followed by eight false.
        assertEquals(listOf(true) + List(8) { false }, types.map { it.selected })
    }

    @Test
    fun functionNamesAreAllOnAFirstVisitElseTheOneForTheContentType() {
        val vm = viewModel()
        // With 0 as the first argument all three names come back, the middle one empty; with 1
        // only the name for content type 2 comes back.
        vm.getFuncationData(0, 2)
        idle()
        assertEquals(listOf("文档扫描", "", "文字提取"), vm.functionNames.value)
        vm.getFuncationData(1, 2)
        idle()
        assertEquals(listOf("文字提取"), vm.functionNames.value)
    }

    /** A 64×48 red picture as PNG bytes. */
    private val picture = ByteArrayOutputStream().also { out ->
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        // The whole 64×48 image is filled with the one color (220, 30, 30).
        image.createGraphics().apply { color = java.awt.Color(220, 30, 30); fillRect(0, 0, 64, 48) }
        ImageIO.write(image, "png", out)
    }.toByteArray()
    /**
     * The CRC32 of the PNG bytes, written as eight upper-case hex digits padded with zeros.
     */
    private val hash = "%08X".format(CRC32().apply { update(picture) }.value)
    private val name = "红色 $hash"

    /** Each recognition: its request, its LiveData and the fields read off its answer (null: no result). */
    private fun cases(vm: OcrViewModel) = listOf<Triple<(String, HashMap<String, String>) -> Any, LiveData<*>, () -> List<Any?>?>>(
        Triple(vm::redWine, vm.redWineResult) { vm.redWineResult.value?.result?.run { listOf(wineNameCn, color, description) } },
        Triple(vm::uploadBusinessLicense, vm.businessLicenseResult) { vm.businessLicenseResult.value?.words_result?.run { listOf(单位名称?.words, 社会信用代码?.words) } },
        Triple(vm::uploadVelraVio, vm.velraVioResult) { vm.velraVioResult.value?.words_result?.run { listOf(certificationNo, carColor, vinNo) } },
        Triple(vm::locationIdenty, vm.locationResult) { vm.locationResult.value?.result?.run { listOf(landmark) } },
        Triple(vm::uploadCarInfo, vm.carIdentyResult) { vm.carIdentyResult.value?.result?.run { listOf(get(0).name, get(0).year?.length, vm.carIdentyResult.value!!.color_result) } },
        Triple(vm::sealIdenty, vm.sealResult) { vm.sealResult.value?.result?.run { listOf(get(0).type, get(0).major.words, get(0).minor[0].words) } },
    )

    /**
     * Each request is sent and awaited before the next one goes out, so a reader never sees
     * another case's result; a reader gives null as soon as the answer's result part is missing.
     */
    private fun recognize(vm: OcrViewModel, token: String) = cases(vm).map { (request, data, read) ->
        request(token, hashMapOf("image" to Base64.getEncoder().encodeToString(picture)))
        // The assertNotNull after waitFor fails any case whose LiveData was never set within the
        // wait, even when the token is bad.
        waitFor { data.value != null }
        assertNotNull(data.value)
        read()
    }

    @Test
    fun eachRecognitionPostsTheServersAnswerReadOffThePicture() {
        var token: String? = null
        OcrAuthManager.initOcr(app, null, 1, object : OcrAuthManager.TokenListener {
            // An error ends the wait with an empty token instead of leaving it null.
            override fun onError(mes: String?) { token = "" }
            override fun onResult(accessToken: String?) { token = accessToken }
        })
        waitFor { token != null }
        // The answers are listed in case order; the car case gives a year of four characters and
        // the seal case the shape "ellipse".
        assertEquals(
            listOf(listOf(name, "红色", "64×48"), listOf(name, hash), listOf(hash, "红色", "64×48"), listOf(name),
                listOf(name, 4, "红色"), listOf("ellipse", name, "64×48")),
            recognize(viewModel(), token!!))
    }

    @Test
    fun aTokenTheServerDidNotIssueGivesNoResult() {
        // A token the server did not issue still sets every LiveData, but each reader finds no
        // result.
        recognize(viewModel(), "24.unknown").forEach { assertNull(it) }
    }
}
