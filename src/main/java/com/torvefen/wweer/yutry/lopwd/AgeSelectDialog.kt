/*
 * Age picker: init adds one RadioButton per entry of ages to rg_age, labelled with the number and
 * 岁, then checks the first. The confirm view passes the checked age to the listener and dismisses
 * the dialog. Each button's id is its index + 1, and both setSelection and the confirm handler
 * rely on that.
 */
package com.torvefen.wweer.yutry.lopwd

import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cq.scan.smsm.R
import com.lormetec.dialog.BaseDialog

/** The ages to choose from; "确定" hands the checked one to the listener. */
class AgeSelectDialog(private val activity: Activity) : BaseDialog(activity) {
    /**
     * Index and button id stay paired: 30 sits at index 2, so its button has id 3.
     */
    private val ages = intArrayOf(5, 20, 30, 40, 50, 60, 70, 80)
    private var listener: OnSelectQuitListener? = null

    interface OnSelectQuitListener {
        fun sure(age: Int)
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    /** Checks the age at [index]; call once shown. */
    fun setSelection(index: Int) = findViewById<RadioGroup>(R.id.rg_age).check(index + 1)

    override fun getContentViewId(): Int = R.layout.age_select_dialog

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun init() {
        val group = findViewById<RadioGroup>(R.id.rg_age)
        ages.forEachIndexed { i, age ->
            group.addView(RadioButton(activity).apply { id = i + 1; text = "${age}岁" })
        }
        // Id 1 is the first button, so 5 is chosen until the user picks another age.
        group.check(1)
        findViewById<TextView>(R.id.tv_age_sure).setOnClickListener {
            // The id is turned back into an index: id 4 gives ages[3], which is 40.
            listener?.sure(ages[group.checkedRadioButtonId - 1])
            dismiss()
        }
    }
}
