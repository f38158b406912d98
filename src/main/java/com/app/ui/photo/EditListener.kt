/*
 * Opens the photo edit screen for the document shown in the detail view. It passes the loaded
 * photo, its type and its card type, with isEdit set to true.
 */
package com.app.ui.photo

import android.content.Intent
import app.login.session.PermissionHelper
import app.util.network.ClickHelper.OnClickAction
import com.torvefen.wweer.camera.PhotoScanActivity

    /**
     * 编辑
     */
class EditListener(val activity: PhotoDetailActivity2) : OnClickAction {
        /**
         * with(activity) makes photo, photoType and photoTypeName the activity's fields, read when
         * the permission block runs rather than at the click.
         */
        override fun perform() = with(activity) {
            // The edit screen opens only after the permission request calls this block.
            PermissionHelper.requestPermission(activity) {
                // 1008 is the request code the edit result comes back with.
                startActivityForResult(
                    Intent(activity, PhotoScanActivity::class.java)
                        .putExtra("photos", photo)
                        .putExtra("contentType", photoType)
                        .putExtra("cardType",photoTypeName)
                        .putExtra(
                            "isEdit",
                            true
                        )
                    , 1008
                )
            }

        }
    }
