/*
 * Shows one stored document's page images and lets the user add or replace pages, rename the
 * document, open it in another app, or export it as a PDF or as separate PNG copies. initViews
 * reads the Photo and file id from the intent and turns the photo's level into mode. loadData then
 * fetches the stored FileBean and, for modes 1 and 2, parses its nested JSON lists to find the
 * entry whose creatTime matches the photo. updateName and saveImages later write through the
 * indices found there, re-serialising each inner list into its parent before sending the whole
 * top-level record to the view model. Completion arrives on the view model's resultText LiveData,
 * matched by a tag string, and sets the "isrefresh" flag in AppConfig.
 */
package com.app.ui.photo

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cq.scan.smsm.R
import com.items.bean.PhotoItem
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvefen.wweer.kkkkj.BaseActivity
import com.velravio.OcrViewModel
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import app.login.session.copyFile
import app.login.session.loadNativeAd
import app.util.network.AppConfig
import app.util.network.ClickHelper
import common.tools.util.SortDialogBase
import com.common.util.PathUtils as PathUtil
import com.eyyun.util.ToastUtils as ToastUtil
import com.app.bean.FileItem as FileBean
import com.gallery.adapter.SelectableImageAdapter
import com.wuusd.wwefg.PhotoAdapter
import com.torvefen.wweer.ookas.DocumentUtils
import app.ocr.auth.FileSaver
import app.export.dialog.ExportDialogFragment
import app.export.dialog.LoadingDialog2
import app.export.dialog.PermissionSettingDialog

/**
 * The type argument fixes the view model to OcrViewModel, which createPresenter returns and the
 * code reaches as presenter.
 */
