/*
 * Shows a four-column grid of device images, led by a camera tile, lets the user pick one photo,
 * and hands its path to an editor screen chosen by the contentType extra. initView reads the
 * extras, attaches the adapter to gridItems and fills that list through loadImages. Taps on an
 * image tile update selectedMap, selectedPaths and the adapter's marks together, while the camera
 * tile goes through the camera permission flow to PPPUD. A photo returned in onActivityResult is
 * registered with the media store, position 1 is preselected and the grid reloads a second later.
 * The confirm button shows an interstitial ad, then navigateToEditor starts the editor and
 * finishes this screen.
 */
package com.torvefen.wweer.yutry.kkkkj

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.session.loadInterstitialAd
import app.login.session.loadNativeAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import app.util.network.ClickHelper
import app.util.network.DataStore
import com.eyyun.util.LayoutUtils as LayoutHelper
import app.util.network.PermissionChecker
import com.eyyun.util.ToastUtils as ToastUtil
import com.cq.scan.smsm.R
import com.torvefen.wweer.kkkkj.PPPYA
import com.bramerel.app.ui.effect.ComicComposeActivity
import com.bramerel.app.ui.effect.AgeEffectActivity
import com.torvefen.wweer.yutry.wesdf.PPPTY
import com.torvefen.wweer.yutry.wesdf.PictureViewActivity
import com.torvefen.wweer.camera.PPPUD
import com.torvefen.wweer.yutry.wesdf.PPPUC
import app.export.dialog.PermissionSettingDialog
import com.torvefen.wweer.yutry.lopwd.AgeSelectDialog as AgeDialog
import com.torvefen.wweer.yutry.photopicker.PicBean as GridItem
import com.torvefen.wweer.yutry.photopicker.ChoosePicAdapter as PictureGridAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Locale

/**
 * Overrides getLayoutId, initView and setListeners from PPPYA.
 */
class PPPUB:PPPYA(){
    /**
     * Null until initView assigns it, so the !! uses in onActivityResult and in the click handlers
     * assume initView has already run.
     */
    var adapter: PictureGridAdapter?= null

    /**
     * Read from the intent in initView. When true, a tap on the camera tile and every editor
     * launch except type 14 post the string "111" on the default EventBus.
     */
    var isCameraToGallery = false

    /**
     * Defaults to 1 and is replaced from the "contentType" extra in initView. It picks the editor
     * in navigateToEditor and is passed to the adapter. The value 7 sends a camera result to
     * pendingPaths instead of selectedPaths.
     */
    private var contentType = 1
    /**
     * Request code for PPPUD launches. onActivityResult ignores results that carry any other code.
     */
    private val REQUEST_PICK = 1
    /**
     * Shared with the adapter as its data list. loadImages clears and refills this same list
     * object rather than replacing it, so the adapter keeps seeing it.
     */
    private val gridItems:MutableList<GridItem> = arrayListOf()

