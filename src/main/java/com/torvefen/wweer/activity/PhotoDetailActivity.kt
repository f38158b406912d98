/*
 * Shows the images of one scanned document, passed in as a Photo extra, and lets the user
 * batch-delete, edit, add, share, save or rename them. initView reads the intent and wires the
 * buttons, and initData loads the stored FileItem by id through FileViewModel. Depending on level,
 * initData then finds the matching nested record by creatTime and stores its indexes in
 * childPositon and childTwoPositon. Every write follows one pattern: change the record at those
 * indexes, re-serialise the nested lists as JSON up to the top FileItem, call updateFile with a
 * tag string, and observe status for that same tag. Deletes, adds and renames therefore rely on
 * initData's lookup having filled the positions. mAdapter drives the normal preview and adapter
 * drives the selection grid used in batch mode.
 */
package com.torvefen.wweer.activity

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.common.ext.checkPermisssion
import app.login.session.copyFile as copySdcardFile
import com.common.ext.getPermissionExternal
import app.login.session.loadNativeAd as loadGGNative
import app.login.session.loadInterstitialAd as loadInter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.cq.scan.smsm.R
import com.items.bean.PhotoItem as ImageItem
import com.app.bean.FileItem
import com.dddsx.xcdfe.Photo
import com.common.util.PathUtils
import com.eyyun.util.ClickUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.SpUtils
import com.eyyun.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scanner.app.base.BaseVmActivity
import com.torvefen.wweer.ocrphoto.PhotoPreviewActivity
import com.torvefen.wweer.ocrphoto.ScanCameraActivity
import com.torvefen.wweer.ookas.DocumentUtils
import com.lormetec.dialog.FileOptionsDialog
import com.lormetec.dialog.ImageProgressDialog
import com.wuusd.wwefg.PhotoAdapter as ImageAdapter
import com.gallery.adapter.SelectableImageAdapter
import com.app.viewmodel.FileViewModel
import app.ocr.auth.FileSaver

import java.io.File
import java.lang.reflect.Type

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Runs on FileViewModel, which supplies fileBean for the id query and a status LiveData whose
 * string value tells which requested update finished.
 */
class PhotoDetailActivity : BaseVmActivity<FileViewModel>() {

    /**
     * Number of ticked images in batch mode. The delete handler compares it with paths.size to
     * choose between removing the whole record and removing only the ticked paths. Entering batch
     * mode resets it to 0, and select-all sets it to paths.size.
     */
    var isSelectorNumber = 0
    /**
     * The document on screen, read from the "photos" extra. Its paths list is given to mAdapter,
     * and later code changes that list in place before calling notifyDataSetChanged.
     */
    private var photos: Photo? = null

    //0  首页文件夹  1：文件夹里面   2：二级文件夹里面
    private var level = 0

    /**
     * Taken from the matched FileItem's type in initData. isAdd uses it, and it is forwarded to
     * the edit and camera screens.
     */
    var contentType = 0

    //文件id
    private var fileId = 0

    //在二级文件列表中的位置
    var childPositon = 0

    //在三级文件列表中的位置
    var childTwoPositon = 0

    //父级详情
    var fileDaoBean = FileItem()

    //二级文件列表
    var childDatas = mutableListOf<FileItem>()

    //三级文件列表
    var childTwoDatas = mutableListOf<FileItem>()

    /**
     * Selection rows built from photos.paths, one ImageItem per path in the same order. Index i
     * here and index i in photos.paths therefore name the same image when a delete starts.
     */
    var paths: MutableList<ImageItem> = ArrayList()
    /**
     * Taken from the matched FileItem in initData. isAdd checks it only when contentType is 1.
     */
    var cardType: String? = null
    /**
     * Created once by showProgressDialog and reused. It is dismissed when the query or an image
     * update reports back.
     */
    private var progressDialog: ImageProgressDialog? = null

