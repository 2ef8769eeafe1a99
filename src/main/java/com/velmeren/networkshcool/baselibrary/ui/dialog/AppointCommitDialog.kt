/*
 * Shows a confirmation sheet that summarizes a pending appointment and, when the user confirms,
 * hands the constructor values back through OnCommitClickListener. All data arrives through
 * constructor properties rather than the arguments Bundle, so resolveBundle has nothing to read.
 * onStart sizes and places the window. initView sets the corner rounding and wires the three
 * buttons, and initData fills the text views from the same properties. Closing or cancelling
 * dismisses the dialog without calling the listener.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zalnotra.ui.dialog.BaseFragmentDialog
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import kotlin.properties.Delegates
import net.csdn.roundview.RoundRelativeLayout
import net.csdn.roundview.RoundTextView

class AppointCommitDialog(
    var mContext1: Context,
    var appointId: Int,
    var appointLessonId: Int,
    var appointTitile: String,
    var currentYear: Int,
    var currentMonth: Int,
    var currentDay: Int,
    var currentTea: Teacher,
    var currentTeaFreetTime: AppointTeaFreetTime,
    var listener: OnCommitClickListener
) : BaseFragmentDialog() {
    /**
     * Receives exactly the values passed to the constructor, unchanged, so the caller gets back
     * what it used to build the dialog.
     */
    interface OnCommitClickListener {
        fun onClickCommit(
            appointId: Int,
            appointLessonId: Int,
            currentYear: Int,
            currentMonth: Int,
            currentDay: Int,
            currentTea: Teacher,
            currentTeaFreetTime: AppointTeaFreetTime
        )
    }

    private var isRequest: Boolean by Delegates.notNull()

    override fun onStart() {
        super.onStart()
        // Window attributes are changed in onStart because the dialog window exists by then; a
        // dimAmount of 0.5 half-darkens the content behind it.
        val window = dialog!!.window
        val wlp: WindowManager.LayoutParams = window!!.attributes
        wlp.dimAmount = 0.5f;
        // Tablets get a fixed 375 x 347 dp card in the center; phones get a full-width bottom
        // sheet whose height scales with the screen height.
        if (ScreenTools.getInstance().isPad(mContext1)) {
            wlp.gravity = Gravity.CENTER
            wlp.height = ScreenUtil.dp2px(mContext, 347F)
            wlp.width = ScreenUtil.dp2px(mContext, 375F)
        } else {
            wlp.gravity = Gravity.BOTTOM
            // Multiplying before dividing keeps integer precision: a screen 1624 px tall gives
            // 1624 * 347 / 812 = 694 px, and any remainder is truncated.
            wlp.height = ScreenUtil.getScreenHeightPix(mContext1) * 347 / 812
            wlp.width = ScreenUtil.getScreenWidthPix(mContext1)
        }
        window.attributes = wlp
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_appoint_commit
    }

    override fun initView(view: View?) {
        val layout =
            this.view!!.findViewById<RoundRelativeLayout>(R.id.rrlContent)
        // Corner rounding follows the placement chosen in onStart: all four corners for the
        // centered tablet card, and only the top corners for the phone sheet anchored to the
        // bottom.
        if (ScreenTools.getInstance().isPad(mContext1)) {
            layout.setRadius(30f)
        } else {
            layout.setRadiusTop(30f)
        }
        val iv_close = this.view!!.findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener() {
            dismissAllowingStateLoss()
        }

        val rtvCancle = this.view!!.findViewById<RoundTextView>(R.id.rtvCancle)
        rtvCancle.setOnClickListener() {
            dismissAllowingStateLoss()
        }

        val rtvOk = this.view!!.findViewById<RoundTextView>(R.id.rtvOk)
        rtvOk.setOnClickListener() {
            // The listener runs before the dialog is dismissed, so the caller receives the values
            // while the dialog is still showing.
            listener.onClickCommit(
                appointId,
                appointLessonId,
                currentYear,
                currentMonth,
                currentDay,
                currentTea,
                currentTeaFreetTime
            )
            this.dismiss()
        }
    }

    override fun initData() {
        val tvCourseBagName = view!!.findViewById<TextView>(R.id.tvCourseBagName)
        tvCourseBagName.setText(appointTitile)

        val tvTeaName = view!!.findViewById<TextView>(R.id.tvTeaName)
        tvTeaName.setText(currentTea.name)

        val tvTeaTime = view!!.findViewById<TextView>(R.id.tvTeaTime)
        // No zero padding is applied, so year 2024, month 3 and day 5 show as 2024-3-5.
        tvTeaTime.setText(currentYear.toString() + "-" + currentMonth.toString() + "-" + currentDay.toString())

        val tvClassTime = view!!.findViewById<TextView>(R.id.tvClassTime)
        // from_time and to_time are shown through toString, joined by a hyphen, with no other
        // formatting.
        tvClassTime.setText(currentTeaFreetTime.from_time.toString() + "-" + currentTeaFreetTime.to_time.toString())
    }

    /**
     * Left empty because every value comes from the constructor.
     */
    override fun resolveBundle(args: Bundle?) {

    }

    override fun showDialog(manager: FragmentManager?, args: Bundle?, tag: String?) {
        super.showDialog(manager, args, tag)
    }

    override fun dismiss() {
        super.dismiss()
    }

}
