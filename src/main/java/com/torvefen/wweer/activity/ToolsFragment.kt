/*
 * Builds a tools screen whose buttons each pass through the interstitial-ad helper before opening
 * another screen: a feedback form, a web page, permission settings, the scan camera with a content
 * type, or the portrait effect screen. initView wires the buttons through requireView, so it must
 * run after the fragment's view exists. The album button works differently: it asks for storage
 * permission and starts the picker for a result, and onActivityResult then forwards the returned
 * photo to the restore screen. A persisted flag is set in initView and cleared in onResume, so the
 * native ad loads once after each initView call.
 */
package com.torvefen.wweer.activity

import android.content.Intent
import android.widget.FrameLayout

import com.common.ext.checkPermisssion
import app.login.session.loadNativeAd as loadGGNative
import app.login.session.loadInterstitialAd as loadInter
import com.common.ext.permissionExternal
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.eyyun.util.ClickUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.SpUtils
import com.scanner.app.base.BaseFragment
import com.torvefen.wweer.ocrphoto.ScanCameraActivity
import com.torvefen.wweer.ocrphoto.PhotoPickActivity as AlbumActivity
import com.scanner.app.web.WebLauncher
import com.app.ui.activity.FeedbackActivity
import com.app.ui.activity.PermissionSettingsActivity
import com.bramerel.app.ui.effect.PortraitEffectActivity
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.startActivity

class ToolsFragment : BaseFragment() {
    /**
     * Holds the last content type handed to showPopup. It starts at 1, and the only write here
     * sets it to 23 just before the effect screen opens.
     */
    private var pos = 1
    override fun setLayoutResId(): Int {
        return R.layout.mxvey_njumue
    }

    override fun initData() {
    }

    override fun initView() {
        LayoutUtils.setMargin(requireActivity(), requireView().findViewById(R.id.pguy_vjktrwh))
        SpUtils.set("isFirst1", true)
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.wrqb_uusrbo_remx),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // The feedback screen starts only inside loadInter's callback, so it opens
                    // only if and when that helper invokes it. The title travels as the
                    // feedbackTitle extra.
                    loadInter(requireActivity()) {
                        startActivity(
                            Intent(requireActivity(), FeedbackActivity::class.java).putExtra(
                                "feedbackTitle",
                                "投诉举报"
                            )
                        )
                    }
                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.oobuc_wdqgk_zgho),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        WebLauncher.showWeb(
                            requireContext(),
                            "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                            "备案", 2
                        )
                    }
                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.rowp_cohw),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // The analytics event fires on every click this handler receives, before and
                    // regardless of whether the interstitial callback ever runs.
                    MobclickAgent.onEvent(requireActivity(), "cssmw_setting")
                    loadInter(requireActivity()) {
                        requireActivity().startActivity<PermissionSettingsActivity>()
                    }
                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.qmms_lvft),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    toCamera(0)
                }
            })
        ClickUtils.doubleClick(requireView().findViewById(R.id.dzfj_rvsn),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // The value is stored in pos first, then showPopup forwards it unchanged to
                    // toFunctionalDisplayActivity.
                    pos = 23
                    showPopup(pos)
                }
            })
        ClickUtils.doubleClick(requireView().findViewById(R.id.cicf_pbgy),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    toCamera(11)
                }
            })
        ClickUtils.doubleClick(requireView().findViewById(R.id.hlaq_lhmv_ioeeozi),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    toCamera(10)
                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.sujdx_knzcar),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // Request code 1; the album opens only from the granted callback, for the restore's 700/701.
                    requireActivity().checkPermisssion(
                        permissionExternal,
                        requestCode = 1
                    ) {
                        // Request code 700 is the one onActivityResult checks for, so results from
                        // any other request code are ignored there.
                        startActivityForResult(Intent(requireContext(), AlbumActivity::class.java), 700)
                    }
                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.qfikawj_kexnetp_esnt),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    toCamera(2)
                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.hppg_diwum),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // This uses the same content type 0 as the earlier camera button, so both
                    // buttons open the camera with identical extras.
                    toCamera(0)
                }
            })
    }

    fun showPopup(i: Int) {
        toFunctionalDisplayActivity(i)
    }

    /**
     * Shared by the camera buttons: type goes out as the contentType extra, and the activity
     * starts only inside loadInter's callback. For example, toCamera(11) sends contentType 11 to
     * ScanCameraActivity.
     */
    private fun toCamera(type: Int) {
        loadInter(requireActivity()) {
            var intent = Intent(requireContext(), ScanCameraActivity::class.java)
            intent.putExtra("contentType", type)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request code 700 and result code 701 must match. When data is null, the let block
        // is skipped and nothing opens.
        if (requestCode == 700 && resultCode == 701) {
            data?.let {
                // The picker must return a Photo under the photos key, because the non-null
                // assertion throws otherwise. The same key then carries the photo on to
                // PhotoRestoreActivity.
                val photo: Photo = it.getParcelableExtra("photos")!!
                startActivity(
                    Intent(requireActivity(), PhotoRestoreActivity::class.java).putExtra(
                        "photos",
                        photo
                    )
                )
            }
        }

    }

    /**
     * Mirrors toCamera but targets PortraitEffectActivity, sending displayType as contentType; the
     * button in initView passes 23.
     */
    private fun toFunctionalDisplayActivity(displayType: Int) {
        loadInter(requireActivity()) {
            val intent = Intent(requireActivity(), PortraitEffectActivity::class.java).apply {
                putExtra("contentType", displayType)
            }
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The native ad is loaded only on the first resume after initView set the flag
        if (SpUtils.getBoolean("isFirst1")) {
            // The flag is cleared before the load, so a slow or failed load is not retried on
            // later resumes until initView sets the flag again.
            SpUtils.set("isFirst1", false)
            loadGGNative(requireActivity(), requireView().findViewById<FrameLayout>(R.id.ikqyo_jjkwzm_laemp))
        }
    }

}
