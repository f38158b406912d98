/*
 * Lists image files from the device's external media store in a vertical list and opens a
 * conversion screen for the tapped one. initView sets up the title bar, back button and list, then
 * asks for storage permissions, and each granted result calls loadPhotos, which fills the shared
 * photos list and attaches the adapter. A denied result opens a reused dialog that either asks
 * again or opens the app's settings page. A tap goes through the interstitial ad helper, and
 * inside its callback passes the chosen photo's path, format and name to ConvertActivity and
 * closes this screen.
 */
package com.torvefen.wweer.oolkj

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.album.adapter.PhotoAdapter
import com.eyyun.util.LayoutUtils as TitleHelper
import com.eyyun.util.DateUtil.convertMsToDate1 as formatTime
import app.login.session.loadNativeAd
import app.login.session.loadInterstitialAd as showInterstitialAd
import com.app.ui.photo.ConvertActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.export.dialog.PermissionSettingDialog
import com.cq.scan.smsm.R
import com.dddfg.vvfgc.PhotoItem
import com.dddsx.xcdfe.Photo
import com.torvefen.wweer.kkkkj.PPPYA
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

class PhotoAlbumActivity : PPPYA() {

    private var permissionDialog: PermissionSettingDialog? = null

    override fun getLayoutId(): Int = 2131427392

    override fun initData() {}
    /**
     * loadPhotos fills this list and convertPhoto reads it at the tapped adapter position.
     */
    private val photos = mutableListOf<PhotoItem>()
    private val photoAdapter by lazy { PhotoAdapter(this) }

    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun initView(bundle: Bundle?) {
        val color = resources.getColor(2131034199)
        findViewById<RecyclerView>(R.id.rv_photo_album).setBackgroundColor(color)
        TitleHelper.setPaddingSmart(this, findViewById<View>(R.id.ly_top_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_photo_album).layoutManager = LinearLayoutManager(this)
        requestStoragePermission()
        getAdapter().setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                convertPhoto(position)
            }
        })
        loadNativeAd(this, findViewById<FrameLayout>(R.id.fl_container))
    }

    private fun getAdapter(): PhotoAdapter = photoAdapter

    fun loadPhotos(context: Context) {
        // Clearing first stops repeated calls, such as one per granted permission, from adding the
        // same images twice.
        photos.clear()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.contentResolver
        // No cursor at all: nothing to list.
        val cursor: Cursor = contentResolver.query(uri, null, null, null, null) ?: return
        // On newer versions an empty cursor is not closed here; the loop below finds no row, the
        // close after it runs, and the list is shown empty.
        if (cursor.count <= 0) {
            try {
                // 仅在 Android 4.0 以下手动关闭游标
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (true) {
            if (!cursor.moveToNext()) {
                break
            }
            val path: String = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
            // Example: "/x/a.JPG" gives "jpg" and passes the check; a path with no dot has
            // lastIndexOf -1, so the whole path is lowercased and compared.
            val extension = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()
            if (extension == "jpg" || extension == "png" || extension == "jpeg"|| extension == "bmp") {
                val file = File(path);
                // Only media-store entries whose file still exists on disk are listed.
                if (file.exists()) {
                    val item = PhotoItem()
                    item.path = path
                    item.name = file.name
                    // format keeps the file name's original case, so "a.JPG" stores "JPG" even
                    // though the filter compared "jpg".
                    if (file.name.lastIndexOf(".") != -1) {
                        item.format = file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length)
                    }else{
                        item.format = ""
                    }
                    photos.add(item)
                }
            }
        }
        cursor.close()

        // The adapter is attached only after a load, so the list stays empty until a permission
        // result is granted.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = getAdapter()
        getAdapter().setList(photos)

    }

    /**
     * 请求存储权限
     */
    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        // requestEach emits one result per requested permission, so this handler runs once for
        // each of the two permissions, and loadPhotos can run twice.
        RxPermissions(this).requestEach(*permissions).subscribe { permission ->
           if (permission.granted) {
               loadPhotos(this);
           } else if (permission.shouldShowRequestPermissionRationale) {
               showPermissionDialog(1)
           } else {
               showPermissionDialog(2)
           }
        }
    }

    /**
     * 开始格式转换
     * @param position 点击照片的位置
     */
    private fun convertPhoto(position: Int) {
        // The navigation below runs inside the lambda handed to the ad helper, not directly on the
        // tap.
        showInterstitialAd(this) {
            //跳转到格式转换页面
            val stringList = ArrayList<String>()
            // The position indexes photos directly; the path is non-null because loadPhotos sets
            // it on each item it adds.
            stringList.add(photos[position].path!!)
            val currentTimeMillis: Long = System.currentTimeMillis()
            val photo = Photo(stringList, "格式转换", "格式转换${formatTime(currentTimeMillis)}", "", 0, currentTimeMillis)
            val intent = Intent(this, ConvertActivity::class.java)
            intent.putExtra("photos", photo)
            intent.putExtra("format",photos[position].format)
            intent.putExtra("name",photos[position].name)
            startActivity(intent)
            // Finishing here means leaving the conversion screen does not return to this list.
            finish()
        }
    }



    /**
     * 展示权限弹框
     * @param type 1：重新申请权限；其他：打开应用设置页
     */
    private fun showPermissionDialog(type: Int) {
        // The dialog is built once and reused, but the listener is replaced on every call, so the
        // latest type decides what confirm does.
        if (permissionDialog == null) {
            permissionDialog = PermissionSettingDialog(this)
        }
        permissionDialog?.setConfirmListener(object : PermissionSettingDialog.ConfirmListener {
            override fun onConfirm() {
                if (type == 1) {
                    requestStoragePermission()
                } else {
                    // Opens the system details page for this app, found through a "package" URI
                    // built from its own package name.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri: Uri = Uri.fromParts("package", packageName, null)
                    intent.setData(uri)
                    startActivity(intent)
                }
            }
        })
        permissionDialog?.show()
    }
}
