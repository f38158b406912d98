/*
 * Shows an introduction screen for one feature, picked by the integer "contentType" extra, and
 * then opens that feature once storage access is in place. init uses the code to fill the title,
 * the message and a Lottie animation from a per-feature assets folder, and binds the back and "use
 * now" buttons. The use button starts a permission chain: checkFirstLaunch either goes straight on
 * or shows an explanation dialog or a settings dialog, and a grant leads to startContentActivity.
 * That method passes the same contentType on to PPPUB and closes this screen, so contentType is
 * the state shared between setup and navigation.
 */
package com.torvefen.wweer.yutry.wesdf

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.export.dialog.PermissionSettingDialog
import app.login.session.loadFullAd
import app.util.network.ClickHelper
import app.util.network.DataStore
import com.eyyun.util.LayoutUtils as LayoutHelper
import app.util.network.StoragePermissionCheck
import app.util.network.PermissionChecker
import com.airbnb.lottie.LottieAnimationView
import com.cq.scan.smsm.R
import com.torvefen.wweer.kkkkj.PPPYA
import com.torvefen.wweer.yutry.kkkkj.PPPUB
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

/**
 * The Lottie view is looked up again by id in every branch and lifecycle hook instead of being
 * kept in a field, so the layout must always contain lottie_functional_display.
 */
class FunctionalDisplayActivity : PPPYA() {
    /**
     * Replaced by a new dialog on every showPermissionDialog call, while tipDialog below is
     * created once and reused.
     */
    private var storageDialog: PermissionSettingDialog? = null

    //功能类型
    private var contentType = 1

    //提示窗
    private var tipDialog: PermissionSettingDialog? = null