class PhotoDetailActivity2 : BaseActivity<OcrViewModel>() {
    var exportDialog: ExportDialogFragment? = null
    /**
     * Created on first use by findViewCached; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Nesting depth of the shown photo within the stored record: 0 is the record itself, 1 is an
     * entry of currentFile.fileDaoBeans, and 2 is an entry one level below that.
     */
    var mode = 0
    /**
     * Position of the matching entry in childTwoDatas for mode 2; it stays at its previous value,
     * initially 0, when no entry matches.
     */
    var childTwoIndex = 0
    /**
     * Comes from the "photos" intent extra; its paths are the pages that photoAdapter shows. Most
     * methods dereference it with !!, so it must be non-null once initViews has run.
     */
    var photo: Photo? = null
    /**
     * Together with photoTypeName, this decides in isPhotoFullCheck whether the add button is
     * offered.
     */
    var photoType = 0
    private var permissionDialog: PermissionSettingDialog? = null
    var fileIndex = 0
     var photoTypeName:String?=null
    /**
     * Read from the "id" extra, defaulting to 0, and passed to getPhotos in loadData.
     */
    private var fileId = 0
    private var loadingDialog2: LoadingDialog2? = null
    /**
     * Top-level stored record. It is replaced by loadData's result, and every rename or image save
     * sends this whole object to updateFile, even when only a nested entry changed.
     */
    var currentFile = FileBean()
    /**
     * Entries parsed from currentFile.fileDaoBeans in modes 1 and 2; childIndex points into this
     * list.
     */
    var childDatas:MutableList<FileBean> = mutableListOf()
    /**
     * Entries parsed from one child's fileDaoBeans in mode 2; childTwoIndex points into this list.
     */
    var childTwoDatas: MutableList<FileBean> = mutableListOf()
    var photoItems: MutableList<PhotoItem> = mutableListOf()
    /**
     * Position of the matching entry in childDatas; 0 until loadData finds a match.
     */
    var childIndex = 0
    val selectAdapter by lazy { SelectableImageAdapter(this) }
    /**
     * Lazily built on first access, which happens when initViews attaches it to ry_photo.
     */
    val photoAdapter by lazy {
        PhotoAdapter(this)
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int = 2131427397


    override fun initData() {

    }



    /**
     * Handles two picker results. Request 600 with result 601 appends the returned paths, while
     * request 1008 with result 1009 replaces the whole path list. Both branches then save the
     * resulting list through saveImages.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // An exception in either branch is caught and discarded, so nothing after the failing step
        // runs and no message is shown.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // All three conditions must hold; a cancelled pick or a missing Intent leaves the
            // pages unchanged.
            if (resultCode == 601 && requestCode == 600 && data != null) {
                val albumPhoto: Photo =
                    data.getParcelableExtra("photos") as Photo
                // Appends to the existing list, so a document with 3 pages that receives 2 more
                // ends up with 5 paths.
                photo!!.paths!!.addAll(albumPhoto.paths!!)
                photoAdapter.notifyDataSetChanged()
                val photo: Photo? = this.photo
                if (photo != null) {
                    showProgressDialog()
                    // Copies the paths into a new list, which saveImages serialises to JSON for
                    // the images field at the current depth.
                    val photoPaths = ArrayList<String>()
                    val size: Int = photo.paths!!.size
                    for (i in 0 until size) {
                        photoPaths.add(photo.paths!![i])
                    }
                    saveImages(photoPaths)
                    // Twenty is the same page cap that isPhotoFullCheck uses. When 18 existing
                    // pages plus 2 picked ones make exactly 20, the add button is hidden.
                    if (photoPaths.size == 20) {
                        val tvAdd: TextView = findViewCached(R.id.tv_add) as TextView
                        tvAdd.visibility = View.GONE
                    }
                }
            }
            // This branch swaps in a fresh list holding only the returned paths, so pages removed
            // in the picker disappear, and the adapter is given that list.
            if (resultCode == 1009 && requestCode == 1008 && data != null) {
                val photo: Photo = data.getParcelableExtra("photos") as Photo
                this.photo!!.paths = ArrayList<String>()
                this.photo!!.paths!!.addAll(photo.paths!!)
                photoAdapter.setNewInstance(this.photo!!.paths)
                val photo2: Photo? = this.photo
                if (photo2 != null) {
                    showProgressDialog()
                    val photoPaths = ArrayList<String>()
                    val size: Int = photo2.paths!!.size
                    for (i in 0 until size) {
                        photoPaths.add(photo2.paths!![i])
                    }
                    saveImages(photoPaths)
                }
            }
        } catch (
            e: Exception
        ) {
        }
    }

    /**
     * Sets the new title at the depth chosen by mode and stores the record. The header text and
     * photo.title change only after resultText reports the "complate_update_name" tag.
     */
    private fun updateName(name: String) {

        when(mode){

            0->{
                currentFile.title = name
                // The tag travels with the update so that observers can tell a finished rename
                // from a finished image save, which uses "complate_update_images".
                presenter.updateFile(currentFile, "complate_update_name")

                presenter.resultText.observe(this,object : Observer<String>{
                    override fun onChanged(t: String) {
                        if ("complate_update_name"==t){
                            AppConfig.putExtra("isrefresh", true)
                            photo!!.title = name
                            (findViewCached(R.id.tv_title) as TextView).text = name
                        }
                    }

                })



            }
            1->{
                // If childIndex is out of range, for example when childDatas is empty because
                // loadData found nothing, nothing is written and no feedback appears.
                if (childDatas.size>childIndex){
                    childDatas[childIndex].title = name
                    val gson = Gson()
                    // The whole child list, with the renamed entry, is re-serialised into the
                    // parent's fileDaoBeans string.
                    currentFile.fileDaoBeans = gson.toJson(childDatas)
                    presenter.updateFile(currentFile, "complate_update_name")
                    presenter.resultText.observe(this,object : Observer<String>{
                        override fun onChanged(t: String) {
                            if ("complate_update_name"==t){
                                AppConfig.putExtra("isrefresh", true)
                                photo!!.title = name
                                (findViewCached(R.id.tv_title) as TextView).text = name
                            }
                        }

                    })

                }
            }
            2->{
                // Both indices must be in range, or the rename is skipped silently.
                if (childTwoDatas.size>childTwoIndex&&childDatas.size>childIndex){
                    childTwoDatas[childTwoIndex].title = name
                    val gson = Gson()
                    // The order matters: the inner list is serialised into its child first, then
                    // the child list into currentFile. In the reverse order, currentFile would
                    // keep the child's old JSON.
                    childDatas[childIndex].fileDaoBeans = gson.toJson(childTwoDatas)
                    currentFile.fileDaoBeans = gson.toJson(childDatas)
                    presenter.updateFile(currentFile, "complate_update_name")

                    presenter.resultText.observe(this,object : Observer<String>{
                        override fun onChanged(t: String) {
                            if ("complate_update_name"==t){
                                AppConfig.putExtra("isrefresh", true)
                                photo!!.title = name
                                (findViewCached(R.id.tv_title) as TextView).text = name
                            }
                        }

                    })

                }
            }

        }
    }

    /**
     * Dispatches a menu choice. pos 0 exports a PDF, 1 exports PNG copies, 2 opens the pages in
     * another app, and 3 renames using value; any other pos does nothing.
     */
    fun handleMenuClick(pos: Int, value: String) {
        if (pos == 0) {
            requestStorageAndSave(1)
        } else if (pos == 1) {
            requestStorageAndSave(2)
        } else if (pos == 2) {
           // A single page goes to the File overload and several pages go to the list overload;
           // with zero paths the else branch passes an empty list.
           if (photo!!.paths!!.size == 1) {
                val singleFile = photo!!.paths!![0]
                DocumentUtils.openFileByApp(this, File(singleFile))
            } else {
                val files: MutableList<File> = mutableListOf()
                for (i in 0 until photo!!.paths!!.size) {
                    val filePath = photo!!.paths!![i]
                    files.add(File(filePath))
                }
                DocumentUtils.openFileByApp(this, files)
            }

        } else if (pos == 3) {


           updateName(value)
        }
    }



    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * requestEachCombined emits one Permission that is granted only when every listed permission
     * is granted. pos 1 then writes a PDF and pos 2 copies PNGs into the same folder.
     */
    @SuppressLint("CheckResult")
    private fun requestStorageAndSave(pos: Int) {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(*storagePermissions)
                .subscribe(object : Consumer<Permission> {
                override fun accept(t: Permission) {
                    if (t.granted) {
                        if (pos == 1) {
                            // Output folder is the storage root plus a subfolder named after the
                            // app_name string.
                            val path = PathUtil.getRootPath().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
                            // The file is named after the current time in milliseconds, so
                            // separate exports get different names.
                            val file = File(path + "/" + System.currentTimeMillis() + ".pdf")
                            File(path).mkdirs()
                            // Every page goes into the one PDF, written once all pages are in.
                            FileSaver.writePdf(file, photo!!.paths)
                            // The success toast is shown only if the PDF file now exists;
                            // otherwise the user sees nothing.
                            if (file.exists()) {
                                ToastUtil.show("保存本地成功")
                            }

                        } else if (pos == 2) {
                            val path =  PathUtil.getRootPath().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
                            // Each page gets its own PNG copy, named from the current millisecond,
                            // together with a MediaStore row and a scan request.
                            for (item in photo!!.paths!!.indices) {
                                if (!File(path).exists()) {
                                    File(path).mkdirs()
                                }
                                val file = File(path, System.currentTimeMillis().toString() + ".png")
                                copyFile(photo!!.paths!![item], file.absolutePath)
                                val values = ContentValues()
                                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                                // Where MediaStore refuses a row by path, the copy stays saved
                                // and the scan lists it.
                                try {
                                    this@PhotoDetailActivity2.contentResolver.insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values
                                    )
                                } catch (e: Exception) {
                                }
                                sendBroadcast(
                                    Intent(
                                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                        Uri.parse("file://" + file.absolutePath)
                                    )
                                )
                            }
                            // This toast appears after the loop whatever the individual inserts
                            // returned.
                            ToastUtil.show("保存成功")
                        }
                    } else if (t.shouldShowRequestPermissionRationale) {
                        showPermissionDialog()
                    } else {
                        showPermissionDialog()
                    }


                }
            })
    }

