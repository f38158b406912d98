package app.document.list

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data.model.FileItem
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.ui.photo.PhotoDetailActivity2
import com.torvefen.wweer.wercm.PhotoPreviewActivity

/**
 * FileItem点击任务
 */
internal class PhotoItemClickTask(
    private val pageFragment: PhotoPageFragment,
    private val position: Int

) : () -> Unit {
    /**
     * Lets the task be passed wherever a () -> Unit callback is expected.
     */
    override fun invoke() {
        handleClick()
    }

    fun handleClick() {
        val f = pageFragment.documentFragment
        val file = f.photoList[position]
        // Types 3 to 8 open a preview straight away. Every other type is browsed as a folder
        // level.
        if (file.type == 3 || file.type == 4 || file.type == 6 || file.type == 5 || file.type == 7 || file.type == 8) {
            // A null or empty imagesJson makes the click do nothing.
            if (!f.photoList[position].imagesJson.isNullOrEmpty()) {
                val folderItems = ArrayList<String>()
                val todoType = StringListTypeToken2().type
                val json = f.photoList[position].imagesJson
                // The TypeToken keeps the List<String> element type, which erasure would drop at
                // runtime.
                val dir: List<String> = Gson().fromJson(json, todoType)
                for (todoDir in 0..<dir.size) {
                    folderItems.add(dir[todoDir])
                }
                // time!! throws NullPointerException when the item has no time.
                val p = Photo(
                    folderItems,
                    f.titleFor(f.photoList[position].type),
                    f.photoList[position].path,
                    f.photoList[position].name,
                    f.tabIndex,
                    f.photoList[position].time!!
                )
                f.startActivity(
                    Intent(f.requireActivity(), PhotoPreviewActivity::class.java)
                        .putExtra("photos", p)
                )
            }
        } else {
            // Positions outside the current list are ignored.
            if (f.photoList.size > position) {
                f.photoAdapter.setLoading(false)
                // tabIndex is the browsing depth: 0 is the top level, 1 a folder, 2 a subfolder.
                if (f.tabIndex == 0) {
                    f.enterFolder(position)
                } else if (f.tabIndex == 1) {
                    f.enterSubFolder(position)
                }
                // Items with children go down one level. Other items open the detail screen.
                if (f.photoList[position].hasChildren) {
                    f.requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                        View.VISIBLE
                    if (f.tabIndex == 0) {
                        f.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                            .visibility = View.VISIBLE
                        if (f.photoList[position].hasChildren) {
                            val todoType = PhotoListTypeToken().type
                            val gson = Gson()
                            // At level 0 the children come from the entry at selectedIndex and
                            // replace photoList. With no children JSON the list becomes empty.
                            val json = f.photoList[f.selectedIndex].childrenJson
                            if (!json.isNullOrEmpty()) {
                                val dir: MutableList<FileItem> = gson.fromJson(json, todoType)
                                f.photoList = dir
                            } else {
                                f.photoList = ArrayList()
                            }
                        }
                        f.tabIndex = 1
                        f.refreshSelection()
                        f.photoAdapter.update(f.photoList)
                    } else if (f.tabIndex == 1) {
                        f.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                            .visibility = View.GONE
                        // At level 1 the children go into childList, and photoList stays as shown.
                        if (f.photoList[position].hasChildren) {
                            val todoType = FolderListTypeToken().type
                            val gson = Gson()
                            val json =
                                f.photoList[position].childrenJson
                            if (!json.isNullOrEmpty()) {
                                val dir: MutableList<FileItem> = gson.fromJson(json, todoType)
                                f.childList = dir
                            } else {
                                f.childList = ArrayList()
                            }
                        }
                        f.tabIndex = 2
                    }
                    f.refreshSelection()
                    f.photoAdapter.update(f.photoList)
                } else {
                    if (!f.photoList[position].imagesJson.isNullOrEmpty()) {
                        val folderItems = ArrayList<String>()
                        val todoType = object : TypeToken<List<String?>?>() {
                        }.type
                        val json = f.photoList[position].imagesJson
                        val dir: List<String> = Gson().fromJson(json, todoType)
                        for (todoDir in 0..<dir.size) {
                            folderItems.add(dir[todoDir])
                        }
                        val p = Photo(
                            folderItems,
                            f.titleFor(f.photoList[position].type),
                            f.photoList[position].path,
                            f.photoList[position].name,
                            f.tabIndex,
                            f.photoList[position].time!!
                        )
                        var id: Int
                        // At level 0 the id follows the clicked position. Deeper levels take it
                        // from selectedIndex.
                        id = if (f.tabIndex == 0) {
                            f.displayItems[position].fileId
                        } else {
                            f.displayItems[f.selectedIndex].fileId
                        }
                        f.startActivity(
                            Intent(f.requireActivity(), PhotoDetailActivity2::class.java)
                                .putExtra("id", id)
                                .putExtra("photos", p)
                        )
                    }
                }
                // Any in-range folder click hides the action, search and file bars and shows the
                // plain top bar.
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
