/*
 * Deletes from the photo detail screen, working on the activity's state through with(activity).
 * fileIndex decides between removing a whole entry and removing only the chosen pages. mode says
 * how deep the shown item sits: currentFile itself (0), an entry of childDatas (1), or an entry of
 * childTwoDatas inside it (2). Changes are written back by re-serialising the nested lists into
 * JSON strings. They are then handed to the presenter with a tag, and a callback observes
 * presenter.resultText for the outcome.
 */
package com.app.ui.photo

import app.login.session.PermissionHelper
import app.util.network.ClickHelper.OnClickAction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

    /**
     * 删除
     */
class DeleteListener(val activity: PhotoDetailActivity2) : OnClickAction {
        /**
         * All the work is in the block handed to PermissionHelper.requestPermission; nothing is
         * deleted before that block runs.
         */
        override fun perform() = with(activity) {
            PermissionHelper.requestPermission(activity) {
                // With no photo loaded, the click does nothing.
                if (photo != null) {
                    // A fileIndex equal to photoItems.size points one past the last image, so it
                    // selects the whole group; any smaller index selects single images instead.
                    if(fileIndex==photoItems.size) {
                        //删除整组
                        if (mode == 0 && currentFile.creatTime ==photo!!.creatTime) {
                            // Mode 0 deletes the whole record, tagged delete_all. If its creatTime
                            // does not match the loaded photo's, mode 0 falls into the else
                            // branch, where neither mode 1 nor mode 2 matches, so nothing happens.
                            presenter.deleteFile(currentFile,"delete_all")
                            // The callback is registered only after the delete request has been
                            // issued.
                            presenter.resultText.observe(activity, DeleteAllCallback(this))
                        } else {
                            //删除孙子页面
                            if (mode == 1) {
                                // If childIndex is out of range, nothing is removed and nothing is
                                // uploaded.
                                if (childDatas.size>childIndex) {
                                    // This is the whole-entry delete at level one. The entry
                                    // leaves childDatas and the list is saved back as
                                    // currentFile's fileDaoBeans, so the parent record is updated
                                    // rather than deleted.
                                    childDatas.removeAt(childIndex)
                                    val gson = Gson()
                                    currentFile.fileDaoBeans = gson.toJson(childDatas)
                                    presenter.updateFile(currentFile, "delete_iamge")
                                    presenter.resultText.observe(
                                        activity,
                                        DeleteFinishCallback(this)
                                    )
                                }
                            } else if (mode == 2) {
                                // This is the whole-entry delete at level two: one entry leaves
                                // childTwoDatas, and both JSON layers are rebuilt before the
                                // update.
                                if (childTwoDatas.size>childTwoIndex) {
                                    val gson = Gson()
                                    childTwoDatas.removeAt(childTwoIndex)
                                    // The level-two JSON is written into the parent entry before
                                    // childDatas is serialized, so currentFile carries the change.
                                    childDatas[childIndex].fileDaoBeans = gson.toJson(childTwoDatas)
                                    currentFile.fileDaoBeans = gson.toJson(childDatas)
                                    presenter.updateFile(currentFile, "delete_iamge")
                                    presenter.resultText.observe(
                                        activity,
                                        DeleteResultCallback(this)
                                    )
                                }
                            }
                        }

                    }else{
                        //删除子项
                        if (mode == 0) {
                            if (!currentFile.images.isNullOrEmpty()) {
                                // The anonymous subclass keeps the generic type, so Gson builds a
                                // MutableList<String> that removeAt can change.
                                val typeToken = object : TypeToken<MutableList<String>>() {}.type
                                val gson = Gson()
                                // items is the stored list of image paths; the loop below removes
                                // from it and from photo.paths together.
                                val items = gson.fromJson<MutableList<String>>(currentFile.images, typeToken)
                                // This walks backwards so removing an entry from paths never
                                // shifts an index still to be visited. photoItems is read at the
                                // same index, so it must line up with paths one to one.
                                for (index in photo!!.paths!!.size-1 downTo 0) {
                                    // Worked example: paths is [a, b, c] with pages 0 and 2
                                    // chosen, and items is [a, b, c, a]. Index 2 finds c at i 2,
                                    // leaving items [a, b, a] and paths [a, b]. Index 1 is
                                    // skipped. Index 0 finds a at i 2, leaving items [a, b] and
                                    // paths [b]. Of duplicate stored copies, the last one goes. A
                                    // chosen page whose path is not in items stays in paths.
                                    if (photoItems[index].isChoose) {
                                        // This also walks backwards; one stored copy of the
                                        // chosen page goes, as the page goes once from paths.
                                        for (i in items.size-1 downTo 0) {
                                            if (photoItems[index].path!! == items[i]) {
                                                items.removeAt(i)
                                                photo!!.paths!!.removeAt(index)
                                                break
                                            }
                                        }
                                    }
                                }
                                // Only the in-memory record changes here; the presenter's
                                // updateFile below is what sends it on.
                                currentFile.images = gson.toJson(items)
                            }
                        } else if (mode == 1) {
                            //删除子img子项
                            if (childDatas.size>childIndex) {
                                // Mode 1 edits the image list of one childDatas entry. An
                                // out-of-range childIndex or an empty list leaves the record as it
                                // is, yet the update below still goes out.
                                if (!childDatas[childIndex].images.isNullOrEmpty()) {
                                    val typeToken =
                                        object : TypeToken<MutableList<String>>() {}.type
                                    val gson = Gson()
                                    val items =
                                        gson.fromJson<MutableList<String>>(
                                            childDatas[childIndex].images,
                                            typeToken
                                        )
                                    // This is the same backward walk as in mode 0, run against
                                    // this entry's image list.
                                    for (index in photo!!.paths!!.size-1 downTo 0) {
                                        if (photoItems[index].isChoose) {
                                            for (i in items.size-1 downTo 0) {
                                                if (photoItems[index].path!! == items[i]) {
                                                    items.removeAt(i)
                                                    photo!!.paths!!.removeAt(index)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    childDatas[childIndex].images = gson.toJson(items)
                                    // The entry's new images string is folded into the outer JSON
                                    // so that the change reaches currentFile.
                                    currentFile.fileDaoBeans = gson.toJson(childDatas)
                                }
                            }
                        } else if (mode == 2) {
                            // Mode 2 does the same on one childTwoDatas entry, two levels down.
                            if(childTwoDatas.size>childTwoIndex) {
                                if (!childTwoDatas[childTwoIndex].images.isNullOrEmpty()) {
                                    val typeToken =
                                        object : TypeToken<MutableList<String>>() {}.type
                                    val gson = Gson()
                                    val items =
                                        gson.fromJson<MutableList<String>>(
                                            childTwoDatas[childTwoIndex].images,
                                            typeToken
                                        )
                                    for (index in photo!!.paths!!.size-1 downTo 0) {
                                        if (photoItems[index].isChoose) {
                                            for (i in items.size-1 downTo 0) {
                                                if (photoItems[index].path!! == items[i]) {
                                                    items.removeAt(i)
                                                    photo!!.paths!!.removeAt(index)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    childTwoDatas[childTwoIndex].images = gson.toJson(items)
                                    // Saving works from the inside out. The level-two list goes
                                    // into its parent entry first, then the whole childDatas list
                                    // into currentFile. Reversing the order would save the outer
                                    // JSON without the inner change.
                                    childDatas[childIndex].fileDaoBeans = gson.toJson(childTwoDatas)
                                    currentFile.fileDaoBeans = gson.toJson(childDatas)

                                }
                            }
                        }
                        // This upload runs for modes 0, 1 and 2 even when the images list was
                        // empty and nothing was removed.
                        presenter.updateFile(currentFile, "delete_iamge")
                        // The delete_iamge tag is shared by every partial delete. DeleteTask
                        // observes resultText with the activity as owner, and a new observer is
                        // added on each click.
                        presenter.resultText.observe(activity, DeleteTask(this))
                    }

                }
            }
        }
    }
