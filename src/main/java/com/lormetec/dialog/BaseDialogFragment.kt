/*
 * Serves as an abstract base for dialog fragments: subclasses supply the layout id, width scale,
 * enter animation and cancelable flag, and the base inflates the layout, plays the animation on
 * the root view and sizes the window in onStart. The window width is the display width times the
 * scale, and a scale of zero means wrap content. show and dismiss share isShown under DIALOG_LOCK,
 * so a failed add or dismiss decides whether the next show adds again. After state is saved,
 * reflection looks for an ancestor class named Activity or FragmentActivity, reads its mFragments
 * field and calls noteStateNotSaved on that value, caching both for later calls.
 */
package com.lormetec.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Last computed window width in pixels, or WRAP_CONTENT when the scale is zero; onStart
     * recomputes it on every start.
     */
    var width = 0

    /**
     * Refreshed from setWidthScale() in onStart, so the 1f default is only seen before the first
     * start.
     */
    var widthScale = 1f
    private val DIALOG_LOCK = Any()
    /**
     * Set true after a successful add in show or after a failed dismiss; while true, show skips
     * adding.
     */
    private var isShown = false

    var dm: DisplayMetrics? = null

    /**
     * Assigned in onViewCreated only after viewCreated returns, so reading it inside viewCreated
     * throws because it is still uninitialized.
     */
    lateinit var mRootView: View
    protected abstract fun getLayoutId(): Int
    protected abstract fun hasTitle(): Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dm is assigned only on this no-title path; onStart reads the resources' metrics when it
        // is not.
        if (!hasTitle()) {
            dialog?.apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                activity!!.apply {
                    dm = resources.displayMetrics
                }
            }
        }
        // getLayoutId() is called again below, so it must return the same non-zero id both times.
        if (getLayoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated(view, savedInstanceState)
        mRootView = view
        // animIn() returning 0 means no enter animation; otherwise the resource is loaded against
        // the host activity and run on the root view.
        if (animIn() != 0) mRootView.startAnimation(AnimationUtils.loadAnimation(activity, animIn()))
    }

    protected abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    protected abstract fun setWidthScale(): Float
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                // Replaces the window background with a transparent drawable, so only the inflated
                // layout is drawn.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                widthScale = setWidthScale()
                // Example: widthPixels 1080 and scale 0.8f give 864; a scale of exactly 0f gives
                // WRAP_CONTENT instead.
                width = if (widthScale == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (((dm ?: resources.displayMetrics).widthPixels * widthScale).toInt())
                attributes.apply {
                    // The qualified this is needed because inside attributes.apply the bare name
                    // width means the layout params' own field.
                    width = this@BaseDialogFragment.width
                    // Assigning the attributes back to the window is what applies the new width.
                    window!!.attributes = this
                }
            }
        }

    }

    val activityClassName = arrayOf("Activity", "FragmentActivity")
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            // A successful dismissAllowingStateLoss clears isShown; if it throws, isShown becomes
            // true and show then skips adding until a later dismiss succeeds.
            isShown = try {
                super.dismissAllowingStateLoss()
                false
            } catch (exception: Exception) {
                true
            }
        }
    }

    /**
     * Removes any fragment found under this fragment's tag in a new transaction and adds that
     * transaction to the back stack, then calls show, which runs its own transactions.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().apply {
            fragmentManager.findFragmentByTag(tag)?.apply {
                remove(this)
            }
            addToBackStack(null)
            show(fragmentManager)
        }
    }

    abstract override fun isCancelable(): Boolean

    fun show(manager: FragmentManager) {
        setCancelable(isCancelable())
        synchronized(DIALOG_LOCK) {
            // This removal is committed even when isShown blocks the add below.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (!isShown) {
                try {
                    // If still added, dismiss runs first and updates isShown; the second check
                    // then reads isAdded again before adding.
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        manager.beginTransaction().apply {
                            // Added under the fixed tag BaseDialogFragment rather than a
                            // per-instance tag.
                            add(this@BaseDialogFragment, "BaseDialogFragment")
                            commitAllowingStateLoss()
                        }
                        // Set right after the commit is queued, since commitAllowingStateLoss
                        // schedules the transaction rather than running it at once.
                        isShown = true
                    }
                } catch (exception: Exception) {
                    // Any exception in the add path clears isShown, so a later show can try again.
                    isShown = false
                }
            }
        }
    }

    protected abstract fun animIn(): Int
    protected abstract fun animOut(): Int

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        invokeFragmentManagerNoteStateNotSaved()
    }

    var noteStateNotSavedMethod: Method? = null
    var fragmentMgr: Any? = null
    open fun invokeFragmentManagerNoteStateNotSaved() {
        // Returns at once below API level HONEYCOMB.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }
        try {
            // A method and manager cached by an earlier successful lookup are reused without
            // reflecting again.
            if (noteStateNotSavedMethod != null
                    && fragmentMgr != null) {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
                return
            }
            // Walk up the class hierarchy until a class named Activity or FragmentActivity is found
            var superClass: Class<*>? = javaClass
            while (true) {
                // Each pass moves to the parent first, so the object's own class is never matched;
                // if the chain ends without a match, the !! throws and the catch below ends the
                // call.
                superClass = superClass!!.superclass
                if (activityClassName[0] == superClass!!.simpleName || activityClassName[1] == superClass.simpleName) break
            }
            val fragmentMgrField = prepareField(superClass!!, "mFragments")
            if (fragmentMgrField != null) {
                // Reads the field's value from this object.
                fragmentMgr = fragmentMgrField[this]
                noteStateNotSavedMethod = if (fragmentMgr != null) {
                    // Searches the manager's class and its superclasses for a noteStateNotSaved
                    // method that takes no arguments.
                    getDeclaredMethod(fragmentMgr!!, "noteStateNotSaved")
                } else {
                    null
                }
                if (noteStateNotSavedMethod != null) noteStateNotSavedMethod!!.invoke(fragmentMgr)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Returns the field declared directly on c, made accessible; a missing field throws
     * NoSuchFieldException to the caller instead of returning null.
     */
    @Throws(NoSuchFieldException::class)
    open fun prepareField(c: Class<*>, fieldName: String): Field? {
        try {
            val resField = c.getDeclaredField(fieldName)
            resField.isAccessible = true
            return resField
        } finally {
            c.superclass
        }
    }

    /**
     * Walks from the runtime class up to, but not including, Object and returns the first declared
     * method matching the name and parameter types; each failed lookup is swallowed, and null is
     * returned when none matches.
     */
    open fun getDeclaredMethod(`object`: Any, methodName: String, vararg parameterTypes: Class<*>?): Method? {
        var method: Method? = null
        var c: Class<*>? = `object`.javaClass
        while (c != Any::class.java) {
            try {
                method = c!!.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (ex: Exception) {
            }
            c = c!!.superclass
        }
        return null
    }

    fun setOnDialogListener(mDialogListener: DialogListener?) {
        this.mDialogListener = mDialogListener
    }

    /**
     * Stored for subclasses; nothing in this class calls it.
     */
    var mDialogListener: DialogListener? = null

    interface DialogListener {
        fun onCancel()
        fun onConfirm()
        fun onInputConfirm(vararg result: String?)
        fun onLoadImgSuccess()
    }

    protected abstract fun dismissDialog()
    protected abstract fun getGravity(): Int
    protected abstract fun getX(): Int
    protected abstract fun getY(): Int
    protected abstract fun dimAmountIsZero(): Boolean
}
