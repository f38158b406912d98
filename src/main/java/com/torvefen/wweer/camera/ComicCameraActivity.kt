package com.torvefen.wweer.camera

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.login.session.loadInterstitialAd
import app.ui.dialog.ActionDialog
import app.util.network.LoadingDialog
import app.util.network.LoadingDialog2
import app.util.network.SortDialogBase
import com.common.widget.GridLineView
import com.cq.scan.smsm.R

class ComicCameraActivity : Activity() {
    class ModeOneClickListener(private val activity: ComicCameraActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // The mode switch runs only inside the ad callback, so it waits for the interstitial
            // step to finish.
            activity.loadInterstitialAd {
                activity.switchMode(1)
            }
        }
    }


    class ClearSelectionCallback(private val activity: ComicCameraActivity) : SortDialogBase.PermissionCallback {
        override fun perform() {
            activity.loadInterstitialAd {
                activity.resetSelection()
            }
        }
    }

    class ModeTwoClickListener(private val activity: ComicCameraActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.loadInterstitialAd {
                activity.switchMode(2)
            }
        }
    }

    class NoOpPermissionCallback(private val value: Int) : ActionDialog.ActionCallback {
        override fun onAction() {
        }
    }

    class GridToggleClickListener(private val activity: ComicCameraActivity)
        : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.loadInterstitialAd {
                // The selected state of the grid icon tracks whether the grid overlay is shown.
                if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                    activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492901)
                    activity.findViewById<GridLineView>(R.id.gridview).visibility = View.GONE
                } else {
                    activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492900)
                    activity.findViewById<GridLineView>(R.id.gridview).visibility = View.VISIBLE
                }
                // Flipped after the image and grid are set, so both branches above read the state
                // from before this tap.
                activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                    !activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
            }
        }
    }

    class CameraPermissionCallback(private val activity: ComicCameraActivity) : SortDialogBase.PermissionCallback {
        override fun perform() {
            // The selector opens only once permission is granted. Otherwise the isFirstStorage
            // flag decides between stopping the camera and refreshing orientation.
            if (LoadingDialog2(activity, 2).checkPermission()) {
                activity.loadInterstitialAd {
                    val intent = Intent(activity, PhotoSelectorActivity::class.java)
                    intent.putExtra("isagin", activity.getCameraState())
                    intent.putExtra("isSelectorqNumber", activity.getSurfaceRotation())
                    intent.putExtra("contentType", activity.flashMode2)
                    // Request code 700 is the value the result comes back with in
                    // onActivityResult.
                    activity.startActivityForResult(intent, 700)
                }
            } else if (LoadingDialog.getFlag("isFirstStorage")) {
                activity.stopCamera()
            } else {
                activity.refreshOrientation()
            }
        }
    }

    class PhotoPermissionCallback(private val activity: ComicCameraActivity) : SortDialogBase.PermissionCallback {
        override fun perform() {
            // Same flow and extras as CameraPermissionCallback.
            if (LoadingDialog2(activity, 2).checkPermission()) {
                activity.loadInterstitialAd {
                    val intent = Intent(activity, PhotoSelectorActivity::class.java)
                    intent.putExtra("isagin", activity.getCameraState())
                    intent.putExtra("isSelectorqNumber", activity.getSurfaceRotation())
                    intent.putExtra("contentType", activity.flashMode2)
                    activity.startActivityForResult(intent, 700)
                }
            } else if (LoadingDialog.getFlag("isFirstStorage")) {
                activity.stopCamera()
            } else {
                activity.refreshOrientation()
            }
        }
    }

    class ErrorAction(private val message: String, private val activity: ComicCameraActivity) : () -> Unit {
        override fun invoke() {
            // The running flag is cleared before the error message is handed on.
            activity.setRunning(false)
            activity.handleCameraError(message)
        }
    }

    class FlashClickListener(private val activity: ComicCameraActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.loadInterstitialAd {
                // toggles between level 1 and 2
                val level: Int = activity.getTorchLevel()
                // Any level other than 2, including an unset one, goes to 2, and only 2 goes back
                // to 1.
                if (level != 2) {
                    activity.setTorchLevel(2)
                } else {
                    activity.setTorchLevel(1)
                }
                // The new level is read back and passed on, and the call is skipped while
                // cameraInfo is null.
                activity.cameraInfo?.stopCamera(activity.getTorchLevel())
            }
        }
    }
}
