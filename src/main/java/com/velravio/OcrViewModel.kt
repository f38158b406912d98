/*
 * Turns screen requests into repository calls and hands their results to views through LiveData
 * fields. Most methods wrap one cameraRepository call in the base class's execute. The recognition
 * methods copy data from an ApiResult.Success into their own LiveData and leave it untouched on
 * failure. getCardType and getFuncationData build fixed option lists locally, without the
 * repository. resultText and timestamp are vars that insertFile and updateResult replace, so a
 * view must read those fields again after such a call rather than keep an old reference.
 */
package com.velravio

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.common.arch.base.BaseViewModel
import com.ocrapi.model.BusinessLicenseResponse
import com.ocrapi.model.CarIdentyResponse
import com.ocrapi.model.LocationIdentyResponse
import com.ocrapi.model.VelraVioResponse
import com.ocrapi.model.CardInfo
import com.ocrapi.model.RedWineResponse
import com.ocrapi.model.SealIdentyResponse
import com.ocrapi.model.StretchResult
import com.shared.model.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.velravio.ocr.CarIdentyLambda
import com.velravio.ocr.RedWineLambda
import scanner.camera.data.DocumentListFragment
import com.app.bean.FileItem as PhotoDaoBean

/**
 * Each upload or recognize call passes its arguments straight to cameraRepository inside execute;
 * a recognition's answer goes to its LiveData (the lambdas of this package are those bodies).
 */
class OcrViewModel(val cameraRepository: DocumentListFragment) : BaseViewModel() {

    // LiveData to hold the function names
    val functionNames = MutableLiveData<List<String>>()

    var photoDaoBeans = MutableLiveData<List<PhotoDaoBean>>()

    val cardTypes = MutableLiveData<MutableList<CardInfo>>()

    /**
     * Carries a keyEvent string back to the view after insertFile or updateFile finishes its
     * repository step.
     */
    var resultText = MutableLiveData<String>()
    /**
     * Set by insertFile to the value returned by insertPhoto, for the three save key events listed
     * there.
     */
    var timestamp = MutableLiveData<Long>()

    var photoBeans = MutableLiveData<PhotoDaoBean>()

    val identityResult = MutableLiveData<StretchResult>()

    val redWineResult = MutableLiveData<RedWineResponse>()
    val carIdentyResult = MutableLiveData<CarIdentyResponse>()

    val velraVioResult = MutableLiveData<VelraVioResponse>()

    val sealResult = MutableLiveData<SealIdentyResponse>()

    val businessLicenseResult = MutableLiveData<BusinessLicenseResponse>()

    val locationResult = MutableLiveData<LocationIdentyResponse>()



    fun recognizeText(image: String? = null) = execute {
        cameraRepository.recognizeText(image)
    }




    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = execute {
        // Nine fixed entries, with only the first flagged true; postValue delivers the list on the
        // main thread whatever thread execute runs on.
        val types = mutableListOf<CardInfo>()
        types.add(CardInfo("银行卡", true))
        types.add(CardInfo("身份证", false))
        types.add(CardInfo("户口本", false))
        types.add(CardInfo("户口本(双拼)", false))
        types.add(CardInfo("护照", false))
        types.add(CardInfo("驾驶证", false))
        types.add(CardInfo("行驶证", false))
        types.add(CardInfo("卡证", false))
        types.add(CardInfo("卡证(双拼)", false))
        cardTypes.postValue(types)
    }


    fun uploadBusinessLicense(access_token: String, body: HashMap<String, String>) = execute {
        // Only a Success writes businessLicenseResult, so after a failure observers keep the
        // previous license, or none.
        cameraRepository.uploadBusinessLicense(access_token, body)
            .also { if (it is ApiResult.Success) businessLicenseResult.value = it.data }
    }

    fun locationIdenty(access_token: String, body: HashMap<String, String>) = execute {
        // The landmark upload feeds locationResult under the same success-only rule.
        cameraRepository.uploadLandmark(access_token, body)
            .also { if (it is ApiResult.Success) locationResult.value = it.data }
    }

    /** The restored picture, or an answer without one when the request fails. */
    fun stretchRestore(access_token: String, body: HashMap<String, String>) = execute {
        identityResult.value = (cameraRepository.stretchRestore(access_token, body) as? ApiResult.Success)?.data ?: StretchResult()
    }

    fun redWine(access_token: String, body: HashMap<String, String>) = execute { RedWineLambda(this@OcrViewModel, access_token, body)() }

