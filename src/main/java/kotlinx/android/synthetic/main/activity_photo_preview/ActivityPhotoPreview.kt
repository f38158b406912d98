// The views of layout activity_photo_preview, as the Kotlin Android Extensions plugin (which has no Kotlin 2
// compiler plugin) would give them to an activity that shows it.
package kotlinx.android.synthetic.main.activity_photo_preview

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cq.scan.smsm.R

/**
 * Each getter looks the view up again on every read, and nothing is cached; it works only once the
 * activity has set a content view with this layout.
 */
val Activity.topWin: RelativeLayout get() = findViewById(R.id.topWin)
/**
 * When the same view is used several times in a row, keeping it in a local saves repeated searches
 * of the view tree.
 */
val Activity.viewpager: ViewPager2 get() = findViewById(R.id.viewpager)
val Activity.tvExtractText: TextView get() = findViewById(R.id.tvExtractText)
val Activity.tvCropImage: TextView get() = findViewById(R.id.tvCropImage)
val Activity.tvEdit: TextView get() = findViewById(R.id.tvEdit)
val Activity.tvWatermark: TextView get() = findViewById(R.id.tvWatermark)
val Activity.tvRecognize: TextView get() = findViewById(R.id.tvRecognize)
val Activity.tvIdentifyNow: TextView get() = findViewById(R.id.tvIdentifyNow)
val Activity.tvQrText: TextView get() = findViewById(R.id.tvQrText)
val Activity.tvQrCopy: TextView get() = findViewById(R.id.tvQrCopy)
val Activity.tvQrOpen: TextView get() = findViewById(R.id.tvQrOpen)
val Activity.tvCardDone: TextView get() = findViewById(R.id.tvCardDone)
val Activity.tvLeftTwoAction: TextView get() = findViewById(R.id.tvLeftTwoAction)
/**
 * The declared type is checked at the point of use, so a view of another type under this id fails
 * with a ClassCastException there.
 */
val Activity.llEditTools: LinearLayout get() = findViewById(R.id.llEditTools)
val Activity.llLeftTwo: LinearLayout get() = findViewById(R.id.llLeftTwo)
val Activity.llSave: LinearLayout get() = findViewById(R.id.llSave)
val Activity.llSecondBar: LinearLayout get() = findViewById(R.id.llSecondBar)
val Activity.llBottomBar: LinearLayout get() = findViewById(R.id.llBottomBar)
/**
 * These ids must be present in the layout the activity shows; the getters do no check of their
 * own.
 */
val Activity.flPager: FrameLayout get() = findViewById(R.id.flPager)
val Activity.flCrop: FrameLayout get() = findViewById(R.id.flCrop)
val Activity.rlPageNav: RelativeLayout get() = findViewById(R.id.rlPageNav)
val Activity.rlCropBar: RelativeLayout get() = findViewById(R.id.rlCropBar)
val Activity.nsvContent: NestedScrollView get() = findViewById(R.id.nsvContent)
/**
 * These four are TextViews whatever their prefix, so the layout's views under these ids must be
 * TextViews or subclasses of TextView.
 */
val Activity.ivCropCancel: TextView get() = findViewById(R.id.ivCropCancel)
val Activity.ivCropConfirm: TextView get() = findViewById(R.id.ivCropConfirm)
val Activity.ivCloseLeftTwo: TextView get() = findViewById(R.id.ivCloseLeftTwo)
val Activity.ivLeftTwoConfirm: TextView get() = findViewById(R.id.ivLeftTwoConfirm)
