package com.torvefen.wweer.camera

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.login.session.loadInterstitialAd
import com.cq.scan.smsm.R
import kotlin.properties.Delegates
import ub3ccub9d0ub9acucc9cub3ccucc9c.ucc9cub3ccub9acub9d0ub9acub9acub3ccucc9cub9d0.ucc9cucc9cub9d0ucc9cub9d0.ucc9cucc9cub9d0ucc9cub9d0.ucc9cucc9cub9d0ucc9cub9d0.ucc9cub9acub3ccub9d0ub9d0ub9acub9d0ub9acucc9cub3cc.ucc9cub3ccub3ccub9ac
import ub3ccub3ccucc9cub3ccub9acub3cc.ub9acucc9cucc9cub9acub9acub3ccub3ccub9d0ub3cc.ucc9cub3ccub3ccub9ac.ub3ccub3ccucc9cub9d0ub3ccub3cc
import ub3ccub3ccucc9cub3ccub9acub3cc.ub9acucc9cucc9cub9acub9acub3ccub3ccub9d0ub3cc.ucc9cub3ccub3ccub9ac.ub9acub9acucc9cub9d0ub9acub9d0

class ComicCameraActivity : com.docscan.ui.camera.base.BasePermissionActivity() {
    /**
     * Reading this before applyCameraId runs throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraId: String
    private lateinit var cardAdapter: com.docscan.ui.camera.adapter.CardAdapter
    private var cameraState = 0

    // Swaps the light icon whenever the light state changes
    private var lightState: Int by Delegates.observable(0) { _, _, newValue ->
        findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(if (newValue == 1) 2131492902 else 2131492903)
    }

    fun setPreviewVisible(visible: Boolean = false) {
        findViewById<LinearLayout>(R.id.ly_comic_camera).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun applyCameraId(id: String) {
        cameraId = id
        // Stores the id as the view's tag so it stays attached to tv_card_back.
        findViewById<TextView>(R.id.tv_card_back).setTag(cameraId)
    }

    private fun onResult(result: String) {
        applyCameraId(result)
    }

    private inner class ResultCallback: (String) -> Unit{
        override fun invoke(result: String) {
            onResult(result)
        }
    }

    private inner class ItemChildClickListener : ucc9cub3ccub3ccub9ac {

        override fun 천천말천말(adapter: ub3ccub9d0ub9acucc9cub3ccucc9c.ucc9cub3ccub9acub9d0ub9acub9acub3ccucc9cub9d0.ucc9cucc9cub9d0ucc9cub9d0.ucc9cucc9cub9d0ucc9cub9d0.ucc9cucc9cub9d0ucc9cub9d0.ucc9cub3ccub3ccub9ac<*, *>, view: View, position: Int) {
            when (view.getId()) {
                // The card-back view is shown from the callback passed to loadInterstitialAd, not
                // directly from the click.
                R.id.iv_camera_card -> { loadInterstitialAd { showCardBack(position) } }
            }
        }

        private fun showCardBack(position: Int) {
            // Clicks are ignored unless cameraState is 0.
            if (cameraState == 0) {
                cardAdapter.selectItem(position)
                // Throws NullPointerException if the page has no type; a position outside pages
                // throws IndexOutOfBoundsException.
                val type = cardAdapter.pages[position].type!!
                applyCameraId(type)
                // Called with the default false, so ly_comic_camera becomes GONE before ly_camera
                // and the card back are shown.
                setPreviewVisible()
                findViewById<LinearLayout>(R.id.ly_camera).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_card_back).setVisibility(View.VISIBLE)
            }
        }

    }

    object ImageInfoAnalyzer: ub9acub9acucc9cub9d0ub9acub9d0.ucc9cucc9cub9d0ucc9cub9d0 {
        override fun 천천말천말(image: ub3ccub3ccucc9cub9d0ub3ccub3cc) {
            image.리돌돌말천천천리().리천천리리돌돌말돌()
        }
    }

}
