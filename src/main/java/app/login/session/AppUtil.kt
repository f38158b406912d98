/*
 * Collects stateless helpers that the screens share. They cover ad calls that skip straight to
 * their callbacks, a gate for all-files storage access, colour and theme-attribute lookup, and
 * click and keyboard shortcuts. They also cover file copying, JPEG saving, bitmap rotation,
 * watermarking, reading the EXIF angle, a login check and phone-number checks. None of them keeps
 * state; the login check reads the is_login flag through Prefs, and the watermark sizes its text
 * through Units, which needs the app context.
 */
package app.login.session

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.baidu.ocr.ui.R
import com.client.ui.login.SmsLoginActivity

import app.export.dialog.PermissionSettingDialog

import app.common.util.Units
import app.common.util.Prefs
import app.text.convert.helper.lowerChar

import org.jetbrains.anko.startActivity

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

/**
 * Adds nothing to viewGroup and ignores source.
 */
fun Activity.loadNativeAd(viewGroup: ViewGroup, source: Int = 0) {}

/**
 * Runs the callback at once without showing any ad, so callers continue straight away.
 */
fun Activity.loadFullAd(callback: (() -> Unit)?) { callback?.invoke() }

/**
 * As with loadFullAd, the callback runs at once, so code after the ad never waits.
 */
fun Activity.loadInterstitialAd(callback: (() -> Unit)?) { callback?.invoke() }

fun Activity.loadRewardAd(callback: (() -> Unit)?) { callback?.invoke() }

/** The same ad helpers in the plain-function form that some callers use. */
@JvmName("loadNativeAdOf")
fun loadNativeAd(activity: Activity, viewGroup: ViewGroup, source: Int = 0) = activity.loadNativeAd(viewGroup, source)

/**
 * An Activity extension compiles to a static method that takes the Activity first, so without a
 * distinct JvmName each plain form would clash with its extension on the JVM.
 */
@JvmName("loadFullAdOf")
fun loadFullAd(activity: Activity, callback: (() -> Unit)?) = activity.loadFullAd(callback)

@JvmName("loadInterstitialAdOf")
fun loadInterstitialAd(activity: Activity, callback: (() -> Unit)?) = activity.loadInterstitialAd(callback)

@JvmName("loadRewardAdOf")
fun loadRewardAd(activity: Activity, callback: (() -> Unit)?) = activity.loadRewardAd(callback)

/**
 * On Android 11+ without all-files access, the callback is not invoked. The grant comes back
 * through onActivityResult with requestCode, and the caller must resume from there.
 */
fun FragmentActivity.requestAllFilesAccess(requestCode: Int, callback: (() -> Unit)?) {
    // Below Android 11 there is no all-files permission to ask for, so the callback runs at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // 判断如果没有获取权限，那么引导用户到设置中去进行设置
        if (!Environment.isExternalStorageManager()) {
            val dialog = PermissionSettingDialog(this)
            dialog.setConfirmListener(object : PermissionSettingDialog.ConfirmListener{
                override fun onConfirm() {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }
            })
            dialog.show()
            dialog.showPermissionMessage(0)
        } else {
            callback?.invoke()
        }
    } else {
        callback?.invoke()
    }
}

@SuppressLint("ResourceType")
fun Context.getContextColor(@ColorRes colorId: Int): Int {
    // ContextCompat.getColor uses Context.getColor on API 23 and later, and the Resources call
    // before that.
    return ContextCompat.getColor(this, colorId)
}

// 通过View的Context获取颜色
@SuppressLint("ResourceType")
fun View.getViewColor(@ColorRes colorId: Int): Int {
    return this.context.getContextColor(colorId)
}

/**
 * Overwrites this TypedValue; resolving references means resourceId names the final resource.
 */
fun TypedValue.getResourceIdFromAttr(@AttrRes attrId: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(attrId, this, true)
    return resourceId
}

