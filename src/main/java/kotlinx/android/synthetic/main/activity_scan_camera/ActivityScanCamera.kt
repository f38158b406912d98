// The views of layout activity_scan_camera, as the Kotlin Android Extensions plugin (which has no Kotlin 2
// compiler plugin) would give them to an activity that shows it.
package kotlinx.android.synthetic.main.activity_scan_camera

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.scan.smsm.R

/**
 * The declared type decides the cast. iv_back, iv_flash, iv_album, iv_shutter, rb_multiple and
 * qr_scan_view are read as TextView, so the views under those ids must be TextViews or subclasses,
 * or the read fails. iv_back also exists in the search layout's package, typed as View; which one
 * a caller gets depends on its import.
 */
val Activity.iv_back: TextView get() = findViewById(R.id.iv_back)
val Activity.iv_flash: TextView get() = findViewById(R.id.iv_flash)
val Activity.iv_album: TextView get() = findViewById(R.id.iv_album)
val Activity.iv_shutter: TextView get() = findViewById(R.id.iv_shutter)
val Activity.iv_last_photo: ImageView get() = findViewById(R.id.iv_last_photo)
val Activity.iv_card_frame: ImageView get() = findViewById(R.id.iv_card_frame)
val Activity.tv_single: TextView get() = findViewById(R.id.tv_single)
val Activity.rb_multiple: TextView get() = findViewById(R.id.rb_multiple)
val Activity.tv_function_action: TextView get() = findViewById(R.id.tv_function_action)
val Activity.tv_card_action: TextView get() = findViewById(R.id.tv_card_action)
val Activity.tv_extra_action: TextView get() = findViewById(R.id.tv_extra_action)
val Activity.tv_card_back: TextView get() = findViewById(R.id.tv_card_back)
val Activity.tv_tip: TextView get() = findViewById(R.id.tv_tip)
val Activity.tv_card_count: TextView get() = findViewById(R.id.tv_card_count)
val Activity.tv_photo_count: TextView get() = findViewById(R.id.tv_photo_count)
/**
 * Like every getter here, the container getters look the view up anew on each read. Code that
 * touches one view many times in a row can keep it in a local.
 */
val Activity.ll_shoot_mode: LinearLayout get() = findViewById(R.id.ll_shoot_mode)
val Activity.ll_bottom: LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.ll_card_frame: LinearLayout get() = findViewById(R.id.ll_card_frame)
val Activity.fl_thumbnail: FrameLayout get() = findViewById(R.id.fl_thumbnail)
val Activity.rl_card_type: RelativeLayout get() = findViewById(R.id.rl_card_type)
val Activity.rv_card_type: RecyclerView get() = findViewById(R.id.rv_card_type)
val Activity.qr_scan_view: TextView get() = findViewById(R.id.qr_scan_view)