    /**
     * Keys are adapter positions. Every selection path clears the map first, so it holds at most
     * one entry.
     */
    var selectedMap: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Filled only by onActivityResult when contentType is 7. navigateToEditor reads selectedPaths,
     * not this list.
     */
    private val pendingPaths = mutableListOf<String>()
    /**
     * navigateToEditor uses only element 0 and shows a toast when the list is empty.
     */
    val selectedPaths = mutableListOf<String>()


    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )




    /**
     * Explains the camera request before the first runtime prompt. guideDialog is shared by the
     * camera and storage guides, and ageDialog is created once and then reused.
     */
    private var permissionDialog: PermissionSettingDialog? = null
    private var guideDialog: PermissionSettingDialog? = null
    private var ageDialog: AgeDialog? = null

    /**
     * Handles the photo PPPUD returns under the "imageUri" extra. The extra is used as a file
     * path, not a content URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK) {
            if (resultCode == RESULT_OK && data != null) {
                val imageUri = data.getStringExtra("imageUri")
                if (imageUri != null) {
                    // On API 29 and newer, devices whose upper-cased manufacturer matches either
                    // listed name skip the insert. Elsewhere a MediaStore row is added with the
                    // path as DATA and a PNG MIME type, and any exception from the insert is
                    // dropped.
                    if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                        if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                            try {
                                val contentValues = ContentValues()
                                contentValues.put(MediaStore.MediaColumns.DATA, imageUri)
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                            } catch (e: Exception) {

                            }
                        }
                    }
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$imageUri")
                        )
                    )
                    // Reloads the grid one second later through the storage permission request,
                    // which calls loadImages when granted.
                    Handler().postDelayed({ requestStoragePermission() }, 1000)

                    // The old selection is wiped before the reload. Position 1 is marked at once
                    // because loadImages puts the newest image directly after the camera tile.
                    adapter!!.deleteAllChoosePicture()
                    selectedMap.clear()
                    pendingPaths.clear()
                    selectedPaths.clear()
                    selectedMap[1] = true
                    // Type 7 uses the adapter's two-pick mode and gives the button its two-step
                    // label. Every other type uses single-pick mode.
                    if (contentType == 7) {
                        pendingPaths.add(imageUri)
                        adapter!!.setChooseTwoPicture(1, true)
                        (findViewCached(R.id.tv_sure) as TextView).text = "下一步1/2"
                    } else {
                        selectedPaths.add(imageUri)
                        adapter!!.setChooseOnePicture(1, true)
                        (findViewCached(R.id.tv_sure) as TextView).text = "下一步"
                    }
                    adapter?.notifyItemChanged(1)
                }

            }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        // While the DataStore flag "isHomeFragmentReqPer2" is false, the runtime prompt is only
        // shown after the user confirms the explanatory dialog (message 1).
        if (!DataStore.getBoolean("isHomeFragmentReqPer2")) {
            if (permissionDialog == null)
                permissionDialog = PermissionSettingDialog(this)
            permissionDialog!!.setConfirmListener(object : PermissionSettingDialog.ConfirmListener {
                override fun onConfirm() {
                    RxPermissions(this@PPPUB)
                        .requestEach(*cameraPermissions)
                        .subscribe { permission ->
                            when {
                                // Granted opens the camera. Both denial cases lead to the same
                                // guide dialog.
                                permission.granted -> {
                                    startCameraActivity()
                                }

                                permission.shouldShowRequestPermissionRationale -> {
                                    //权限拒绝 引导进入设置
                                    showCameraPermissionDialog()
                                }

                                else -> {
                                    showCameraPermissionDialog()
                                }
                            }
                        }
                }
            })
            permissionDialog!!.show()
            permissionDialog!!.showPermissionMessage(1)
            return
        }

        // Once the flag is true there is no runtime prompt: this branch only checks the grant and
        // opens either the camera or the guide.
        if (PermissionChecker.hasPermissions(cameraPermissions, this)) {
            startCameraActivity()
        } else {
            showCameraPermissionDialog()
        }
    }

    /**
     * PPPUD starts in capture mode via "isTake". Its result comes back under REQUEST_PICK to
     * onActivityResult.
     */
    private fun startCameraActivity() {
        val intent = Intent(this, PPPUD::class.java).apply {
            putExtra("isTake", true)

        }
        startActivityForResult(intent, REQUEST_PICK)
    }

    /**
     * Called from the age dialog listener to read the current type.
     */
    fun getContentType(): Int {
        return contentType
    }

    private fun showCameraPermissionDialog() {
        // A new dialog in mode 1 replaces any earlier reference. showStoragePermissionDialog reuses whatever
        // instance is stored, so it may show one built here.
        guideDialog = PermissionSettingDialog(this).apply {
            setConfirmListener(object: PermissionSettingDialog.ConfirmListener {
                override fun onConfirm() {
                    // The camera is granted on the app's own settings page.
                    PermissionChecker.requestAccess(this@PPPUB)
                }
            })
        }
        guideDialog!!.show()

    }

    /**
     * Mode 1 (denied, rationale still allowed) repeats the runtime request on confirm. Any other
     * mode opens all-files access. Each call replaces the listener on the shared guideDialog.
     */
    private fun showStoragePermissionDialog(mode: Int) {
        if (guideDialog == null) {
            guideDialog = PermissionSettingDialog(this)
        }
        guideDialog!!.setConfirmListener(object: PermissionSettingDialog.ConfirmListener {
            override fun onConfirm() {
                if (mode == 1) {
                    requestStoragePermission()
                } else {
                    PermissionChecker.requestAllFilesAccess(this@PPPUB)
                }
            }
        })
        guideDialog!!.show()

    }

    /**
     * 请求存储权限，授权后加载图片
     */
    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        // requestEach emits once per permission, so the subscriber can run twice. With both
        // granted loadImages runs twice, and with one denied the guide is shown for that one.
        RxPermissions(this)
            .requestEach(
                *storagePermissions
            )
            .subscribe { permission ->
                when {
                    permission.granted -> {
                        loadImages(this@PPPUB)
                    }

                    permission.shouldShowRequestPermissionRationale -> {
                        showStoragePermissionDialog(1)

                    }

                    else -> {
                        showStoragePermissionDialog(2)
                    }
                }
            }
    }

    /**
     * The close icon finishes the screen. The confirm button goes through ClickHelper and runs
     * navigateToEditor inside the interstitial ad callback.
     */
    override fun setListeners() {
        (findViewCached(R.id.iv_close) as ImageView).setOnClickListener { finish() }
        ClickHelper.bindClick(findViewCached(R.id.tv_sure) as TextView, object : ClickHelper.OnClickAction {
            override fun perform() {
                loadInterstitialAd(this@PPPUB) {
                    navigateToEditor()
                }
            }

        })

    }




    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewCached(R.id.rl) as RelativeLayout)
        LayoutHelper.darkMode(this)
        // The "contentType" extra falls back to 1. The "again" extra is read and discarded.
        contentType = intent.getIntExtra("contentType", 1)
        intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        // 初始化RecyclerView
        (findViewCached(R.id.rv) as RecyclerView).layoutManager = GridLayoutManager(this, 4).apply {
            // 设置滚动方向为垂直
            orientation = LinearLayoutManager.VERTICAL
        }
        (findViewCached(R.id.rv) as RecyclerView).itemAnimator = null
        // 设置适配器
        adapter = PictureGridAdapter(this, gridItems, contentType)
        (findViewCached(R.id.rv) as RecyclerView).adapter = adapter

        // Runs before any permission check. If the query gives no rows, the grid holds only the
        // camera tile.
        loadImages(this)
        // Out of the 4 grid columns, view type 1 takes one span, type 2 takes three, and any other
        // type takes one.
        adapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                return when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }
        })
        adapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast runs before the view id is checked, so it also runs for the camera
                // tile.
                val item = adapter.data[position] as GridItem
                when(view.id) {
                    // The "111" event is posted before the permission check, whether or not the
                    // camera then opens.
                    R.id.alcsz_crvhv_uqgb -> {
                        if (isCameraToGallery) {
                            EventBus.getDefault().post("111")

                        }

                        if (PermissionChecker.hasPermissions(cameraPermissions, this@PPPUB)) {
                            startCameraActivity()
                        } else {
                            requestCameraPermission()
                        }


                    }
                    R.id.kbpyw_ojnl -> {

                        // Tapping the selected tile again clears every selection list and redraws
                        // only that row.
                        if (selectedMap.containsKey(position)) {
                            //取消选择
                            selectedMap.clear()
                            this@PPPUB.adapter!!.deleteAllChoosePicture()
                            selectedPaths.clear()

                            adapter.notifyItemChanged(position)
                            return
                        }

                        // Single-select: the previous pick is cleared first. For example, choosing
                        // 5 after 3 turns {3} into {5}, and a full refresh redraws both rows
                        // because the old position is not kept.
                        selectedMap.clear()
                        this@PPPUB.adapter!!.deleteAllChoosePicture()
                        selectedPaths.clear()


                        selectedMap[position] = true
                        selectedPaths.add(item.url)
                        this@PPPUB.adapter!!.setChooseOnePicture(position, true)

                        adapter.notifyDataSetChanged()
                    }
                    else -> {}
                }
            }

        })
        // The native ad goes into fl_container after the grid is set up.
        loadNativeAd(findViewCached(R.id.fl_container) as FrameLayout)

    }



    /**
     * Every matched branch passes contentType and selectedPaths[0], starts its screen and finishes
     * this one. A type with no branch, such as the default 1, does nothing and keeps the picker
     * open.
     */
    private fun navigateToEditor() {
        if (selectedPaths.size > 0) {
            when (contentType) {
                // Several types share the AgeEffectActivity editor. Type 14 reaches it only after an age is
                // chosen and posts no "111" event.
                2, 3, 6, 20, 21, 23, 24, 25 -> {
                    val intent = Intent(this, AgeEffectActivity::class.java).apply {
                        putExtra("contentType", contentType)
                        putExtra("imageUri", selectedPaths[0])

                    }
                    startActivity(intent)
                    finish()


                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                // Types 5 and 9 open PictureViewActivity with the same extras.
                5, 9 -> {
                    val intent = Intent(this, PictureViewActivity::class.java).apply {
                        putExtra("contentType", contentType)
                        putExtra("imageUri", selectedPaths[0])

                    }
                    startActivity(intent)
                    finish()


                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                // Type 11 opens PPPTY.
                11 -> {
                    val intent = Intent(this, PPPTY::class.java).apply {
                        putExtra("contentType", contentType)
                        putExtra("imageUri", selectedPaths[0])

                    }
                    startActivity(intent)
                    finish()


                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                // Types 12, 13 and 16 take the same AgeEffectActivity path as the first branch.
                12, 13, 16 -> {
                    val intent = Intent(this, AgeEffectActivity::class.java).apply {
                        putExtra("contentType", contentType)
                        putExtra("imageUri", selectedPaths[0])

                    }
                    startActivity(intent)
                    finish()


                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                // Type 14 shows the age dialog instead. The picker stays open until sure(age)
                // fires, and the age is then passed as "target_age". The listener is set again on
                // every tap.
                14 -> {
                    if (ageDialog == null) {
                        ageDialog = AgeDialog(this)
                    }
                    ageDialog!!.setOnSelectButtonListener(object : AgeDialog.OnSelectQuitListener {
                        override fun sure(age: Int) {
                            val intent = Intent(this@PPPUB, AgeEffectActivity::class.java).apply {
                                putExtra("contentType", getContentType())
                                putExtra("imageUri", selectedPaths[0])
                                putExtra("target_age", age)
                            }
                            startActivity(intent)
                            finish()
                        }
                    })
                    ageDialog!!.show()
                }
                // Type 18 opens ComicComposeActivity.
                18 -> {
                    val intent = Intent(this, ComicComposeActivity::class.java).apply {
                        putExtra("contentType", contentType)
                        putExtra("imageUri", selectedPaths[0])

                    }
                    startActivity(intent)
                    finish()


                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                // Type 22 opens PPPUC.
                22 -> {
                    val intent = Intent(this, PPPUC::class.java).apply {
                        putExtra("contentType", contentType)
                        putExtra("imageUri", selectedPaths[0])

                    }
                    startActivity(intent)
                    finish()


                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                else -> {}
            }
        } else {
            // Reached when no tile is selected.
            ToastUtil.show("未选择照片")
        }
    }


    /**
     * 加载图片方法
     * @param context 上下文
     * @return List<String> 图片路径列表
     */
    fun loadImages(context: Context): List<String>? {
        // Every load starts from a clean list whose item 0 is the GridItem(4) camera tile.
        gridItems.clear()
        gridItems.add(GridItem(4))
        val paths = mutableListOf<String>()
        // Queries all columns with no filter and the provider's default sort order.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            null
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if the DATA column is missing.
                val imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // The extension is the text after the last dot, lower-cased: "/a/b.JPG" gives
                // "jpg". With no dot, lastIndexOf gives -1, so the whole path is compared.
                val extension = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length).lowercase(Locale.getDefault())
                if (extension == "jpg"
                    || extension == "png"
                    || extension == "jpeg"
                    || extension == "bmp"
                ) {
                    // Keeps only rows whose file still exists on disk.
                    if (File(imagePath).exists()) {
                        paths.add(imagePath)
                    }
                }
            }
            cursor.close()
            // toSet keeps first-seen order, so duplicates are dropped without reordering. The
            // returned list still contains the duplicates. The rows the query returned last (the
            // newest) come first, so a new photo is position 1.
            val uniquePaths = paths.toSet().toList()
            for (path in uniquePaths.reversed()) {
                // Image tiles use view type 1, so each takes one span.
                gridItems.add(GridItem(path, 1))
            }
            adapter?.notifyDataSetChanged()
            // Both callers in this class ignore the returned list.
            return paths
        } else {
            // With no rows, gridItems keeps only the camera tile and the adapter is not notified.
            cursor?.close()
            return null
        }
    }

    /**
     * Layout for this screen.
     */
    override fun getLayoutId()= R.layout.pppyy_pppub



    /**
     * Created on first lookup. A lookup that finds no view stores null, so it is repeated on each
     * call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findViewCached(id:Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
