/*
 * Defines a view model, built from a MainRepository, whose initializer only constructs LiveData
 * objects.
 */
package com.velravio

import androidx.lifecycle.MutableLiveData
import app.main.data.MainRepository
import com.common.arch.base.BaseViewModel

/**
 * Without val or var, mainRepository is just a constructor parameter, readable only during
 * construction and not afterwards.
 */
class PhotoRepository(mainRepository: MainRepository) :
    BaseViewModel() {
    init {
        // LiveData instances are created but not kept
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }
}
