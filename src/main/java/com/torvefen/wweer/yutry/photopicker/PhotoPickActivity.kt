/*
 * Lets the user pick one image from the device gallery, or take one with the camera, and then
 * opens an effect screen chosen by the integer "contentType" extra. initView reads the extras,
 * builds a four-column grid fed by dataList, and fills that list from MediaStore through
 * getSystemPhotoList. Tapping a grid item updates choosePicture, chooseOnePicUrlList and the
 * adapter together, so that only one image is marked at a time. A photo returned from the camera
 * replaces the selection in onActivityResult. The confirm button runs tosure after loadInter, and
 * tosure reads the first stored path.
 */
package com.torvefen.wweer.yutry.photopicker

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
import androidx.recyclerview.widget.RecyclerView

import com.common.ext.checkPermisssion
import app.login.session.loadNativeAd as loadGGNative
import app.login.session.loadInterstitialAd as loadInter
import com.common.ext.permissionCamera
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R
import com.eyyun.util.ClickUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.ToastUtils
import com.ui.main.base.BaseActivity
import com.torvefen.wweer.yutry.lopwd.AgeSelectDialog
import com.torvefen.wweer.camera.PPPUD as CameraActivity
import com.bramerel.app.ui.effect.AgeEffectActivity
import com.bramerel.app.ui.effect.CartoonPhotoActivity
import com.bramerel.app.ui.effect.ComicComposeActivity
import com.bramerel.app.ui.effect.ComicComposeActivity2
import com.bramerel.app.ui.effect.VideoPreviewActivity

import java.io.File

import org.greenrobot.eventbus.EventBus

class PhotoPickActivity : BaseActivity() {

    /**
     * Read from the "again" extra in initView and only stored here.
     */
    var again: String? = null

    /**
     * When true, the string event "111" is posted on the default EventBus on a camera tap and
     * after most forwards in tosure.
     */
    var isCameraToGallery = false

    /**
     * Request code for the camera screen, and the value onActivityResult checks before it handles
     * the returned path.
     */
    val TAKEPICTURE = 1

    /**
     * Chooses the target screen in tosure and is passed on to it as "contentType". The value 7
     * makes onActivityResult fill the two-picture list.
     */
    var intentType = 1

    private var ageSelectDialog: AgeSelectDialog? = null

    /**
     * Backing list of the adapter. Index 0 always holds PicBean(4), and the image paths follow it.
     */
    private val dataList: ArrayList<PicBean> = ArrayList()

    /**
     * Keys are adapter positions of the marked items. The code keeps at most one key at a time.
     */
    var choosePicture = mutableMapOf<Int, Boolean>()

    val chooseTwoPicUrlList: MutableList<String> = ArrayList<String>()

    val chooseOnePicUrlList: MutableList<String> = ArrayList<String>()

