/*
 * Shows a teacher's name, avatar and scrollable description in a dialog whose only control is a
 * close button. Like the commit dialog, it takes its data from constructor properties and lets
 * onStart size the window: a fixed card in the center on tablets, a full-width bottom sheet on
 * phones. initView then rounds the content to match that placement.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zalnotra.ui.dialog.BaseFragmentDialog
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import net.csdn.roundview.RoundRelativeLayout

class AppointTeaDetailDialog(
    var mContext1: Context,
    var appointId: Int,
    var currentTea: Teacher,
    var desc: String,
) : BaseFragmentDialog() {
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val wlp: WindowManager.LayoutParams = window!!.attributes
        wlp.dimAmount = 0.5f;
        // The sizing matches the commit dialog. On a phone, a screen 2436 px tall gives 2436 * 347
        // / 812 = 1041 px of height, truncated by integer division, and the width is the full
        // screen.
        if (ScreenTools.getInstance().isPad(mContext1)) {
            wlp.gravity = Gravity.CENTER
            wlp.height = ScreenUtil.dp2px(mContext1, 347F)
            wlp.width = ScreenUtil.dp2px(mContext1, 375F)
        } else {
            wlp.gravity = Gravity.BOTTOM
            wlp.height = ScreenUtil.getScreenHeightPix(mContext1) * 347 / 812
            wlp.width = ScreenUtil.getScreenWidthPix(mContext1)
        }
        window.attributes = wlp
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_appoint_tea_detail
    }

    override fun initView(view: View?) {
        val layout =
            this.view!!.findViewById<RoundRelativeLayout>(R.id.rrlContent)
        // All corners are rounded for the centered tablet card; only the top corners are rounded
        // for the bottom sheet.
        if (ScreenTools.getInstance().isPad(mContext1)) {
            layout.setRadius(30f)
        } else {
            layout.setRadiusTop(30f)
        }
        val iv_close = this.view!!.findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener() {
            dismissAllowingStateLoss()
        }

    }

    override fun initData() {
        val tvTeaName = view!!.findViewById<TextView>(R.id.tvTeaName)
        tvTeaName.setText(currentTea.name)

        val tvDesc = view!!.findViewById<TextView>(R.id.tvDesc)
        tvDesc.setText(desc)
        // ScrollingMovementMethod lets a description longer than the TextView scroll inside it;
        // without it, the extra text cannot be reached.
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance())

        val img = currentTea.avatar
        GlideUtils.loadRoundImage(mContext1, img, view!!.findViewById<ImageView>(R.id.rivAvator), 37.5f);
    }

    /**
     * Nothing is read from the arguments Bundle, because the teacher and description come from the
     * constructor.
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
