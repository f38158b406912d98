/*
 * Shows an intro screen for one image feature, picked by the integer "contentType" extra, by
 * filling a title, a subtitle and a Lottie preview from a per-feature asset folder. A tap on the
 * start button goes through checkPermisssion with request code 1001, and onActivityResult handles
 * the same code, so either path ends in toEditType. toEditType runs loadFull and then opens
 * PhotoPickActivity with the same contentType. The intentType field carries the chosen type from
 * initView to that hand-off, and the preview animation is replayed, paused or cancelled as the
 * activity restarts, pauses or is destroyed.
 */
package com.bramerel.app.ui.effect

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.common.ext.checkManagePermisssionOnActivitResult
import com.common.ext.checkPermisssion
import app.login.session.loadFullAd as loadFull
import com.common.ext.permissionExternal
import com.airbnb.lottie.LottieAnimationView
import com.cq.scan.smsm.R
import com.eyyun.util.ClickUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.SpUtils
import com.ui.main.base.BaseActivity
import com.lormetec.dialog.PermissionDialog
import com.torvefen.wweer.yutry.photopicker.PhotoPickActivity

class PortraitEffectActivity : BaseActivity() {
    private var wmPermissionsDialog: PermissionDialog? = null
    /**
     * Stays 1 when the extra is absent or the intent is null. No when branch handles 1, so the
     * layout's own title and animation are left unchanged, and 1 is what is forwarded to the
     * picker.
     */
    private  var intentType : Int  = 1
    override fun setLayoutId(): Int {
        return R.layout.xxpsis_xymjbx_bhtbei
    }
    override fun initData() {
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Both keys are written as true each time this screen is created, whatever feature type
        // arrives.
        SpUtils.set("isFirst",true)
        SpUtils.set("isFirst1",true)
        var stuasFrame = findViewById<LinearLayout>(R.id.cjay_knuj_qecg)
        LayoutUtils.setPaddingSmart(this,stuasFrame)
        // Both click listeners are set inside this block, so with a null intent the back and start
        // buttons get no handler.
        if(intent != null){
            // Any value outside the listed cases, such as 10 or 19, leaves the views untouched but
            // is still stored and forwarded later.
            intentType = intent.getIntExtra("contentType",1)
            // Title, subtitle and preview animation for each feature type
            when(intentType){
                // For contentType 11, the title and subtitle are set and the preview loads
                // "display_mhl/data.json", with its images taken from "display_mhl/images". Every
                // branch follows the same pattern, calling setImageAssetsFolder before
                // setAnimation so that image layers in the JSON can be found.
                11->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "漫画脸"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "一键生成专属你的漫画神颜"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_mhl/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                12->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "老照片修复"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_lzp/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                13->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "智能变美"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_znbm/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                14->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "人像年龄变换"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "时光穿梭机，搭乘AI算法遇见不同时期的你"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_nlbh/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                15->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "活照片"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_hzp/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                16->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "人像抠图"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_rxkt/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                17->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "人像融合"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_rxrh/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                18->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "百变发型"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "百变造型，超多发型随心换！"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_bbfx/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                22->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "人像特效"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = ""
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_rxtx/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_rxtx/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                23->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "图片超分辨率"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = "无损放大优化，图片瞬间清晰"
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_tpcfbl/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_tpcfbl/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
                // Case order does not matter because every value in this when is distinct; 9
                // simply sits after 23.
                9->{
                    findViewById<TextView>(R.id.fgkmfs_xdoo_cozvb).text = "希区柯克"
                    findViewById<TextView>(R.id.prqhn_wzaacb_fbax).text = ""
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setImageAssetsFolder("display_xqkk/images")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
                }
            }
            // The back icon only closes this screen and does not pass a result back.
            ClickUtils.doubleClick(findViewById<ImageView>(R.id.jzxanky_xrtqd),object :ClickUtils.OnEvent{
                override fun onEventClick() {
                    finish()
                }
            })
            ClickUtils.doubleClick(findViewById<TextView>(R.id.pmaug_jhtrxw_qyjbotv),object :ClickUtils.OnEvent{
                override fun onEventClick() {
                    // The request code 1001 must match the branch in onActivityResult, so that a
                    // grant returning through an activity result also leads to toEditType.
                    checkPermisssion(this@PortraitEffectActivity, permissionExternal,0,1001) {
                        toEditType()

                    }
                }
            })
        }
    }

    /**
     * onRestart runs only after the activity was stopped. A pause without a stop, such as a dialog
     * on top, leaves the preview paused when focus returns.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).playAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here keeps the preview from running while the screen is hidden. The matching
        // resume is in onRestart.
        findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).pauseAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view hierarchy is still reachable after super.onDestroy, so the lookup finds the
        // view and the cancel stops any running animation.
        findViewById<LottieAnimationView>(R.id.zdif_kmpd_tmoem).cancelAnimation()
    }
    /**
     * This method is reached from the checkPermisssion callback and from the 1001 result branch.
     * It forwards intentType, for example 12, along with isCameraToGallery set to false.
     */
    fun toEditType(){
        // Opening the picker and closing this screen both happen only inside the loadFull
        // callback. If the callback never runs, the user stays on this screen.
        loadFull(this@PortraitEffectActivity) {
            startActivity(
                Intent(
                    this@PortraitEffectActivity,
                    PhotoPickActivity::class.java
                ).putExtra(
                    "contentType", intentType
                ).putExtra("isCameraToGallery",false)
            )
            // Finishing right after starting the picker means that pressing back in the picker
            // skips this intro screen.
            finish()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes other than 1001 get only the super handling.
        when(requestCode){
            // Same request code as the permission request above
            1001->{
                // The next step depends on this helper invoking the lambda. When it does, the flow
                // continues exactly as it does after a tap on the start button.
                checkManagePermisssionOnActivitResult {
                    toEditType()
                }
            }
        }
    }
}
