/*
 * Turns the home screen's views into entry points for camera scanning, feature pages, the photo
 * album, feedback and settings. observeViewModel binds every click handler. Camera entries go
 * through openCameraPage, which launches ScanCameraActivity only inside the interstitial-ad
 * callback. Login-gated entries set currentType and pass through openFunction, navigate and
 * startContentActivity. The album entry checks the storage permissions first and falls back to a
 * setting dialog or a tip dialog. onActivityResult passes a returned Photo on to
 * PhotoRestoreActivity.
 */
package app.ui.main.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Parcelable
import app.login.session.checkLogin
import app.login.session.loadInterstitialAd
import app.export.dialog.PermissionSettingDialog
import app.login.session.PermissionHelper
import ui.fragment.BaseFragment
import app.export.dialog.PermissionTipDialog
import app.util.network.AppConfig
import app.util.network.ClickHelper
import com.eyyun.util.SpUtils.getBoolean
import com.eyyun.util.PermissionUtil.isGran as hasPermissions
import app.util.network.PermissionChecker.requestAccess as openAppSettings
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.torvefen.wweer.ocrphoto.ScanCameraActivity
import com.torvefen.wweer.oolkj.PhotoAlbumActivity
import com.torvefen.wweer.activity.PhotoRestoreActivity
import com.app.ui.activity.FeedbackActivity
import com.torvefen.wweer.wercm.PPPTU
import com.torvefen.wweer.yutry.wesdf.FunctionalDisplayActivity
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class DocumentListFragment : BaseFragment() {

    /**
     * Created lazily on the first requestStoragePermissions call and reused after that. Its
     * confirm listener is replaced on each call, so only the latest listener runs.
     */
    private var permissionDialog: PermissionSettingDialog? = null
    /**
     * Replaced with a new dialog each time showPermissionDialog runs, so it holds the most
     * recently shown tip dialog.
     */
    private var confirmDialog: PermissionTipDialog? = null

    /**
     * Only the login-gated click handlers write this, with 23 or 9, just before passing it to
     * openFunction.
     */
    private var currentType: Int = 1
    /**
     * Both read and write storage are requested and checked as one group, so the album opens only
     * when every entry is granted.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun getLayoutId() = R.layout.fragment_homelys

    override fun initView() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 700 together with result code 701 is handled. Any other result is
        // ignored.
        if (requestCode == 700 && resultCode == 701) {
            if (data != null) {
                // The "photos" extra must hold a Photo. A missing or differently typed value makes
                // this cast throw.
                val photo = data.getParcelableExtra<Parcelable>("photos") as Photo
                startActivity(
                    Intent(
                        requireActivity(),
                        PhotoRestoreActivity::class.java
                    ).putExtra("photos", photo)
                )
            }
        }
    }


    fun openFunction(type: Int) {
        // The when has only an else branch, so every type goes to navigate with fg set to false.
        when (type) {
            else -> {
                navigate(type, false)
            }
        }
    }


    // 权限未授予时引导去系统设置
    private fun showPermissionDialog() {
        val activity = requireActivity()
        val dialog = PermissionTipDialog(activity, 2)
        confirmDialog = dialog
        // Confirming opens the app's system settings, where the user can grant the permission by
        // hand.
        dialog.setConfirmListener {
            openAppSettings(requireActivity())
        }
        confirmDialog!!.show()
    }

    fun navigate(destId: Int, fg: Boolean, type: Int = 0) {
        // Every destId reaches startContentActivity unchanged. For example, tapping tv_home_xqkk
        // sends 9 as "contentType".
        when (destId) {
            else -> {
                startContentActivity(destId)
            }
        }
    }

    /**
     * Every type from openFunction and navigate ends here; the value reaches
     * FunctionalDisplayActivity as the "contentType" extra.
     */
    fun startContentActivity(contentType: Int) {
        val intent = Intent(requireActivity(), FunctionalDisplayActivity::class.java)
        intent.putExtra("contentType", contentType)
        startActivity(intent)
    }



    @SuppressLint("CheckResult")
    fun requestStoragePermissions(type: Int) {
        // While the "isHomeFragmentReqPer" flag is false, an explanation dialog comes before the
        // system request. Once it is true, the grant state is checked directly and no system
        // request is made.
        if (!getBoolean("isHomeFragmentReqPer")) {
            if (permissionDialog == null)
                permissionDialog =
                    PermissionSettingDialog(requireActivity())
            permissionDialog!!.setConfirmListener {
                val permissionHelper =
                    PermissionHelper(requireActivity())
                // A grant opens the album. A denial shows the tip dialog whether or not a
                // rationale should be shown, so both branches behave the same.
                permissionHelper.requestPermissions(*getStoragePermissions()).onResult { result ->
                    if (result.granted) {
                        requireActivity().startActivity<PhotoAlbumActivity>()
                    } else {
                        if (result.shouldShowRationale) {
                            showPermissionDialog()
                        } else {
                            showPermissionDialog()
                        }
                    }
                }
            }
            permissionDialog!!.show()
            permissionDialog!!.showPermissionMessage(0)
        } else {
            // When the flag is set and the permissions are missing, only the settings tip is
            // offered.
            if (hasPermissions(getStoragePermissions(), requireActivity())) {
                requireActivity().startActivity<PhotoAlbumActivity>()
            } else {
                showPermissionDialog()
            }
        }
    }

    fun getStoragePermissions(): Array<String> {
        return storagePermissions
    }

    override fun observeViewModel() {
        // 应用顶部栏（只刷新 topBar 这一块）
        AppConfig.instance.applyTopBar(requireActivity(), requireView().findViewById(R.id.ll_home_top))
        //投诉
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.ly_report)) {
            // The feedback page opens only after the ad step calls back. Its title is passed in
            // the "feedbackTitle" extra.
            loadInterstitialAd(requireActivity()) {
                startActivity(
                    Intent(
                        requireActivity(),
                        FeedbackActivity::class.java
                    ).putExtra("feedbackTitle", "投诉举报")
                )
            }
        }



        //设置
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.iv_mine)) {
            // The analytics event is recorded at tap time, before the ad step, even if the
            // settings page never opens.
            MobclickAgent.onEvent(requireActivity(),"cssmw_setting")
            loadInterstitialAd(requireActivity()) {
                requireActivity().startActivity<PPPTU>()
            }
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.iv_home_wdsm)) {
            // iv_home_wdsm and iv_home_capture both open the camera with contentType 0.
            openCameraPage(0)
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.iv_home_tpcfbl)) {
            // The type is set and opened only inside the checkLogin block.
            requireActivity().checkLogin {
                currentType = 23
                openFunction(currentType)
            }
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.iv_home_sjfx)) {
            openCameraPage(11)
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.iv_home_yzsb)) {
            openCameraPage(10)
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.tv_home_xqkk)) {
            requireActivity().checkLogin {
                currentType = 9
                openFunction(currentType)
            }
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.tv_home_gszh)) {
            // When the permissions are already granted, the album opens at once and the dialogs
            // are skipped.
            if (hasPermissions(getStoragePermissions(), requireActivity())) {
                requireActivity().startActivity<PhotoAlbumActivity>()
            } else {
                requestStoragePermissions(12)
            }
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.tv_home_hjsb)) {
            openCameraPage(3)
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.tv_home_wztq)) {
            openCameraPage(2)
        }
        ClickHelper.instance.bindClick(requireView().findViewById(R.id.iv_home_capture)) {
            openCameraPage(0)
        }
    }

    private fun openCameraPage(contentType: Int) {
        // The intent is built inside the ad callback, so the camera starts only once the ad step
        // finishes. The contentType reaches ScanCameraActivity unchanged, for example 11 for
        // iv_home_sjfx.
        loadInterstitialAd(requireActivity()) {
        val intent = Intent(requireContext(), ScanCameraActivity::class.java)
        intent.putExtra("contentType", contentType)
        startActivity(intent)
        }}


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