    fun recognizePhoto(
        photoDaoBean: PhotoDaoBean,
        keyEvent: String
    ) = execute {
        cameraRepository.recognizePhoto(photoDaoBean,keyEvent)

    }


    // Method to load the functions for the given key
    fun loadFunction(key: Int) = execute {
        cameraRepository.loadFunctionData(key)

    }



    fun uploadPhoto(
        photoDaoBean: PhotoDaoBean,
        keyEvent: String

    ) = execute {
        cameraRepository.uploadPhoto(photoDaoBean,keyEvent)

    }

    /**
     * Unlike most calls here, this goes through sealIdenty's own viewModelScope launch rather than
     * execute.
     */
    fun uploadSealImage(access_token: String, body: HashMap<String, String>) = sealIdenty(access_token, body)

    fun uploadBankCard(access_token: String, body: HashMap<String, String>) = execute {
        cameraRepository.uploadBankCard(access_token, body)
    }




    /**
     * The VelraVioLambda instance itself is handed to execute as its body, instead of being
     * invoked inside a block as redWine and uploadCarInfo do.
     */
    fun uploadVelraVio(access_token: String, body: HashMap<String, String>) = execute(VelraVioLambda(this, access_token, body))

    fun getFuncationData(isagin: Int, contentType: Int) = execute {
        val data = mutableListOf<String>()

        // isagin 0 gives all three names, with an empty middle entry so that each index equals the
        // contentType that picks that name. For example, with any other isagin, contentType 2
        // yields just the third name, and a contentType outside 0..2 posts an empty list.
        if (isagin==0){

            data.add(  "文档扫描")
            data.add( "")
            data.add( "文字提取")
        }else{
            when (contentType) {
                0 ->{data.add("文档扫描")}
                1-> {  data.add("")}
                2-> {  data.add("文字提取")}

            }
        }

        functionNames.postValue(data)
    }

    fun uploadCarInfo(access_token: String, body: HashMap<String, String>) = execute {
        CarIdentyLambda(this@OcrViewModel, access_token, body)()
    }

    fun uploadIdentity(photoDaoBean: PhotoDaoBean, keyEvent: String)= execute{

        cameraRepository.uploadIdentity(photoDaoBean, keyEvent)

    }


    /**
     * 图片的插入，刷新界面现在的图片
     */
    fun insertFile(keyEvent: String, photoDaoBean: PhotoDaoBean) {
        viewModelScope.launch {
            // Fresh LiveData objects are created on each call, so observers of the previous
            // instances receive nothing from this insert.
            timestamp = MutableLiveData()
            resultText = MutableLiveData()
            viewModelScope.launch { //启动协程
                // For these three events the view gets the Long returned by insertPhoto; for any
                // other event the keyEvent itself is echoed after saving.
                if (keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent == "save_tensile_insert")
                    timestamp.value =
                        cameraRepository.insertPhoto(photoDaoBean) //保存图片
                else {
                    cameraRepository.insertPhoto(photoDaoBean)//保存图片
                    resultText.value = keyEvent
                }
            }
        }
    }

    private suspend fun fetchRedWineResult(accessToken: String, body: HashMap<String, String>) = cameraRepository.redWineRequest(accessToken,body)

    fun sealIdenty(access_token: String, body: HashMap<String, String>) {
        viewModelScope.launch {
            // The upload runs on Dispatchers.IO, and the also block runs back on the main
            // dispatcher of viewModelScope, which lets sealResult.value be set directly.
            withContext(Dispatchers.IO) { cameraRepository.uploadSeal(access_token, body) }.also {
                if (it is ApiResult.Success) {
                    sealResult.value = it.data
                }
            }
        }
    }

    // The document detail's calls: one record loaded into photoBeans, a record deleted
    // (DeleteFileAction), resultText replaced so an observer hears only what comes next.
    fun getPhotos(id: Int) = execute { photoBeans.value = cameraRepository.queryFile(id) }

    fun deleteFile(photoDaoBean: PhotoDaoBean, keyEvent: String) = DeleteFileAction(this, photoDaoBean, keyEvent).run()

    fun updateResult(result: MutableLiveData<String>) {
        // After this call, updateFile and insertFile's else branch post into the caller's LiveData
        // instead of the old one.
        resultText = result
    }

    fun updateFile(photoDaoBean: PhotoDaoBean, keyEvent: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                cameraRepository.timestamp(photoDaoBean)
                // postValue is needed because this line runs on an IO thread, where the LiveData
                // value setter may not be called.
                resultText.postValue(keyEvent)
            }
        }
    }
}
