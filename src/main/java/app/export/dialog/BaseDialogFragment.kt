/*
 * Base for dialog fragments whose subclasses supply the layout, entry animation, title flag and
 * width ratio. onCreateView inflates the layout, onViewCreated hands the view to the subclass and
 * starts the animation, and onStart makes the window background transparent and sets its width.
 * Dismissal goes through dismissAllowingStateLoss, and its outcome is kept in a flag that show()
 * reads under the same lock before re-adding the fragment. After state is saved, a reflective
 * helper tries to call noteStateNotSaved on an object read from a field named mFragments, and
 * caches both for later calls.
 */
package app.export.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * @Description: 用于动态创建DialogFragment
 */
abstract class BaseDialogFragment : DialogFragment() {

    internal var displayMetrics: DisplayMetrics? = null
    /**
     * Cached together with fragments by noteStateNotSavedCompat, so later calls skip the
     * reflective lookup once both are set.
     */
    internal var noteStateNotSavedMethod: Method? = null
    /**
     * 获取Activity.mFragments字段时使用
     */
    internal var fragments: Any? = null

    var rootView: View? = null

    private var dialogWidth: Int = 0  //弹出式对话框宽度
    private var widthRatio: Float = 1f  //弹出式对话框屏幕占比

    /**
     * True when the last dismissAllowingStateLoss threw, or after show() has added the fragment;
     * while it is true, show() only commits the removal.
     */
    private var dismissFailed: Boolean = false
    /**
     * Guards dismissFailed so that dismiss() and show() do not interleave their reads and writes
     * of it.
     */
    internal val lock = Any()
    private val activityClassNames = arrayOf("Activity", "FragmentActivity")

    abstract fun getLayoutId(): Int

    abstract fun getAnimationId(): Int    //view 动画，为0时不调用弹出动画

    /**
     * 防止在 onSaveInstanceState 之后再点击按钮导致dismiss报错的问题
     */
    override fun dismiss() {
        synchronized(lock) {
            // Any exception from dismissAllowingStateLoss is swallowed and only recorded in the
            // flag.
            dismissFailed = try {
                super.dismissAllowingStateLoss()
                false
            } catch (ignored: Exception) {
                true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        // The no-title feature is requested only when hasNoTitle() returns false, and only then
        // are displayMetrics read from the activity, which must be attached at this point.
        if (!hasNoTitle() && dialog != null) {
            //设置无标题
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            displayMetrics = activity!!.resources.displayMetrics
        }
        // A layout id of 0 is rejected before inflating, so subclasses must return a real resource
        // id.
        if (this.getLayoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        return inflater.inflate(this.getLayoutId(), container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass has saved state; any failure inside the helper is swallowed
        // there.
        noteStateNotSavedCompat()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                widthRatio = getWidthRatio()
                // A ratio of 0 gives WRAP_CONTENT; otherwise e.g. 1080 px × 0.8 = 864 px.
                // displayMetrics is only filled in onCreateView when hasNoTitle() is false; else
                // the resources' metrics are read here.
                dialogWidth = if (widthRatio == 0f) WindowManager.LayoutParams.WRAP_CONTENT else ((displayMetrics ?: resources.displayMetrics).widthPixels * widthRatio).toInt()
                val layoutParams = window.attributes
                layoutParams.width = dialogWidth
                window.attributes = layoutParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subclass callback runs before rootView is assigned, so inside it rootView still
        // holds the previous view or null.
        onDialogViewCreated(view, savedInstanceState)
        rootView = view
        // An animation id of 0 skips the entry animation.
        if (getAnimationId() != 0) {
            rootView!!.startAnimation(AnimationUtils.loadAnimation(activity, getAnimationId()))
        }
    }

    fun removeAndShow(fragmentManager: FragmentManager) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Looks up by this fragment's own tag, which show() sets when it adds the fragment.
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            fragmentTransaction.remove(fragment)
        }
        fragmentTransaction.setPrimaryNavigationFragment(null)
        this.show(fragmentManager)

    }

    abstract fun hasNoTitle(): Boolean

    abstract fun getWidthRatio(): Float

    abstract fun onDialogViewCreated(view: View, savedInstanceState: Bundle?)

    @Throws(NoSuchFieldException::class)
    fun findField(c: Class<*>, fieldName: String): Field? {

        // getDeclaredField searches only c itself, not its superclasses, and throws
        // NoSuchFieldException when the field is absent.
        try {
            val field = c.getDeclaredField(fieldName)
            field.isAccessible = true
            return field
        } finally {
            c.superclass
        }
    }

    fun show(manager: FragmentManager) {
        setCancelable(isCancelable)
        synchronized(lock) {
            val ft = manager.beginTransaction()
            // commit() schedules the removal rather than running it at once, so isAdded below may
            // still report the state from before it.
            ft.remove(this)
            ft.commit()
            if (!dismissFailed) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val transaction = manager.beginTransaction()
                        // Every instance is added under this same fixed tag.
                        transaction.add(this, "BaseDialogFragment")
                        transaction.commit()
                        dismissFailed = true
                    }
                } catch (ignored: Exception) {
                    // A failure here clears the flag, so the next show() goes through the add path
                    // again.
                    dismissFailed = false
                }
            }
        }
    }

    /**
     * 查找对象方法 包含继承关系
     *
     * @param obj            对象
     * @param methodName     方法名
     * @param parameterTypes 方法参数类型数组
     * @return if not find Method will return null ；else return Method
     */
    fun findMethod(obj: Any,
                   methodName: String,
                   vararg parameterTypes: Class<*>): Method? {
        var c: Class<*> = obj.javaClass
        // getDeclaredMethod sees only methods declared on that exact class, so the search climbs
        // through superclasses; Object itself is never searched, so a method declared only there
        // yields null.
        while (c != Any::class.java) {
            try {
                return c.getDeclaredMethod(methodName, *parameterTypes)
            } catch (ignored: Exception) {
                c = c.superclass!!
            }
        }
        return null
    }

    fun noteStateNotSavedCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }
        try {
            if (noteStateNotSavedMethod != null && fragments != null) {
                noteStateNotSavedMethod!!.invoke(fragments)
                return
            }
            // 沿父类向上查找名为 Activity 或 FragmentActivity 的类
            var c: Class<*> = this.javaClass
            // Climbs from this class's superclass until the simple name equals Activity or
            // FragmentActivity; if neither name is met, superclass!! throws at the top of the
            // chain and the outer catch ends the call silently.
            do {
                c = c.superclass!!
            } while (activityClassNames[0] != c.simpleName && activityClassNames[1] != c.simpleName)
            val mFragments = findField(c, "mFragments")
            if (mFragments != null) {
                // The field is read from this fragment instance; if that yields null, the cached
                // method is cleared to null as well.
                fragments = mFragments.get(this)
                noteStateNotSavedMethod = if (fragments != null) this.findMethod(fragments!!,
                        "noteStateNotSaved") else null
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod!!.invoke(fragments)
                }
            }
        } catch (ignored: Exception) {
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