    /**
     * Builds the title bar, reads the intent and registers every click handler. The stored record
     * arrives later, through initData's observer, so handlers that use fileDaoBean or the
     * positions depend on that load.
     */
    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst2", true)
        LayoutUtils.setPaddingSmart(this, findViewById(R.id.rl_title_bar))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_batch).text = "批量"
        // The preview list uses mAdapter, and this is the first access to the lazy property.
        findViewById<RecyclerView>(R.id.rv_preview).adapter = mAdapter
        var intent = intent
        if (intent != null) {
            // Both values come from the launching intent. With no "id" extra, fileId stays 0; with
            // no "photos" extra, photos stays null and the title and list are left unset.
            photos = intent.getParcelableExtra("photos")
            fileId = intent.getIntExtra("id", 0)
            photos?.let {
                // level says where the document lives in the stored tree: 0 is the top record
                // itself, 1 is a child in its fileDaoBeans, and 2 is a grandchild one level
                // deeper.
                level = it.level
                //文件标题
                findViewById<TextView>(R.id.tv_title).text = it.title

                //图片列表
                if (it.paths != null && it.paths!!.isNotEmpty()) {
                    // Only a non-empty list is handed to the preview; an empty or null list leaves
                    // the adapter with no data.
                    mAdapter.setNewInstance(it.paths)
                }
            }
        }
        // One button does two things, chosen by its current text. While it reads 批量 it enters
        // batch mode. Any other text, which is 全选 once batch mode is on, ticks every image.
        findViewById<TextView>(R.id.tv_batch).setOnClickListener {
            val batchLabel = findViewById<TextView>(R.id.tv_batch).text.toString()
            if (batchLabel.trim() == "批量") {
                //进入批量模式，可多选删除图片
                loadInter {
                    // The batch-mode setup below is the callback passed to loadInter.
                    findViewById<RecyclerView>(R.id.rv_select).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_preview).visibility = View.GONE
                    //标题栏显示 取消
                    findViewById<TextView>(R.id.tv_cancel).text = "取消"
                    findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_title).text = "已选择0项"
                    findViewById<TextView>(R.id.tv_batch).text = "全选"
                    //显示删除按钮
                    findViewById<LinearLayout>(R.id.ll_bottom_menu).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                    // Batch mode swaps the visible list to rv_select, backed by the
                    // SelectableImageAdapter, and hides the preview container.
                    findViewById<RecyclerView>(R.id.rv_select).adapter = adapter
                    isSelectorNumber = 0
                    // A fresh list is built each time batch mode is entered, so ticks from an
                    // earlier round do not carry over. For example, three stored paths give three
                    // unticked ImageItems and a count of 0.
                    paths = ArrayList<ImageItem>()
                    photos!!.paths?.let {
                        for (i in 0 until it.size) {
                            var item = ImageItem()
                            item.path = it.get(i)
                            item.isChoose = false
                            item.isShowChoose = false
                            paths.add(item)
                        }
                    }
                    adapter.setNewInstance(paths)
                    // Only taps on the iv_delete child of a row are handled, so each tap toggles
                    // one image's selection.
                    adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                        override fun onItemChildClick(
                            madapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            when (view.id) {
                                R.id.iv_delete -> {
                                    // The count follows the item's isChoose as read after
                                    // updateItems: it adds one when the item is now ticked and
                                    // subtracts one otherwise.
                                    adapter.updateItems(position)
                                    if (paths[position].isChoose) {
                                        isSelectorNumber += 1
                                    } else {
                                        isSelectorNumber -= 1
                                    }
                                    findViewById<TextView>(R.id.tv_title).text =
                                        "已选择图片${isSelectorNumber}张"
                                }
                            }
                        }
                    })
                }
            } else {
                // Select-all makes the count equal paths.size, so a following delete takes the
                // delete-everything branch. For example, 5 images give a count of 5, which equals
                // paths.size.
                isSelectorNumber = paths.size
                findViewById<TextView>(R.id.tv_title).text = "已选择${isSelectorNumber}项"
                adapter.updateAllItems(true)
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Cancel only restores the preview layout. paths and the stored record are left as
            // they are.
            showOld()
        }
        //删除
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_delete), object : ClickUtils.OnEvent {
            // The delete handler compares the tick count with paths.size. An equal count removes
            // the document's whole record; a smaller one removes only the ticked paths from the
            // stored image list.
            override fun onEventClick() {
                loadInter {
                    photos?.let {
                        // When every image is ticked, the document entry is removed rather than
                        // kept with no images. For example, 4 ticked out of 4 lands here.
                        if (isSelectorNumber == paths.size) {
                            //全部图片删除
                            //首页文件夹直接删除
                            if (level == 0 && fileDaoBean.creatTime != null && fileDaoBean.creatTime == it.creatTime) {
                                mViewModel.deleteFile(fileDaoBean, "delete_all")
                                //删除观察者
                                mViewModel.status.observe(this@PhotoDetailActivity, Observer {
                                    if (it == ("delete_all")) {
                                        //刷新首页
                                        SpUtils.set("isrefresh", true)
                                        finish()
                                    }
                                })
                            } else {
                                // At level 1, deleting the document means dropping the child at
                                // childPositon and rewriting the parent's fileDaoBeans JSON. The
                                // size check keeps removeAt within range.
                                if (level == 1) {
                                    //文件夹里面相册
                                    if (childDatas.size > childPositon) {
                                        childDatas.removeAt(childPositon)
                                        val gson = Gson()
                                        fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                                        //更新观察者
                                        mViewModel.updateFile(fileDaoBean, "delete_iamge")
                                        //删除观察者
                                        mViewModel.status.observe(this@PhotoDetailActivity, Observer {
                                            if (it == ("delete_iamge")) {
                                                //刷新首页
                                                SpUtils.set("isrefresh", true)
                                                finish()
                                            }
                                        })
                                    }
                                } else if (level == 2) {
                                    //二级文件夹里面相册
                                    if (childTwoDatas.size > childTwoPositon) {
                                        // At level 2 the grandchild is removed, then both levels
                                        // are re-serialised from the inside out before the single
                                        // updateFile: childTwoDatas into its parent child, then
                                        // childDatas into fileDaoBean.
                                        val gson = Gson()
                                        childTwoDatas.removeAt(childTwoPositon)
                                        childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
                                        fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                                        //更新观察者
                                        mViewModel.updateFile(fileDaoBean, "delete_iamge")
                                        //删除观察者
                                        mViewModel.status.observe(this@PhotoDetailActivity, Observer {
                                            if (it == ("delete_iamge")) {
                                                //刷新首页
                                                SpUtils.set("isrefresh", true)
                                                finish()
                                            }
                                        })
                                    }
                                }
                            }
                        } else {
                            //部分图片删除
                            if (level == 0) {
                                //首页文件夹
                                if (!fileDaoBean.images.isNullOrEmpty()) {
                                    // The stored images field is a JSON array of strings. The
                                    // TypeToken makes Gson return a List<String> rather than a raw
                                    // list.
                                    var type: Type? = object : TypeToken<List<String>>() {}.type
                                    val gson = Gson()
                                    val storedPaths: MutableList<String> = gson.fromJson(fileDaoBean.images, type)
                                    //选中的图片
                                    for (i in photos!!.paths!!.size - 1 downTo 0) {
                                        // Both loops run from the last index down, so removeAt on
                                        // storedPaths and on photos.paths never shifts an index
                                        // still to be visited. paths[i] is read at the same index
                                        // as photos.paths because paths was built from it in
                                        // order.
                                        if (paths[i].isChoose) {
                                            for (j in storedPaths.size - 1 downTo 0) {
                                                // Ticked images are matched to stored entries by
                                                // exact path string. For example, ticking index 1 of
                                                // [a, b, c] removes b from both lists and leaves [a,
                                                // c].
                                                if (paths[i].path!! == storedPaths[j]) {
                                                    storedPaths.removeAt(j)
                                                    photos!!.paths!!.removeAt(i)
                                                }
                                            }
                                        }
                                    }
                                    // Only the stored JSON changes here; the updateFile call after
                                    // the branches is shared by all levels.
                                    fileDaoBean.images = gson.toJson(storedPaths)
                                }

                            } else if (level == 1) {
                                //文件夹里面相册
                                if (childDatas.size > childPositon) {
                                    // At level 1 the same matching runs on the child's own images
                                    // JSON. The changed child is then written back by
                                    // re-serialising all of childDatas into the parent.
                                    if (!childDatas[childPositon].images.isNullOrEmpty()) {
                                        var type: Type? = object : TypeToken<List<String>>() {}.type
                                        val gson = Gson()
                                        val storedPaths: MutableList<String> = gson.fromJson(childDatas[childPositon].images, type)
                                        //选中的图片
                                        for (i in photos!!.paths!!.size - 1 downTo 0) {
                                            if (paths[i].isChoose) {
                                                for (j in storedPaths.size - 1 downTo 0) {
                                                    if (paths[i].path!! == storedPaths[j]) {
                                                        storedPaths.removeAt(j)
                                                        photos!!.paths!!.removeAt(i)
                                                    }
                                                }
                                            }
                                        }
                                        childDatas[childPositon].images = gson.toJson(storedPaths)
                                        fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                                    }
                                }
                            } else if (level == 2) {
                                //二级文件夹里面相册
                                if (childTwoDatas.size > childTwoPositon) {
                                    // At level 2 the matching runs on the grandchild's images. The
                                    // result is then written up two levels: into its child, then
                                    // into the top record.
                                    if (!childTwoDatas[childTwoPositon].images.isNullOrEmpty()) {
                                        var type: Type? = object : TypeToken<List<String>>() {}.type
                                        val gson = Gson()
                                        val storedPaths: MutableList<String> = gson.fromJson(childTwoDatas[childTwoPositon].images, type)
                                        //选中的图片
                                        for (i in photos!!.paths!!.size - 1 downTo 0) {
                                            if (paths[i].isChoose) {
                                                for (j in storedPaths.size - 1 downTo 0) {
                                                    if (paths[i].path!! == storedPaths[j]) {
                                                        storedPaths.removeAt(j)
                                                        photos!!.paths!!.removeAt(i)
                                                    }
                                                }
                                            }
                                        }
                                        childTwoDatas[childTwoPositon].images = gson.toJson(storedPaths)
                                        childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
                                        fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                                    }
                                }

                            }
                            //更新观察者
                            mViewModel.updateFile(fileDaoBean, "delete_iamge")
                            //删除观察者
                            mViewModel.status.observe(this@PhotoDetailActivity, Observer {
                                // After a partial delete the screen stays open. On the tag it
                                // leaves batch mode and redraws the preview from photos.paths,
                                // which the loops above already shortened.
                                if (it == ("delete_iamge")) {
                                    //刷新首页
                                    SpUtils.set("isrefresh", true)
                                    showOld()
                                    mAdapter.notifyDataSetChanged()
                                }
                            })
                        }
                    }
                }


            }

        })
        //编辑图片
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_edit), object : ClickUtils.OnEvent {
            // Edit opens PhotoPreviewActivity with the document and isEdit set, using request code
            // 1008. onActivityResult accepts the answer only with result code 1009.
            override fun onEventClick() {
                loadInter {
                    startActivityForResult(
                        Intent(this@PhotoDetailActivity, PhotoPreviewActivity::class.java).putExtra(
                            "photos",
                            photos
                        ).putExtra("contentType", contentType)
                            .putExtra("cardType", cardType)
                            .putExtra("isEdit", true), 1008
                    )
                }
            }

        })
        //添加
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_add), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter {
                    // Adding is capped at 20 images, and the camera screen is told how many more
                    // it may take. For example, with 17 present, isSelectorqNumber is 3. The
                    // request code is 600, and the result is read only with result code 601.
                    if (photos!!.paths!!.size < 20) {
                        startActivityForResult(
                            Intent(this@PhotoDetailActivity, ScanCameraActivity::class.java).putExtra(
                                "contentType",
                                contentType
                            ).putExtra("isagin", 2)
                                .putExtra("isSelectorqNumber", 20 - photos!!.paths!!.size)
                                .putExtra("cardType", cardType), 600
                        )
                    } else {
                        ToastUtils.showShort("当前已有20张图片，不可继续添加")
                    }
                }
            }
        })
        //分享
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_share), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter {
                    // 弹出文件操作dialog,并且返回选择的位置
                    shareDialog = FileOptionsDialog(this@PhotoDetailActivity, photos!!.title.orEmpty())
                    shareDialog!!.showDialog(supportFragmentManager)
                    shareDialog!!.setOnSelectSaveListener(object : FileOptionsDialog.OnSelectSaveListener {
                        override fun save(position: Int, content: String) {
                            // The chosen position and text go to toPictureComposition inside
                            // checkPermisssion's callback, with getPermissionExternal() as the
                            // permission set and request code 0.
                            this@PhotoDetailActivity.checkPermisssion(getPermissionExternal(), 0) {
                                toPictureComposition(position, content)
                            }
                        }
                    })
                }
            }

        })
        val adContainer = findViewById<FrameLayout>(R.id.fl_ad_container)
        // The native ad is loaded into fl_ad_container after all the handlers are registered.
        loadGGNative(adContainer)
    }

    //0 保存PDF，1 保存到相册，2 分享，3 重命名
    fun toPictureComposition(position: Int, content: String) {
        if (position == 0) {
            saveToLocal(1)
        } else if (position == 1) {
            saveToLocal(2)
        } else if (position == 2) {
            // A single image is opened through the one-File overload. Several images are passed as
            // a list of Files in the order of photos.paths.
            if (photos!!.paths!!.size == 1) {
                DocumentUtils.openFileByApp(this, File(photos!!.paths!!.get(0)))
            } else {
                val files: MutableList<File> = ArrayList()
                for (i in 0 until photos!!.paths!!.size) {
                    files.add(File(photos!!.paths!!.get(i)))
                }
                //分享图片
                DocumentUtils.openFileByApp(this, files)
            }
        } else if (position == 3) {
            updateNameDao(content)
        }
    }

    //保存to 本地
    private fun saveToLocal(type: Int) {
        if (type == 1) {
            // The PDF gets the current milliseconds as its name, for example <millis>.pdf. mkdirs
            // runs before writePdf, so a missing folder exists by the time the file is written.
            val path1 = PathUtils.getRootPath().getPath() + "/" + this.resources.getString(com.qq.e.R.string.app_name)
            val outFile: File = File(path1 + "/" + System.currentTimeMillis() + ".pdf")
            File(path1).mkdirs()
            // Every image goes into the one PDF, written once all pages are in.
            FileSaver.writePdf(outFile, photos!!.paths)
            //如果已经保存完成
            if (outFile.exists()) {
                ToastUtils.showShort("保存本地成功")
            }
        } else if (type == 2) {
            val path1 = PathUtils.getRootPath().getPath() + "/" + this.resources.getString(com.qq.e.R.string.app_name)
            // Each image is copied from its original path to a new file named by the current
            // milliseconds with a .png extension. The folder is checked and created again on every
            // pass.
            for (i in 0 until photos!!.paths!!.size) {
                val dir = File(path1)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val cacheFile = File(path1, System.currentTimeMillis().toString() + ".png")
                copySdcardFile(photos!!.paths!!.get(i), cacheFile.absolutePath)
                // The row records the copy's absolute path and the MIME type image/png.
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, cacheFile.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // Registering the copy in MediaStore and broadcasting a scan lets gallery apps
                // list it. Where MediaStore refuses a row by path, the copy stays saved and the
                // scan lists it.
                try {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } catch (e: Exception) {
                }


                //通知相册刷新
                sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cacheFile.absolutePath))
                )
            }
            // This toast is shown once, after the loop, whatever happened to the individual
            // copies.
            ToastUtils.showShort("保存成功")

        }
    }

    /**
     * Shows the progress dialog, queries the record by fileId, and on each fileBean value works
     * out where the shown document sits in it. A null value means the record no longer exists, so
     * a message is shown and the screen closes.
     */
    override fun initData() {
        //查询当前文件
        showProgressDialog()
        mViewModel.queryFile(fileId)
        mViewModel.fileBean.observe(this, {
            if (it != null) {
                fileDaoBean = it
                if (level == 0) {
                    // At level 0 the loaded record is the document itself, so its own type and
                    // cardType are used.
                    contentType = fileDaoBean.type
                    cardType = fileDaoBean.cardType
                } else if (level == 1) {
                    val gson = Gson()
                    // fileDaoBeans holds the children as a JSON array of FileItem. Null or empty
                    // JSON gives an empty list, and the search loop is skipped.
                    var type: Type? = object : TypeToken<List<FileItem>>() {}.type
                    if (!fileDaoBean.fileDaoBeans.isNullOrEmpty()) {
                        childDatas = gson.fromJson(fileDaoBean.fileDaoBeans, type)
                    } else {
                        childDatas = ArrayList<FileItem>()
                    }
                    if (childDatas.size > 0) {
                        for (i in 0 until childDatas.size) {
                            // The child is found by matching creatTime with the passed Photo, and
                            // the first match wins. With no match, childPositon keeps its earlier
                            // value (0 at first) and contentType and cardType are left unchanged.
                            if (childDatas[i].creatTime == photos!!.creatTime) {
                                childPositon = i
                                contentType = childDatas[i].type
                                cardType = childDatas[i].cardType
                                break
                            }
                        }
                    }
                } else if (level == 2) {
                    val gson = Gson()
                    var type: Type? = object : TypeToken<List<FileItem>>() {}.type
                    if (!fileDaoBean.fileDaoBeans.isNullOrEmpty()) {
                        childDatas = gson.fromJson(fileDaoBean.fileDaoBeans, type)
                    } else {
                        childDatas = ArrayList<FileItem>()
                    }
                    if (childDatas.size > 0) {
                        // The label lets the inner match leave both loops at once. It records the
                        // child index and the grandchild index together.
                        outer@ for (i in 0 until childDatas.size) {
                            if (!childDatas[i].fileDaoBeans.isNullOrEmpty()) {
                                // childTwoDatas is read for each child that has nested JSON, and
                                // the break below leaves both loops at the first match.
                                childTwoDatas = gson.fromJson(childDatas[i].fileDaoBeans, type)
                            }
                            if (childTwoDatas.size > 0) {
                                for (j in 0 until childTwoDatas.size) {
                                    if (childTwoDatas[j].creatTime == photos!!.creatTime) {
                                        // Both indexes are kept so later writes can re-serialise
                                        // from grandchild to child to top record.
                                        childPositon = i
                                        childTwoPositon = j
                                        contentType = childTwoDatas[j].type
                                        cardType = childTwoDatas[j].cardType
                                        break@outer
                                    }
                                }

                            }
                        }
                    }
                }
                // isAdd runs here because it needs the contentType and cardType just resolved.
                if (isAdd()) {
                    findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                }
                progressDialog?.dismiss()
            } else {
                progressDialog?.dismiss()
                ToastUtils.showShort("当前文件已被删除")
                finish()
            }
        })
    }

    /**
     * Returns true only when there are fewer than 20 images and either contentType is 0, or
     * contentType is 1 with one of the five listed card types. For example, contentType 1 with 银行卡
     * and 19 images gives true, and 20 images gives false. Every other contentType gives false.
     */
    private fun isAdd(): Boolean {
        //新建的文件或卡证类扫描件可继续添加图片，20张已达上限不允许添加了
        when (contentType) {
            0 -> {
                if (photos!!.paths!!.size < 20) {
                    return true
                }
            }
            1 -> {
                when (cardType) {
                    "卡证", "护照", "户口本", "银行卡", "驾驶证" -> {
                        if (photos!!.paths!!.size < 20) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }


    /**
     * Selection-mode adapter, built on first use.
     */
    val adapter: SelectableImageAdapter by lazy {
        //普通选择模式
        SelectableImageAdapter(this)
    }
    /**
     * Preview adapter, built on first use in initView.
     */
    val mAdapter: ImageAdapter by lazy {
        //普通预览模式
        ImageAdapter(this)
    }

    /**
     * Handles two results: add from the camera (600/601) and edit (1008/1009). The whole body sits
     * in a try with an empty catch, so an exception such as a missing extra ends handling with no
     * message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601) {
                if (data != null) {
                    val photos2 =
                        data.getParcelableExtra<Photo>("photos")
                    // New paths from the camera go after the existing ones. The full list is then
                    // copied into photoPaths and saved, not only the new entries.
                    photos!!.paths!!.addAll(photos2!!.paths!!)
                    mAdapter.notifyDataSetChanged()
                    photos?.let {
                        showProgressDialog()
                        var photoPaths = mutableListOf<String>()
                        for (i in 0 until it.paths!!.size) {
                            photoPaths.add(it.paths!![i])
                        }
                        updateDaoImage(photoPaths)
                        // Reaching exactly 20 after an add hides the add button. For example, 17
                        // existing plus 3 new gives 20.
                        if (photoPaths.size == 20) {
                            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                        }
                    }

                }
            }
            if (requestCode == 1008 && resultCode == 1009) {
                //编辑后返回
                if (data != null) {
                    val photos2 =
                        data.getParcelableExtra<Photo>("photos")
                    // An edit replaces the list instead of appending to it. photos.paths becomes a
                    // new ArrayList holding the edited paths, and the preview is given that new
                    // list.
                    photos!!.paths = ArrayList()
                    photos!!.paths!!.addAll(photos2!!.paths!!)
                    mAdapter.setNewInstance(photos!!.paths)
                    photos?.let {
                        showProgressDialog()
                        var photoPaths = mutableListOf<String>()
                        for (i in 0 until it.paths!!.size) {
                            photoPaths.add(it.paths!![i])
                        }
                        updateDaoImage(photoPaths)
                    }

                }
            }
        } catch (e: java.lang.Exception) {
        }

    }

    /**
     * Saves the full image list as JSON into the record at the current level, re-serialising the
     * parent lists upward before updating. For example, at level 2 with [x, y]:
     * childTwoDatas[childTwoPositon].images becomes ["x","y"], then
     * childDatas[childPositon].fileDaoBeans and fileDaoBean.fileDaoBeans are rewritten. If an
     * index is out of range, nothing is saved.
     */
    private fun updateDaoImage(iamges: MutableList<String>) {
        if (level == 0) {
            //首页文件夹
            val gson = Gson()
            fileDaoBean.images = gson.toJson(iamges)
            updateImagesAction(fileDaoBean)
        } else if (level == 1) {
            //文件夹里面相册
            if (childDatas.size > childPositon) {
                val gson = Gson()
                childDatas[childPositon].images = gson.toJson(iamges)
                fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                updateImagesAction(fileDaoBean)
            }
        } else if (level == 2) {
            if (childTwoDatas.size > childTwoPositon) {
                if (childDatas.size > childPositon) {
                    //二级文件夹里面相册
                    val gson = Gson()
                    childTwoDatas[childTwoPositon].images = gson.toJson(iamges)
                    childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
                    fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                    updateImagesAction(fileDaoBean)
                }
            }
        }
    }

    /**
     * Sends the top-level record with the tag complate_update_images. When status reports that
     * tag, it sets isrefresh, dismisses the progress dialog and refreshes the selection adapter.
     */
    private fun updateImagesAction(photoDaoBean: FileItem) {
        //更新观察者
        mViewModel.updateFile(photoDaoBean, "complate_update_images")
        mViewModel.status.observe(this@PhotoDetailActivity, Observer {
            if (it == ("complate_update_images")) {
                //刷新首页
                SpUtils.set("isrefresh", true)
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Renames the record at the current level. The in-memory photos title and the title bar change
     * only once status reports complate_update_name.
     */
    private fun updateNameDao(content: String) {
        if (level == 0) {
            //首页
            fileDaoBean.title = content
            //更新观察者
            mViewModel.updateFile(fileDaoBean, "complate_update_name")
            mViewModel.status.observe(this@PhotoDetailActivity, Observer {
                if (it == ("complate_update_name")) {
                    SpUtils.set("isrefresh", true)
                    photos!!.title = content
                    findViewById<TextView>(R.id.tv_title).text = content
                }
            })
        } else if (level == 1) {
            //文件夹
            if (childDatas.size > childPositon) {
                val gson = Gson()
                // At level 1 only the child's title changes, and the top record's own title is
                // kept. The change is saved by re-serialising childDatas into the parent.
                childDatas[childPositon].title = content
                fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                //更新观察者
                mViewModel.updateFile(fileDaoBean, "complate_update_name")
                mViewModel.status.observe(this@PhotoDetailActivity, Observer {
                    if (it == ("complate_update_name")) {
                        //刷新首页
                        SpUtils.set("isrefresh", true)
                        photos!!.title = content
                        findViewById<TextView>(R.id.tv_title).text = content
                    }
                })
            }
        } else if (level == 2) {
            //二级文件夹
            if (childTwoDatas.size > childTwoPositon) {
                if (childDatas.size > childPositon) {
                    // At level 2 the grandchild's title changes, then both nested lists are
                    // re-serialised upward in the same order used for image updates.
                    childTwoDatas[childTwoPositon].title = content
                    val gson = Gson()
                    childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
                    fileDaoBean.fileDaoBeans = gson.toJson(childDatas)
                    //更新观察者
                    mViewModel.updateFile(fileDaoBean, "complate_update_name")
                    mViewModel.status.observe(this@PhotoDetailActivity, Observer {
                        if (it == ("complate_update_name")) {
                            //刷新首页
                            SpUtils.set("isrefresh", true)
                            photos!!.title = content
                            findViewById<TextView>(R.id.tv_title).text = content

                        }
                    })
                }
            }
        }

    }

    /**
     * Holds the most recent share dialog so its save listener can be set after showDialog.
     */
    var shareDialog: FileOptionsDialog? = null
    //退出批量模式
    fun showOld() {
        // Leaves batch mode by restoring the title bar, the bottom menu and the preview list. The
        // title comes from photos.title. paths and the tick count are left as they are; both are
        // rebuilt the next time batch mode is entered.
        findViewById<TextView>(R.id.tv_cancel).text = ""
        findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = photos!!.title
        findViewById<TextView>(R.id.tv_batch).text = "批量"
        //显示底部菜单
        findViewById<LinearLayout>(R.id.ll_bottom_menu).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_select).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_preview).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun showProgressDialog() {
        // One dialog instance is created on first need and shown again on each later call.
        if (progressDialog == null) {
            progressDialog = ImageProgressDialog(this, 1)
        }
        progressDialog!!.showDialog(supportFragmentManager)
    }


    /**
     * The view model is obtained through Koin's getViewModel for this activity.
     */
    override fun initVM(): FileViewModel = getViewModel<FileViewModel>()

    override fun setLayoutId(): Int = R.layout.activity_photo_detail

    /**
     * Empty; status and fileBean observers are registered in initData and at the point where each
     * update is started.
     */
    override fun startObserve() {

    }

}