    /**
     * Shows the loading dialog, requests the stored record for fileId, and observes photoBeans.
     * Each delivery re-resolves the indices and types for the current mode.
     */
    override fun loadData() {
        showProgressDialog()
        presenter.getPhotos(fileId)
        presenter.photoBeans.observe(this, object : Observer<FileBean?> {
            override fun onChanged(t: FileBean?) {
              // A null record means the file no longer exists, so the screen shows a toast and
              // closes.
              if (t!=null){
                  currentFile = t
                  if (mode == 0) {
                      photoType = currentFile.type
                      photoTypeName = currentFile.cardType
                  } else if (mode == 1) {
                      // The TypeToken keeps the element type, so Gson builds FileBean objects
                      // rather than generic maps.
                      val type: Type = object : TypeToken<MutableList<FileBean>>() {}.type
                      val gson = Gson()
                      // A null or empty JSON string yields an empty list, so the search loop below
                      // does not run.
                      childDatas = if (currentFile.fileDaoBeans.isNullOrEmpty()){
                          ArrayList()
                      }else{
                          gson.fromJson(currentFile.fileDaoBeans, type)
                      }

                      // The first child whose creatTime matches the photo sets the index and the type. If
                      // none matches, childIndex and the type fields keep their earlier values.
                      for (item in childDatas.indices) {
                          if (childDatas[item].creatTime == photo!!.creatTime) {
                              childIndex = item
                              photoType = childDatas[item].type
                              photoTypeName = childDatas[item].cardType
                              break
                          }
                      }
                  } else if (mode == 2) {
                      val gson = Gson()
                      val type: Type = object : TypeToken<MutableList<FileBean>>() {}.type
                      childDatas = if (currentFile.fileDaoBeans.isNullOrEmpty()){
                          ArrayList()
                      }else{
                          gson.fromJson(currentFile.fileDaoBeans, type)
                      }
                      // Searches each child's nested list for the photo's creatTime. childTwoDatas
                      // is replaced only for children that carry nested JSON, and the first match
                      // ends both loops, leaving childTwoDatas as the list in which the match was
                      // found.
                      outer@ for (item in childDatas.indices) {

                          if (!childDatas[item].fileDaoBeans.isNullOrEmpty()) {
                              childTwoDatas = gson.fromJson(childDatas[item].fileDaoBeans, type)
                          }
                          for (twoItem in childTwoDatas.indices) {
                              if (childTwoDatas[twoItem].creatTime == photo!!.creatTime) {
                                  childIndex = item
                                  childTwoIndex = twoItem
                                  photoType = childTwoDatas[twoItem].type
                                  photoTypeName = childTwoDatas[twoItem].cardType
                                  break@outer
                              }
                          }

                      }
                  }
                  // isPhotoFullCheck returns true while there is still room, so the add button is
                  // visible for fewer than 20 pages and hidden otherwise.
                  val tvAdd = findViewCached(R.id.tv_add) as TextView
                  if (isPhotoFullCheck()) {
                      tvAdd.visibility = View.VISIBLE
                  } else {
                      tvAdd.visibility = View.GONE
                  }
                  loadingDialog2?.dismiss()
              }else{
                  loadingDialog2?.dismiss()
                  ToastUtil.show("当前文件已被删除")
                  finish()
              }
            }
        }
        )




    }

