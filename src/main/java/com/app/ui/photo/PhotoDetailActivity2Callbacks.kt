package com.app.ui.photo

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvefen.wweer.ocrphoto.ScanCameraActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R
import com.google.gson.reflect.TypeToken
import com.items.bean.PhotoItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener as ItemChildClickListener
import com.dddsx.xcdfe.Photo as PhotoData
import app.util.network.DataStore
import common.tools.util.SortDialogBase
import com.eyyun.util.ToastUtils as ToastUtil
import app.login.session.loadInterstitialAd
import eventbus.observer.Callback

/**
 * Gson needs a subclass of TypeToken to keep the generic element type at runtime, which erasure
 * would otherwise drop. Each of these empty classes exists only to carry its List type.
 */
class PhotoListTypeToken : TypeToken<List<PhotoData?>?>() {
}

class PhotoDataListTypeToken : TypeToken<List<PhotoData?>?>() {
}

class PathListTypeToken : TypeToken<List<String?>?>() {
}

class DeletePathListTypeToken : TypeToken<List<String?>?>() {
}

class StringListTypeToken : TypeToken<List<String?>?>() {
}

/**
 * A ClickRight class that handles a click event on the right button.
 *
 * @param activity the photo detail activity
 */
class ClickRight(val activity: PhotoDetailActivity2) :
    View.OnClickListener {
    /**
     * The right button's text doubles as mode state. "批量" means batch mode is off. Once
     * enterBatchMode sets it to "全选", the next click takes the select-all branch instead.
     */
    override fun onClick(v: View) {
        val tvRight = activity.findViewById<TextView>(R.id.tv_right)

        // Check if the text on the right button is "批量"
        if (tvRight.getText().toString().trim() == "批量") {
            // ChooseMode is handed over as the () -> Unit to run. Batch mode is entered from there
            // rather than directly here.
            activity.loadInterstitialAd(ChooseMode(this))
        } else {
            // Set the file index to the number of photo items
            activity.fileIndex = activity.photoItems.size
            // Set the text on the top title to "已选择" and the file index

            activity.findViewById<TextView>(R.id.tv_title)
                .setText("已选择" + activity.fileIndex + "项")

            // Enable edit mode for the adapter
            activity.selectAdapter.updateAllItems(true)
        }
    }

}

/**
 * A ChooseMode class that handles the choose mode functionality.
 *
 * @param clickRight the click right instance
 */
class ChooseMode(val clickRight: ClickRight) : () -> Unit {

    override fun invoke() {
        // Call the enterBatchMode() function
        enterBatchMode()
    }

    fun enterBatchMode() {
        // Get references to necessary views
        val mRy_choose =
            clickRight.activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
        // Show the choose list
        mRy_choose.setVisibility(View.VISIBLE)
        val mRly = clickRight.activity.findViewById<RelativeLayout>(R.id.rly_photo)
        // Hide the photo layout
        mRly.setVisibility(View.GONE)
        clickRight.activity.findViewById<TextView>(R.id.tv_left).setText("取消")
        clickRight.activity.findViewById<TextView>(R.id.tv_left).setVisibility(View.VISIBLE)
        clickRight.activity.findViewById<ImageView>(R.id.iv_back).setVisibility(View.GONE)
        // Set the initial title and right text
        clickRight.activity.findViewById<TextView>(R.id.tv_title).setText("已选择0项")
        // This text switches the next click on tv_right into the select-all branch of ClickRight.
        clickRight.activity.findViewById<TextView>(R.id.tv_right).setText("全选")
        // Hide the photo buttons
        clickRight.activity.findViewById<LinearLayout>(R.id.ly_buttom).setVisibility(View.GONE)
        clickRight.activity.findViewById<TextView>(R.id.tv_delete).setVisibility(View.VISIBLE)
        val ry_choose =
            clickRight.activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
        // Set the adapter for the choose list
        ry_choose.setAdapter(clickRight.activity.selectAdapter)
        // Reset the file index and photo item list
        clickRight.activity.fileIndex = 0
        // A fresh list drops any earlier selection. Every item starts with isChoose false, so a
        // count of 0 matches the title.
        clickRight.activity.photoItems = ArrayList<PhotoItem>()
        // Throws if photo is null, so batch mode needs a loaded document.
        val photo = clickRight.activity.photo!!
        val paths = photo.paths
        // Loop through each photo path in the current photo type and add it to the photo item list
        if (paths != null) {
            // When paths is null, the list stays empty and the adapter shows nothing.
            for (i in paths.indices) {
                val photoItem = PhotoItem()
                photoItem.path = paths[i]
                photoItem.isChoose = false
                photoItem.isShowChoose = false
                clickRight.activity.photoItems.add(photoItem)
            }
        }
        // Set the data for the adapter
        clickRight.activity.selectAdapter.setNewInstance(clickRight.activity.photoItems)
        // Set a listener for clicking on each photo item in the adapter
        clickRight.activity.selectAdapter.setOnItemChildClickListener(ChildClick(this))
    }
}