    var choosePicAdapter: ChoosePicAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.yhplaw_hggb))
        LayoutUtils.darkMode(this)

        intentType = intent.getIntExtra("contentType", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        // Four columns. The span lookup below sets how many of them each view type covers.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        val rv = findViewById<RecyclerView>(R.id.pfgodj_ltff)
        rv.layoutManager = gridLayoutManager
        // With no item animator, the notifyItemChanged and notifyDataSetChanged calls below redraw
        // items without the default change animation.
        rv.itemAnimator = null
        choosePicAdapter = ChoosePicAdapter(this, dataList, intentType)
        rv.adapter = choosePicAdapter
        getSystemPhotoList(this)


        // View type 2 covers three of the four columns. Type 1 and any other type cover one.
        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                if (viewType == 1) return 1
                if (viewType == 2) return 3
                return 1
            }
        })
        choosePicAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val photoBean: PicBean = adapter.data[position] as PicBean
                when (view.id) {
                    R.id.alcsz_crvhv_uqgb -> { //拍照
                        if (isCameraToGallery) {
                            EventBus.getDefault().post("111")
                        }
                        // toEditType is passed as the block for permission request code 2. When
                        // isCameraToGallery is set, the "111" event has already been posted before
                        // this check.
                        this@PhotoPickActivity.checkPermisssion(permissionCamera, 2) {
                            toEditType()
                        }


                    }
                    R.id.kbpyw_ojnl -> {
                        // Tapping the marked item clears the selection. Only that item changed, so
                        // only its row is refreshed.
                        if (choosePicture.containsKey(position)) {
                            choosePicture.clear()
                            choosePicAdapter!!.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                            adapter.notifyItemChanged(position)

                        } else {
                            // Selecting a new item first clears any earlier one, so the whole list
                            // is refreshed to redraw the old mark as well. For example, tapping
                            // position 3 after position 5 leaves choosePicture = {3: true} and one
                            // path in chooseOnePicUrlList.
                            choosePicture.clear()
                            choosePicAdapter!!.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                            choosePicture[position] = true
                            chooseOnePicUrlList.add(photoBean.url)
                            choosePicAdapter!!.setChooseOnePicture(position, true)
                            adapter.notifyDataSetChanged()
                        }
                    }
                    else -> {

                    }
                }
            }
        })

        // Passes the FrameLayout container to loadGGNative.
        val gg = findViewById<FrameLayout>(R.id.zplrmsr_lvyu)
        loadGGNative(gg)
    }

    fun toEditType() {
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, TAKEPICTURE)
    }

    /**
     * Rebuilds dataList as the fixed entry plus every existing jpg, png, jpeg or bmp file under
     * the external image content URI, in reverse cursor order. It returns those paths, or null
     * when the query gives no cursor or no rows. In both null cases only the fixed entry remains
     * in dataList.
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        dataList.add(PicBean(4))
        val list = ArrayList<String>()
        val contentResolver = context.contentResolver
        val imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = contentResolver.query(imgUri, null, null, null, null)
        if (null == cursor) {
            return null
        }
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Lowercases the text after the last dot, so "/dcim/a.JPG" gives "jpg". A path
                // with no dot gives the whole lowercased path, which matches none of the four
                // suffixes.
                val suffix = path.substring(path.lastIndexOf(".")+1, path.length).lowercase()
                if (suffix == "jpg" || suffix == "png" || suffix == "jpeg" || suffix == "bmp") {
                    // Rows whose file no longer exists on disk are skipped.
                    if (File(path).exists()){
                        list.add(path)
                    }
                }
            }
            cursor.close()
            for (url in list.reversed()) {
                dataList.add(PicBean(url, 1))
            }
            // The adapter is already set when initView calls this, so the grid shows the new list.
            choosePicAdapter?.notifyDataSetChanged()
            return list
        }
        cursor.close()
        return null
    }

    override fun initData() {

        findViewById<ImageView>(R.id.beqhbf_iamm_tfhkc).setOnClickListener {
            finish()
        }
        val tv = findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll)
        // ClickUtils.doubleClick wraps the confirm button, and its event runs tosure through
        // loadInter.
        ClickUtils.doubleClick(tv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPickActivity.loadInter { tosure() }
            }
        })
    }

    /**
     * Requires a path in chooseOnePicUrlList, otherwise it shows a long toast. It then starts the
     * screen mapped to intentType with that path as "imageUri". A type not listed in the when does
     * nothing.
     */
    fun tosure() {
        if (chooseOnePicUrlList.size>0){
            when (intentType) {
                11 -> {
                    val intent = Intent(this, CartoonPhotoActivity::class.java)
                    intent.putExtra("contentType", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    // finish does not stop this method, so the event below is still posted
                    // afterwards.
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                2, 3, 6, 20, 21,23, 24, 25 -> {
                    val intent = Intent(this, AgeEffectActivity::class.java)
                    intent.putExtra("contentType", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                12, 13,16 -> {
                    val intent = Intent(this, AgeEffectActivity::class.java)
                    intent.putExtra("contentType", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }

                }
                5, 9 -> {
                    val intent = Intent(this, VideoPreviewActivity::class.java)
                    intent.putExtra("contentType", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                // The dialog is created once and then reused. Its listener is set again on each
                // confirm. The chosen age is passed on as "target_age", and this branch posts no
                // event.
                14 -> {
                    if (ageSelectDialog == null) {
                        ageSelectDialog = AgeSelectDialog(this)
                    }
                    ageSelectDialog!!.setOnSelectButtonListener(object : AgeSelectDialog.OnSelectQuitListener {
                        override fun sure(age: Int) {
                            val intent = Intent(this@PhotoPickActivity, AgeEffectActivity::class.java)
                            intent.putExtra("contentType", intentType)
                            intent.putExtra("imageUri", chooseOnePicUrlList[0])
                            intent.putExtra("target_age", age)
                            startActivity(intent)
                            finish()
                        }
                    })
                    ageSelectDialog!!.show()
                }


                18 -> {
                    val intent = Intent(this, ComicComposeActivity::class.java)
                    intent.putExtra("contentType", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }


                22 -> {
                    val intent = Intent(this, ComicComposeActivity2::class.java)
                    intent.putExtra("contentType", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

            }
        }else{
            ToastUtils.showLong("未选择照片")
        }


    }



    /**
     * Handles only a successful camera result whose data has a non-null "imageUri" string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKEPICTURE && resultCode == RESULT_OK && data != null) {
            val photoPath = data.getStringExtra("imageUri")
            if (photoPath != null) {
                // For the two manufacturers listed, on API Q or later, the row insert is skipped.
                // The scan broadcast below is sent on every device.
                if ((Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    // no direct MediaStore insert on these devices
                } else {
                    try {
                        val contentValues = ContentValues()
                        // Registers the path in MediaStore with a fixed "image/png" MIME type,
                        // whatever the file's real format is.
                        contentValues.put(MediaStore.MediaColumns.DATA, photoPath)
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    } catch (e: Exception) {
                    }
                }


                // Builds a file URI from the raw path for the media scanner broadcast.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$photoPath")))

                Handler().postDelayed({
                }, 1000)

                // Replaces any earlier selection with the returned photo. Position 1 is marked,
                // which is the first slot after the fixed entry at index 0. dataList itself is not
                // rebuilt here.
                choosePicAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()
                choosePicture[1] = true
                // Type 7 stores the path in the two-picture list instead. This leaves
                // chooseOnePicUrlList empty, so tosure would show the toast.
                if (intentType == 7) {
                    chooseTwoPicUrlList.add(photoPath)
                    choosePicAdapter!!.setChooseTwoPicture(1, true)
                    val tv=findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll)
                    tv.text="下一步1/2"
                } else {
                    chooseOnePicUrlList.add(photoPath)
                    choosePicAdapter!!.setChooseOnePicture(1, true)
                    val tv=findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll)
                    tv.text="下一步"
                }
                choosePicAdapter?.notifyItemChanged(1)

            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.zvftvcl_sdlvjx
    }

}
