package com.velravio

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class OcrViewModelTest : AppTest() {
    /** The view model as a screen gets it: from the app's Koin module. */
    private fun viewModel() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().getViewModel<OcrViewModel>()

    @Test
    fun cardTypesComeInOrderWithTheFirstSelected() {
        val vm = viewModel()
        vm.getCardType()
        idle()
        val types = vm.cardTypes.value!!
        assertEquals(
            listOf("银行卡", "身份证", "户口本", "户口本(双拼)", "护照", "驾驶证", "行驶证", "卡证", "卡证(双拼)"),
            types.map { it.type })
        assertEquals(listOf(true) + List(8) { false }, types.map { it.selected })
    }

    @Test
    fun functionNamesAreAllOnAFirstVisitElseTheOneForTheContentType() {
        val vm = viewModel()
        vm.getFuncationData(0, 2)
        idle()
        assertEquals(listOf("文档扫描", "", "文字提取"), vm.functionNames.value)
        vm.getFuncationData(1, 2)
        idle()
        assertEquals(listOf("文字提取"), vm.functionNames.value)
    }
}