//点击事件扩展
@Suppress("UNCHECKED_CAST")
fun <T : View> T.setClickListener(block: T.() -> Unit) {
    // The listener is only ever attached to this view, so the view passed in is always a T.
    setOnClickListener {
        (it as T).block()
    }
}

// 隐藏键盘
fun View.hideSoftInput() {
    val im: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Has no effect when the view is detached, because windowToken is then null.
    im.hideSoftInputFromWindow(this.windowToken, 0)
}

// 显示键盘
fun View.showSoftInput() {
    // Focus comes first so the keyboard has a target; SHOW_IMPLICIT is a request the system may
    // decline.
    this.requestFocus()
    val im: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    im.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/*
 * 将源文件复制到目标路径
 * @param sourcePath 源文件路径
 * @param targetPath 目标文件路径
 * @return:  0表示成功，-1表示失败
 */
fun copyFile(sourcePath: String?, targetPath: String?) : Int {
    // Starts at success; only a thrown exception turns it into -1.
    var code = 0
    try {
        // A null path or any IO error is caught and reported as -1. An existing target file is
        // truncated and overwritten.
        val sourceFile = FileInputStream(sourcePath)
        val targetFile = FileOutputStream(targetPath)
        // Copies in 1 KB chunks, so large files are never loaded into memory whole.
        val buf = ByteArray(1024)
        var len: Int
        while (true) {
            len = sourceFile.read(buf)
            // read returns -1 at end of stream.
            if (len <= 0) break
            targetFile.write(buf, 0, len)
        }
        sourceFile.close()
        targetFile.close()
    } catch (e: Exception) {
        code = -1
    }
    return code
}


/**
 * True only when compress, flush and close all finish without a FileNotFoundException or
 * IOException.
 */
fun saveBitmapToJpeg(bm: Bitmap, file: File?): Boolean {
    return try {
        val fob = FileOutputStream(file)
        //默认就最高质量
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fob)
        fob.flush()
        fob.close()
        true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        false
    } catch (e: IOException) {
        false
    }
}

/**
 * Null in gives null out; otherwise the rotated result is returned and the source is not recycled
 * here, unlike in rotateBitmapAndRecycle.
 */
fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
    if (bitmap == null) {
        return null
    }
    val m = Matrix()
    m.postRotate(degrees.toFloat())
    // For a zero angle this may return the source bitmap itself. Angles that are not multiples of
    // 90 enlarge the result to fit the rotated corners.
    return Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.width, bitmap.height,
        m, true
    )
}

/**
 * 添加水印
 */