    /**
     * Returns true only when more pages may be added. Type 0 allows it below 20 pages; type 1
     * allows it below 20 pages only for the five listed card-type names; any other type returns
     * false. For example, type 1 with one of those names and 19 paths gives true, and with 20
     * paths gives false. photo.paths must be non-null, because the !! throws otherwise.
     */
    private fun isPhotoFullCheck(): Boolean {
        when (photoType) {
            0 -> {
                return if (photo?.paths?.size!! < 20) {
                    true
                } else {
                    false
                }
            }
            1 -> {
                when (photoTypeName) {
                    "卡证", "护照", "户口本", "银行卡", "驾驶证" -> {
                        return if (photo?.paths?.size!! < 20) {
                            true
                        } else {
                            false
                        }
                    }
                    else -> {
                        return false
                    }
                }
            }
        }
        return false
    }

    /**
     * Sets up the header and the page list, reads the intent extras, and binds the bottom buttons.
     * The photo must be read here before loadData uses photo.creatTime.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        AppConfig.setTitleBar(this, findViewCached(R.id.rl_top) as RelativeLayout)
        (findViewCached(R.id.iv_back) as ImageView).setImageResource(2131492932)
        (findViewCached(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        (findViewCached(R.id.tv_right) as TextView).text = "批量"
        (findViewCached(R.id.ry_photo) as RecyclerView).adapter = photoAdapter

        intent?.let {
            photo = intent.getParcelableExtra("photos")
            fileId = intent.getIntExtra("id",0)
            photo?.let {
                // The photo's level becomes the mode, which selects the nesting depth used by
                // updateName and saveImages.
                mode = it.level
                (findViewCached(R.id.tv_title) as TextView).text = it.title
                // With no paths, the adapter is not given a list at all.
                if (!it.paths.isNullOrEmpty()&&it.paths!!.size>0){
                    photoAdapter.setNewInstance(it.paths)
                }
            }
        }
        (findViewCached(R.id.tv_right) as TextView).setOnClickListener (ClickRight(this))
        (findViewCached(R.id.tv_left) as TextView).setOnClickListener {
            showBatchLayout()}
        ClickHelper.bindClick(findViewCached(R.id.tv_delete) as TextView, DeleteListener(this))
        ClickHelper.bindClick(findViewCached(R.id.tv_edit) as TextView,EditListener(this))
        SortDialogBase.instance.bindClick(findViewCached(R.id.tv_add) as TextView, SelectPhoto(this))
        ClickHelper.bindClick(findViewCached(R.id.tv_share) as TextView, CaptureHandler(this))
        loadNativeAd(this, findViewCached(R.id.fl_container_complte) as FrameLayout)

    }
    /**
     * Sends the record with the "complate_update_images" tag. When that tag comes back, it flags a
     * refresh, closes the loading dialog opened by the caller, and redraws the page list.
     */
    fun updateImages(file:FileBean){
        presenter.updateFile(file, "complate_update_images")
        presenter.resultText.observe(this,object : Observer<String>{
              override fun onChanged(t: String) {
                if ("complate_update_images"==t){
                    AppConfig.putExtra("isrefresh", true)
                    loadingDialog2?.dismiss()
                    photoAdapter.notifyDataSetChanged()
                }
            }
        })
    }
    /**
     * Reuses a single LoadingDialog2 instance, so the dismiss calls in loadData and updateImages
     * close the same dialog.
     */
    fun showProgressDialog() {
        if (loadingDialog2 == null) {
            loadingDialog2 = LoadingDialog2(this, 1)
        }
        loadingDialog2!!.show(supportFragmentManager)
    }