    //存储权限
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Reads the feature code from the launching intent and sets up views and clicks from it;
     * startContentActivity later reads the stored contentType.
     */
    override fun init(bundle: Bundle?) {
        LayoutHelper.setPaddingSmart(
            this,
            findViewById<LinearLayout>(R.id.ll_functional_display_all)
        )
        // When intent is null the whole block is skipped, so neither the feature texts nor the two
        // click handlers get set.
        intent?.run {
            //处理通过页面切换传进来的数据
            contentType = getIntExtra("contentType", 1)
            // Codes with no branch, such as the default 1 when the extra is missing, leave the
            // layout's own title, message and animation untouched, yet contentType still keeps
            // that value and is forwarded later.
            when (contentType) {
                // Every branch follows the same order: title, message, image folder, animation
                // JSON, then play; the folder is set before the JSON so images named in the
                // animation are looked up there. To add a feature, copy a branch and give it its
                // own assets folder.
                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "希区柯克"
                    // Codes 9 and 22 blank the message line instead of giving a subtitle.
                    findViewById<TextView>(R.id.functional_display_message).text = ""
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_xqkk/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                    // The same call is repeated in onRestart, after onPause has called pauseAnimation.
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                22 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "人像特效"
                    findViewById<TextView>(R.id.functional_display_message).text = ""
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxtx/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxtx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                15 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "活照片"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_hzp/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                14 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "人像年龄变换"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "时光穿梭机，搭乘AI算法遇见不同时期的你"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_nlbh/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                13 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "智能变美"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_znbm/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                11 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "漫画脸"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "一键生成专属你的漫画神颜"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_mhl/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                12 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "老照片修复"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_lzp/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                16 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "人像抠图"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxkt/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                17 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "人像融合"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxrh/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                18 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "百变发型"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "百变造型，超多发型随心换！"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_bbfx/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                23 -> {
                    findViewById<TextView>(R.id.functional_display_title).text =
                        "图片超分辨率"
                    findViewById<TextView>(R.id.functional_display_message).text =
                        "无损放大优化，图片瞬间清晰"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_tpcfbl/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tpcfbl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
            }
            //代码绑定点击
            ClickHelper.bindClick(findViewById<ImageView>(R.id.functional_display_back), object : ClickHelper.OnClickAction {
                override fun perform() {
                    // Closes without entering the feature; no permission or navigation step runs.
                    finish()
                }
            })
            ClickHelper.bindClick(findViewById<TextView>(R.id.tv_functional_display_immediate_use), object : ClickHelper.OnClickAction {
                override fun perform() {
                    // The only entry into the permission chain from this screen.
                    checkFirstLaunch()
                }
            })
        }
    }

    /**
     * 进入对应功能的内容页面
     */
    fun startContentActivity() {
        // Navigation runs inside the callback given to loadFullAd, so PPPUB is only started when
        // that callback is invoked.
        loadFullAd(this) {
            val intent = Intent(
                this@FunctionalDisplayActivity,
                PPPUB::class.java
            )
            // The code is forwarded unchanged, so PPPUB receives the same value this screen was
            // opened with, even one that matched no branch in init.
            intent.putExtra("contentType", contentType)
            // Always false from this screen.
            intent.putExtra("isCameraToGallery", false)
            startActivity(intent)
            // Finishing here drops this screen from the back stack, so going back from PPPUB skips
            // the introduction.
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the animation after the base class teardown.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onRestart: the animation is paused whenever the screen loses focus and
        // restarted when it comes back from being stopped.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    override fun onRestart() {
        super.onRestart()
        // Calls playAnimation again, which plays the animation that init loaded.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }

    //-------------------------------------存储-----------------------------------------------

    //检查存储权限后进入功能页
    @SuppressLint("CheckResult")
    fun checkFirstLaunch() {
        //检查权限,同意回调
        val permissionCheck = StoragePermissionCheck(this, 2)
        // Three outcomes: storage already granted goes straight to the feature; otherwise, when
        // "isFirstStorage" is false the explanation dialog comes first, and when it is true the
        // settings dialog is shown at once.
        if (permissionCheck.checkPermission()) {
            startContentActivity()
        } else if (!DataStore.getBoolean("isFirstStorage")) {
            //先给出说明页面，再申请权限
            showStorageTip()
        } else {
            showPermissionDialog()
        }
    }


    /**
     * The same tipDialog instance is reused across calls, but its confirm listener is set again
     * each time, so only the latest listener is active.
     */
    fun showStorageTip() {
        if (tipDialog == null) {
            tipDialog = PermissionSettingDialog(this)
        }
        tipDialog!!.setConfirmListener(object : PermissionSettingDialog.ConfirmListener {
            @SuppressLint("CheckResult")
            override fun onConfirm() {
                // With "isHomeFragmentReqPer" false the runtime permission request is made here;
                // with it true no request is made and only the current grant state decides.
                if (!DataStore.getBoolean("isHomeFragmentReqPer")) {
                    // requestEach emits one Permission per requested name, so accept below runs
                    // once for each of the two storage permissions, each call acting on its own
                    // result alone.
                    RxPermissions(this@FunctionalDisplayActivity).requestEach(
                        *getPermissions()
                    ).subscribe(object : Consumer<Permission> {
                        override fun accept(permissionResult: Permission) {
                            // Both denial branches lead to the same settings dialog; whether the
                            // system would still show a rationale does not change the outcome.
                            if (permissionResult.granted) {
                                //允许
                                startContentActivity()
                            } else if (permissionResult.shouldShowRequestPermissionRationale) {
                                //拒绝
                                showPermissionDialog()
                            } else {
                                //拒绝（已勾选拒绝不再提示）
                                showPermissionDialog()
                            }
                        }
                    })
                    // Keeps the grant check below from also running after a runtime request has
                    // been started.
                    return
                }
                //检查是否拥有全部权限
                if (PermissionChecker.hasPermissions(
                        getPermissions(),
                        this@FunctionalDisplayActivity
                    )
                ) {
                    // Reached only when the flag is set: a full grant proceeds, and any missing
                    // permission falls through to the settings dialog.
                    startContentActivity()
                } else {
                    showPermissionDialog()
                }
            }
        })
        // The dialog is shown first and its message set afterwards.
        tipDialog!!.show()
        tipDialog!!.showPermissionMessage(0)
    }

    /**
     * 需要申请的存储权限
     */
    fun getPermissions(): Array<String> {
        // Returns the same array each time; the spread at the call site copies it into the vararg,
        // so callers cannot alter storagePermissions through requestEach.
        return storagePermissions
    }

    /**
     * 提示并引导授予存储权限
     */
    fun showPermissionDialog() {
        // A fresh dialog on every call; the previous instance is only dropped from this field, not
        // dismissed here.
        storageDialog = PermissionSettingDialog(this)
        storageDialog!!.setConfirmListener(object : PermissionSettingDialog.ConfirmListener {
            override fun onConfirm() {
                // The result of this request is not observed in this class; on return only the
                // animation restarts, and the user must tap the use button again to re-run
                // checkFirstLaunch.
                PermissionChecker.requestAllFilesAccess(this@FunctionalDisplayActivity)
            }
        })
        storageDialog!!.show()
    }

    /**
     * Left empty because all setup happens in init from the intent.
     */
    override fun initData() {}

    override fun getLayoutResId(): Int {
        // Given as a plain integer instead of an R.layout reference, so it must match the
        // generated id of the layout that holds every view id used above.
        return 2131427356
    }
}