fun addWatermark(context: Context, mbitmap: Bitmap, text: String): Bitmap? {
    val w: Int = mbitmap.width
    val h: Int = mbitmap.height
    val config = mbitmap.config
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = context.resources.getColor(R.color.color_FF999999)
    paint.textSize = Units.sp(14f)
    paint.isAntiAlias = true
    // The copy is mutable, as Canvas needs; a bitmap with no config is copied as ARGB_8888.
    val bitmap = mbitmap.copy(config ?: Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(bitmap)
    canvas.save()
    // Text is drawn on a canvas rotated -30°. Columns start at -w so rotated rows still cover the
    // left part of the image.
    canvas.rotate(-30f)
    val width = paint.measureText(text)
    // textHeight is used only as a divisor: rows start at h/10 and step by h/10 + 80.
    val textHeight = 10

    //分为高大于宽，和宽大于高两种情况
    var count = 0
    if (h > w) {
        // Rows start at h/10 and step h/10 + 80 px. For h=1000, rows sit at 100, 280 and so on up
        // to 1000, six in all.
        var heightS = h / textHeight
        while (heightS <= h) {
            // 奇数行错开一个文字宽度
            val offWidth = count % 2 * width
            var widthS = -w.toFloat() + offWidth
            while (widthS < w) {
                canvas.drawText(text, widthS, heightS.toFloat(), paint)
                widthS += 2 * width
            }
            heightS = heightS + h / textHeight + 80
            count++
        }
    } else {
        // Wide images keep adding rows until the row position passes w, not h. For w=1000 and
        // h=500, rows start at 50 and step by 130, giving eight rows with the last at 960.
        var heightS = h / textHeight
        while (heightS <= w) {
            // 奇数行错开一个文字宽度
            val offWidth = count % 2 * width
            var widthS = -w.toFloat() + offWidth
            while (widthS < w) {
                canvas.drawText(text, widthS, heightS.toFloat(), paint)
                widthS += 2 * width
            }
            heightS = heightS + h / textHeight + 80
            count++
        }
    }
    // The caller's bitmap is recycled and must not be used after this call.
    mbitmap.recycle()
    // The canvas draws on the copy, so restoring it after recycling the source is unaffected.
    canvas.restore()
    return bitmap
}

/**
 * 逐个字符转换后转为小写
 */
fun normalizeLowerCase(input: String): String {
    val builder = StringBuilder()
    // Each char passes through lowerChar before the whole string is lowercased.
    input.toCharArray().forEach { builder.append(lowerChar(it)) }
    // Lowercasing follows the default locale, so results can differ between device languages.
    return builder.toString().lowercase(Locale.getDefault())
}

// 旋转bitmap原始文件
fun rotateBitmapAndRecycle(angle: Int, bitmap: Bitmap?): Bitmap {
    // For angle 90, a w×h bitmap comes back h×w; the source must not be null, or the !! throws.
    val m = Matrix()
    m.postRotate(angle.toFloat())
    val rotateBitmap = Bitmap.createBitmap(
        bitmap!!, 0, 0, bitmap.width, bitmap.height, m, true
    )
    //旋转出来的不是原图，则回收原图
    if (rotateBitmap != bitmap && !bitmap.isRecycled) {
        bitmap.recycle()
    }
    return rotateBitmap
}

/***
 * 读取图片Exif中的旋转角度
 * @param path 文件路径
 * @return 旋转角度，读取失败时为0
 */
fun getExifRotation(path: String): Int {
    try {
        // A missing or unreadable file throws IOException, which is caught and gives 0.
        val exif = ExifInterface(path)
        val orientation =
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        //图片旋转的角度
        return when (orientation) {
            // Flipped, transposed and undefined orientations all fall to the else branch and give
            // 0.
            ExifInterface.ORIENTATION_ROTATE_90 -> { // 图片向右旋转90°图片角度为90°
                //顺时针旋转90度
                90
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> { //图片向左旋转90° 图片角度为270°
                //顺时针旋转270度
                270
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> { //图片向右/左旋转180°图片角度为180°
                180
            }

            else -> {
                0
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return 0
}

/**
 * 是否已登录
 */
fun isLoggedIn() : Boolean {
    // Read from the store on every call, not cached here.
    return Prefs["is_login"]
}

/**
 * 检查是否已登录, 未登录则打开SmsLoginActivity页面
 */
fun Context.checkLogin(callback: (() -> Unit)?) : Boolean {
    // When not logged in, the callback is dropped, so the caller must retry after login.
    if (isLoggedIn()) {
        callback?.invoke()
        return true
    } else {
        startActivity<SmsLoginActivity>()
    }
    return false
}

/**
 * 验证是否是手机号
 */
fun isPhoneNumber(mobiles: String?): Boolean {
    return try {
        // Matches 11 digits that start with 1 and then 3–9, e.g. 13812345678. Null is caught and
        // gives false.
        val p = Pattern.compile("^1[3-9]\\d{9}$")
        val m = p.matcher(mobiles)
        m.matches()
    } catch (e: Exception) {
        false
    }
}

fun maskPhoneNumber(phoneNumber: String): String {
    return try {
        // "13812345678" becomes "138****5678". Input shorter than 7 chars gives "".
        phoneNumber.substring(3, 7).replace(phoneNumber.substring(3, 7), "****")
            .let { phoneNumber.substring(0, 3) + it + phoneNumber.substring(7) }
    } catch (e: Exception){
        ""
    }
}