/**
 * A class that handles click events on photo items.
 *
 * @param chooseMode ChooseMode: parent class
 */
class ChildClick(val chooseMode: ChooseMode) :
    ItemChildClickListener {
    /**
     * Only clicks on iv_delete are handled; other child views are ignored.
     */
    override fun onItemChildClick(madapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        if (view.getId() == R.id.iv_delete) {
            chooseMode.clickRight.activity.selectAdapter.updateItems(pos)
            // Update the file index
            if (chooseMode.clickRight.activity.photoItems[pos].isChoose) {
                chooseMode.clickRight.activity.fileIndex += 1
            } else {
                chooseMode.clickRight.activity.fileIndex -= 1
            }
            // Update the title text with the new file index
            chooseMode.clickRight.activity.findViewById<TextView>(R.id.tv_title)
                .setText("已选择图片" + chooseMode.clickRight.activity.fileIndex + "张")
        }
    }
}

/**
 * Create an instance of the SelectPhoto class with the given activity instance.
 * @param activity the instance of the current activity
 */
class SelectPhoto(val activity: PhotoDetailActivity2) :
    SortDialogBase.PermissionCallback {
    /**
     * Runs as the permission callback. The camera opens only from AddPhoto, which is passed on as
     * the callback.
     */
    override fun perform() {
        activity.loadInterstitialAd(AddPhoto(this))
    }
}


/**
 * AddPhoto opens the camera screen to add more photos to the current photo type.
 * @param selectPhoto The parent SelectPhoto object.
 */
class AddPhoto(val selectPhoto: SelectPhoto) : () -> Unit {
    override fun invoke() {
        val photo = selectPhoto.activity.photo!!
        // Unlike enterBatchMode, this throws when paths is null rather than treating it as empty.
        val paths = photo.paths!!

        // If there are less than 20 photos, start the scan camera activity.
        // Otherwise, show a toast to indicate the limit has been reached.
        if (paths.size < 20) {
            val intent = Intent(selectPhoto.activity, ScanCameraActivity::class.java)
            intent.putExtra("contentType", selectPhoto.activity.photoType).putExtra("isagin", 2)
            // Remaining slots under the cap of 20, e.g. 15 photos already gives 5.
            intent.putExtra("isSelectorqNumber", 20 - paths.size)
                .putExtra("cardType", selectPhoto.activity.photoTypeName)
            // The result comes back tagged with request code 600, so the code that reads it must
            // check for 600.
            selectPhoto.activity.startActivityForResult(intent, 600)
        } else {
            ToastUtil.show("当前已有20张图片，不可继续添加")
        }
    }
}


/**
 * Callback class to handle delete operation.
 * @param activity the photo detail activity instance
 */
class DeleteAllCallback(val activity: PhotoDetailActivity2) :
    Callback<String> {

    /**
     * Any other result string is ignored.
     */
    override fun onResult(result: String) {
        // Check if all images are deleted.
        if (result == "delete_all") {
            // Set key flag to refresh.
            DataStore.put("isrefresh", true)
            // Navigate back.
            activity.finish()
        }
    }
}


/**
 * DeleteTask is a callback that refreshes the photo list after an image is deleted.
 *
 * @param activity the photo detail activity instance
 */
class DeleteTask(val activity: PhotoDetailActivity2) :
    Callback<String> {

    override fun onResult(result: String) {
        // If the result is "delete_iamge", refresh the activity.
        if (result == "delete_iamge") {
            // Unlike the other delete callbacks, this one keeps the screen open. It sets the flag,
            // then refreshes the title and the list in place.
            DataStore.put("isrefresh", true)
            activity.showBatchLayout()
            activity.photoAdapter.notifyDataSetChanged()
        }
    }
}

/**
 * DeleteFinishCallback is a class that handles the result of a delete operation.
 *
 * @param activity the photo detail activity instance
 */
class DeleteFinishCallback(val activity: PhotoDetailActivity2) :
    Callback<String> {
    override fun onResult(result: String) {
        if (result == "delete_iamge") {
            // Set the "isrefresh" key to true.
            DataStore.put("isrefresh", true)
            activity.finish()
        }
    }
}

/**
 * DeleteResultCallback is a class that handles the delete operation.
 *
 * @param activity the photo detail activity instance
 */
class DeleteResultCallback(val activity: PhotoDetailActivity2) : Callback<String> {
    /**
     * Called when the delete operation is complete.
     *
     * @param result The result of the delete operation.
     */
    override fun onResult(result: String) {
        if (result == "delete_iamge") {
            DataStore.put("isrefresh", true)
            activity.finish()
        }
    }
}
