/*
 * Handles a tap on one entry of the document list fragment by reading and updating that fragment's
 * current data, level and position fields. An entry whose type is 3 through 8 opens
 * PhotoPreviewActivity with its image paths, decoded from JSON. Any other entry either opens a
 * folder or opens PhotoDetailActivity2. Opening a folder decodes its fileDaoBeans JSON into
 * childDatas or childTwoDatas and moves level from 0 to 1 or from 1 to 2. At the end, the
 * fragment's bars are switched to the plain top bar.
 */
package app.document.list

import android.content.Intent
import com.app.ui.photo.PhotoDetailActivity2
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.bean.FileItem
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvefen.wweer.wercm.PhotoPreviewActivity
import scanner.ui.main.document.DocumentListFragment as PhotoPageFragment

/**
 * FileItem点击任务
 */
internal class PhotoItemClickTask(
    private val pageFragment: PhotoPageFragment,
    private val position: Int

) : () -> Unit {
    /**
     * Lets the task be passed wherever a no-argument callback is expected; the work itself is in
     * handleClick.
     */
    override fun invoke() {
        handleClick()
    }

    fun handleClick() {
        val f = pageFragment
        val file = f.getCurrentData()[position]
        // The entry's type alone picks the branch: types 3 through 8 go to the preview screen, and
        // every other value takes the folder or detail path.
        if (file.type == 3 || file.type == 4 || file.type == 6 || file.type == 5 || file.type == 7 || file.type == 8) {
            // If the images JSON is null or empty, the tap does nothing for these types: no screen
            // opens and the fragment's state is not touched.
            if (!f.getCurrentData()[position].images.isNullOrEmpty()) {
                val folderItems = ArrayList<String>()
                val listType = StringListTypeToken2().type
                val json = f.getCurrentData()[position].images
                // Gson decodes the images JSON into path strings, using the generic type captured
                // by StringListTypeToken2.
                val paths: List<String> = Gson().fromJson(json, listType)
                for (i in 0..<paths.size) {
                    folderItems.add(paths[i])
                }
                // The Photo extra carries the paths, the type mapped by getType, the title,
                // cardType, the current level and creatTime.
                val p = Photo(
                    folderItems,
                    f.getType(f.getCurrentData()[position].type),
                    f.getCurrentData()[position].title,
                    f.getCurrentData()[position].cardType,
                    f.level,
                    f.getCurrentData()[position].creatTime
                )
                f.startActivity(
                    Intent(f.requireActivity(), PhotoPreviewActivity::class.java)
                        .putExtra("photos", p)
                )
            }
        } else {
            // An index at or past the end of getCurrentData leaves everything below unchanged,
            // including the bar visibility.
            if (f.getCurrentData().size > position) {
                // Clears any selection before the list contents or the screen change.
                f.adapter.selectAll(false)
                // The tapped index is stored by depth: foldPosition at level 0 and childPosition
                // at level 1. At level 2 neither is written.
                if (f.level == 0) {
                    f.foldPosition = position
                } else if (f.level == 1) {
                    f.childPosition = position
                }
                if (f.getCurrentData()[position].isFolder) {
                    f.requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                        View.VISIBLE
                    // Level only advances from 0 to 1 or from 1 to 2. A folder tapped at level 2
                    // changes no data and no level, but the back label is shown and setList still
                    // runs.
                    if (f.level == 0) {
                        f.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                            .visibility = View.VISIBLE
                        if (f.getCurrentData()[position].isFolder) {
                            val listType = PhotoListTypeToken().type
                            val gson = Gson()
                            // At level 0 the children come from the entry at foldPosition and
                            // become childDatas. With no children JSON the list becomes empty.
                            val json = f.folderDatas[f.foldPosition].fileDaoBeans
                            if (!json.isNullOrEmpty()) {
                                val children: MutableList<FileItem> = gson.fromJson(json, listType)
                                f.childDatas = children
                            } else {
                                f.childDatas = ArrayList()
                            }
                        }
                        // level is raised after childDatas is filled, so both are in place before
                        // setList reads getCurrentData.
                        f.level = 1
                    } else if (f.level == 1) {
                        f.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                            .visibility = View.GONE
                        // At level 1 the children go into childTwoDatas.
                        if (f.getCurrentData()[position].isFolder) {
                            val listType = FolderListTypeToken().type
                            val gson = Gson()
                            val json =
                                f.getCurrentData()[position].fileDaoBeans
                            if (!json.isNullOrEmpty()) {
                                val children: MutableList<FileItem> = gson.fromJson(json, listType)
                                f.childTwoDatas = children
                            } else {
                                f.childTwoDatas = ArrayList()
                            }
                        }
                        f.level = 2
                    }
                    // This runs after level has changed, so getCurrentData is read with the new
                    // level.
                    f.adapter.setList(f.getCurrentData())
                } else {
                    if (!f.getCurrentData()[position].images.isNullOrEmpty()) {
                        val folderItems = ArrayList<String>()
                        // Captures the same List<String?> type as StringListTypeToken2, here
                        // through an anonymous subclass.
                        val listType = object : TypeToken<List<String?>?>() {
                        }.type
                        val json = f.getCurrentData()[position].images
                        val paths: List<String> = Gson().fromJson(json, listType)
                        for (i in 0..<paths.size) {
                            folderItems.add(paths[i])
                        }
                        val p = Photo(
                            folderItems,
                            f.getType(f.getCurrentData()[position].type),
                            f.getCurrentData()[position].title,
                            f.getCurrentData()[position].cardType,
                            f.level,
                            f.getCurrentData()[position].creatTime
                        )
                        // At level 0 the id follows the clicked position. Deeper levels take it
                        // from foldPosition.
                        val id = if (f.level == 0) {
                            f.folderDatas[position].id
                        } else {
                            f.folderDatas[f.foldPosition].id
                        }
                        // Both the id and the Photo go to PhotoDetailActivity2; level and the
                        // stored positions are not changed on this path.
                        f.startActivity(
                            Intent(f.requireActivity(), PhotoDetailActivity2::class.java)
                                .putExtra("id", id)
                                .putExtra("photos", p)
                        )
                    }
                }
                // These four visibility changes run for every in-range tap outside types 3 to 8,
                // folder or not, even when no screen opens.
                f.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                    View.GONE
                f.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                f.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                    View.GONE
                f.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            }
        }
    }

}
