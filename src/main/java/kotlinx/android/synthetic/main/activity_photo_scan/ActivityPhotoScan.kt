// The views of layout activity_photo_scan, as the Kotlin Android Extensions plugin (which has no Kotlin 2
// compiler plugin) would give them to an activity that shows it.
package kotlinx.android.synthetic.main.activity_photo_scan

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cq.scan.smsm.R

/**
 * Each getter calls findViewById on every read and keeps nothing, so repeated reads search the
 * view tree again. A missing id, or a view of another class, fails at the read instead of giving a
 * usable value.
 */
val Activity.imgs_viewpager: ViewPager2 get() = findViewById(R.id.imgs_viewpager)
val Activity.tv_photo_number: TextView get() = findViewById(R.id.tv_photo_number)
val Activity.iv_one: ImageView get() = findViewById(R.id.iv_one)
val Activity.iv_two: ImageView get() = findViewById(R.id.iv_two)
