package com.velravio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.photo.bean.AccessTokenManager
import kotlinx.coroutines.launch

class OcrViewModel : ViewModel() {


    /**
     * 图片的插入，刷新界面现在的图片
     */
    private fun insertFile(keyEvent: String, photoDaoBean: AccessTokenManager) {
        viewModelScope.launch {
            // Replaced on every call, so observers of the earlier instance miss this result.
            photoInsertResult = MutableLiveData()
            insertKeyEvent = MutableLiveData()
            viewModelScope.launch { //启动协程
                // Only these three events publish the insert result; any other event publishes its
                // name once the insert returns.
                if (keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent == "save_tensile_insert")
                    photoInsertResult.value =
                        cameraRepository.insertPhoto(photoDaoBean) //保存图片
                else {
                    cameraRepository.insertPhoto(photoDaoBean)//保存图片
                    insertKeyEvent.value = keyEvent
                }
            }
        }
    }

    private suspend fun fetchRedWineResult(accessToken: String, body: HashMap<String, String>) = cameraRepository.uploadBankCard(accessToken,body)

}
