/*
 * Handles the new-folder button: after loadInterstitialAd runs its block, it reuses or creates the
 * fragment's InputDialog, attaches a confirm listener, shows the dialog and sets its texts. On
 * confirm, the result depends on fragment.level. At 0 it builds a root folder, inserts it through
 * mViewModel, and adds it to folderDatas only when status next emits. At 1 it adds the folder to
 * childDatas, writes that list as JSON into the parent at foldPosition, and saves the parent. All
 * shared state lives on the fragment, and any other level does nothing on confirm.
 */
package app.document.list.ui

import android.annotation.SuppressLint
import android.view.View

import com.google.gson.Gson

import app.export.dialog.InputDialog
import app.login.session.loadInterstitialAd
import androidx.lifecycle.Observer
import com.common.arch.base.observeOnce
import com.app.bean.FileItem as DocumentItem
import scanner.data.bean.childJson
import scanner.ui.main.document.DocumentListFragment

/**
 * 新建文件夹点击监听器
 * 当用户点击新建文件夹按钮时，显示输入对话框并处理新建文件夹操作
 *
 * @param fragment 文档列表Fragment实例，用于访问Fragment的数据和方法
 */
class NewFolderClickListener(private val fragment: DocumentListFragment) : View.OnClickListener {

    /**
     * 点击事件处理方法
     * 经由 loadInterstitialAd 显示文件夹创建对话框
     *
     * @param v 被点击的视图（新建文件夹按钮）
     */
    override fun onClick(v: View) {
        // 将文件夹创建逻辑交给 loadInterstitialAd 执行
        loadInterstitialAd(fragment.requireActivity()) {
            // 如果文件夹对话框为空，创建文件夹对话框
            if (fragment.addFoldDialog == null) {
                // The dialog is built only when the fragment has none, so later clicks reuse the
                // same instance; setListener is still called on every click.
                fragment.addFoldDialog = InputDialog(
                    fragment.requireActivity(), "新建文件夹", "新建文件夹"
                )
            }

            // 设置文件夹对话框的监听器，处理用户点击确定按钮的事件
            fragment.addFoldDialog!!.setListener(object : InputDialog.OnConfirmListener {
                // This annotation only silences a lint check on indentation and has no effect at
                // runtime.
                @SuppressLint("SuspiciousIndentation")
                override fun onConfirm(content: String) {
                    // 如果当前阶段为第一阶段（根目录）
                    if (fragment.level == 0) {
                        // 创建新的文档项对象，设置为文件夹
                        val folder = DocumentItem()
                        // creatTime is the field OrderComparator compares, so folders made later
                        // sort after earlier ones under that comparator.
                        folder.isFolder = true
                        folder.title = content
                        folder.creatTime = System.currentTimeMillis()
                        folder.level = 0  // 根目录层级

                        // 通过 ViewModel 插入新文件夹
                        fragment.mViewModel.insertFile(folder, "complate_insert_flod")
                        // The folder joins folderDatas only once the insert returns its id, so it
                        // never appears without an id.
                        fragment.mViewModel.status
                            .observeOnce(fragment, object : Observer<String?> {
                                // observeOnce delivers a single status emission, and this body
                                // runs for whatever value arrives; sortType 0 puts the folder
                                // first, and any other sortType puts it last.
                                override fun onChanged(id: String?) {
                                    // The store has given the folder its row id.

                                    // 根据排序设置将新文件夹添加到数据列表
                                    if (fragment.sortType != 0) {
                                        // 正序：添加到末尾
                                        fragment.folderDatas.add(folder)
                                    } else {
                                        // 倒序：添加到开头
                                        fragment.folderDatas.add(0, folder)
                                    }

                                    // 刷新数据并更新适配器
                                    fragment.getCurrentData()
                                    // The whole adapter is notified because no single changed
                                    // position is reported.
                                    fragment.adapter.notifyDataSetChanged()
                                }
                            })
                    }
                    // 如果当前阶段为第二阶段（子目录）
                    else if (fragment.level == 1) {
                        // 创建新的文档项对象，设置为文件夹
                        val folder = DocumentItem()
                        // Unlike the root branch, the folder enters childDatas at once, before any
                        // store call, because it is saved only through the parent's childJson.
                        folder.isFolder = true
                        folder.title = content
                        folder.creatTime = System.currentTimeMillis()
                        folder.level = 1  // 子目录层级

                        // 根据排序设置将新文件夹添加到子数据列表
                        if (fragment.sortType != 0) {
                            // 正序：添加到末尾
                            fragment.childDatas.add(folder)
                        } else {
                            // 倒序：添加到开头
                            fragment.childDatas.add(0, folder)
                        }

                        // 将子数据转换为JSON字符串并更新父项目
                        val gson = Gson()
                        // foldPosition must index the parent in folderDatas whose children
                        // childDatas holds.
                        val itemParent = fragment.folderDatas[fragment.foldPosition]
                        // The whole childDatas list is serialized, so childJson is replaced rather
                        // than appended; for example, three existing children plus this folder
                        // give a four-element JSON array.
                        itemParent.childJson = gson.toJson(fragment.childDatas)

                        // 通过 ViewModel 更新父项目
                        fragment.mViewModel.updateFile(
                            fragment.folderDatas[fragment.foldPosition],
                            "complate_update_fold"
                        )
                        // If the first emission after this point carries a different tag, the
                        // observer is still used up and no redraw happens.
                        fragment.mViewModel.status
                            .observeOnce(fragment, object : Observer<String?> {
                                override fun onChanged(result: String?) {
                                    // 当文件夹更新完成时，刷新数据并更新适配器
                                    if (result == "complate_update_fold") {
                                        // Redraws only for the tag passed to updateFile above;
                                        // other results are ignored.
                                        fragment.getCurrentData()
                                        // As in the root branch, the list is redrawn in full after
                                        // getCurrentData.
                                        fragment.adapter.notifyDataSetChanged()
                                    }
                                }
                            })
                    }
                }
            })

            // 显示文件夹创建对话框，设置标题和提示文本
            fragment.addFoldDialog!!.show()
            // The title and prompt texts are set again after show on every click, so a reused
            // dialog opens with the same labels.
            fragment.addFoldDialog!!
                .updateViews("新建文件夹", "新建文件夹", "")
        }
    }
}
