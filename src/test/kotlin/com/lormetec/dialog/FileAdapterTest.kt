package com.lormetec.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapter.FileAdapter
import com.app.bean.FileItem
import com.cq.scan.smsm.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The folder picker's rows; the picker itself waits for its screen (FileManagerActivity). */
@RunWith(RobolectricTestRunner::class)
class FileAdapterTest : DialogTest() {

    @Test
    fun listsTheFolderNamesDecodedFromAParentsJson() {
        val activity = host()
        val children = listOf(FileItem().apply { title = "发票"; isFolder = true; level = 1 },
            FileItem().apply { title = "合同"; isFolder = true; level = 1 })
        val json = Gson().toJson(children)
        val decoded = Gson().fromJson<MutableList<FileItem>>(json, object : TypeToken<List<FileItem?>?>() {}.type)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = FileAdapter(activity)
        list.adapter = adapter
        activity.setContentView(list)
        val clicked = mutableListOf<Int>()
        adapter.setOnItemClickListener { _, _, position -> clicked.add(position) }
        adapter.setNewInstance(decoded)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.childCount)
        assertEquals("发票", list.getChildAt(0).findViewById<TextView>(R.id.lormetec_folder_title).text.toString())
        assertEquals("合同", list.getChildAt(1).findViewById<TextView>(R.id.lormetec_folder_title).text.toString())
        list.getChildAt(1).performClick()
        assertEquals(listOf(1), clicked)
    }
}