    override fun createPresenter(): OcrViewModel {
      return getViewModel<OcrViewModel>()
    }

    /**
     * The dialog is built once, and its confirm listener is set again on each call. Confirming
     * opens this app's system settings page with request code 799, which onActivityResult does not
     * handle.
     */
    private fun showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = PermissionSettingDialog(this)
        }
        permissionDialog!!.setConfirmListener(object : PermissionSettingDialog.ConfirmListener {
            override fun onConfirm() {
                permissionDialog!!.dismiss()
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivityForResult(intent, 799)
            }
        })
        permissionDialog!!.show()
    }

    /**
     * Returns the header and bottom bar to the normal view: it hides tv_left, the delete button
     * and the choosing list, and shows the back button, the title and the page list.
     */
    fun showBatchLayout() {
        (findViewCached(R.id.tv_left) as TextView).text = ""
        (findViewCached(R.id.tv_left) as TextView).visibility = View.GONE
        (findViewCached(R.id.iv_back) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.tv_title) as TextView).text = photo!!.title
        (findViewCached(R.id.tv_right) as TextView).text = "批量"
        (findViewCached(R.id.ly_buttom) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(R.id.tv_delete) as TextView).visibility = View.GONE
        (findViewCached(R.id.ry_photo_choose) as RecyclerView).visibility = View.GONE
        (findViewCached(R.id.rly_photo) as RelativeLayout).visibility = View.VISIBLE


    }
    // Looks a view up once and keeps it by id, null results included.
    fun findViewCached(resId:Int):  View?{
        if(viewCache == null){
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        // A null entry, whether stored or absent, counts as a miss, so an id missing from the
        // layout is looked up again on each call.
        if(view == null){
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
    /**
     * Stores the path list as a JSON array in the images field at the depth given by mode, then
     * saves the whole record through updateImages. For example, ["a.jpg","b.jpg"] becomes that
     * JSON string on the matching entry.
     */
    fun saveImages(imagePaths: MutableList<String>) {
        when (mode) {
            0 -> {
                val gson = Gson()
                currentFile.images = gson.toJson(imagePaths)
                updateImages(currentFile)

            }
            1 -> {
                if (childDatas.size>childIndex){
                    val gson = Gson()
                    childDatas[childIndex].images = gson.toJson(imagePaths)
                    currentFile.fileDaoBeans = gson.toJson(childDatas)
                    updateImages(currentFile)
                }
            }
            2 -> {
                // Both indices must be in range; otherwise no update is sent and updateImages is
                // not reached.
                if (childTwoDatas.size>childTwoIndex&&childDatas.size>childIndex){
                    val gson = Gson();
                    // As in updateName, the inner list is serialised before the outer one, so
                    // currentFile carries the new images.
                    childTwoDatas[childTwoIndex].images = gson.toJson(imagePaths)
                    childDatas[childIndex].fileDaoBeans = gson.toJson(childTwoDatas)
                    currentFile.fileDaoBeans = gson.toJson(childDatas)
                    updateImages(currentFile)
                }
            }
        }
    }
}
