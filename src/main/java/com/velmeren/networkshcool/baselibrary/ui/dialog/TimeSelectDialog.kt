/*
 * A full-width dialog anchored at the bottom of the screen with two wheels, one for hours and one
 * for minutes. When the complete button is tapped, it converts the chosen entries to Int and
 * passes them to a callback. The caller must call setItemContentList after construction to fill
 * both wheels. Until then the lists are empty, so the button only dismisses the dialog. Both wheel
 * listeners share the two position fields and block the pairing of the first hour entry with the
 * first minute entry.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.weiget.WheelView

class TimeSelectDialog @JvmOverloads constructor(private val mContext: Context, themeResId: Int = R.style.BottomDialog) : Dialog(mContext, themeResId) {
    private val phone = AppPrefsUtil.getUnregisterPhone()

    /**
     * Backing lists for the wheels. Both are empty until setItemContentList replaces them.
     */
    private var hourList: List<String> = mutableListOf()
    private var miniteList: List<String> = mutableListOf()
    /**
     * Index into hourList, kept in sync by the hour wheel listener and read by the complete
     * button.
     */
    private var hourSelectPosition = 0//初始位置
    private var miniSelectPosition = 0//初始位置

    init {
        initView()
        initData()
        initListener()
    }

    /**
     * Defaults to a no-op so the complete button works even if setSelectListener was never called.
     */
    private var onComplete: ((Int, Int) -> Unit) = { _, _ -> }

    private fun initView() {
        setContentView(R.layout.dialog_timeselect)
        setCanceledOnTouchOutside(true)
        // Stretches the window to full width and pins it to the bottom edge.
        window!!.let {
            val params = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }

    fun setItemContentList(hourList: List<String>, miniteList: List<String>, hourPosition: Int, minitePosition: Int) {
        this.hourList = hourList
        this.miniteList = miniteList
        this.hourSelectPosition = hourPosition
        this.miniSelectPosition = minitePosition
        findViewById<WheelView>(R.id.wheelHour).setDes(mContext.getString(R.string.course_hour))
        findViewById<WheelView>(R.id.wheelHour).setItems(hourList)
        findViewById<WheelView>(R.id.wheelHour).setSeletion(hourPosition)
        findViewById<WheelView>(R.id.wheelHour).setOnWheelViewListener { index, item ->
            hourSelectPosition = index - 1
            // Picking the first hour while the first minute is selected pushes the minute wheel to
            // its second entry, so the pair (0, 0) is never kept.
            if (hourSelectPosition == 0 && miniSelectPosition == 0) {
                findViewById<WheelView>(R.id.wheelMinite).setSeletion(1)
                miniSelectPosition = 1
            }
        }

        findViewById<WheelView>(R.id.wheelMinite).setDes(mContext.getString(R.string.classminite))
        findViewById<WheelView>(R.id.wheelMinite).setItems(miniteList)
        findViewById<WheelView>(R.id.wheelMinite).setSeletion(minitePosition)
        findViewById<WheelView>(R.id.wheelMinite).setOnWheelViewListener { index, item ->
            miniSelectPosition = index - 1
            // Applies the same guard when the minute wheel moves, so the first-hour/first-minute
            // pair is blocked whichever wheel changes last.
            if (hourSelectPosition == 0 && miniSelectPosition == 0) {
                findViewById<WheelView>(R.id.wheelMinite).setSeletion(1)
                miniSelectPosition = 1
            }
        }

    }

    private fun initData() {

    }

    private fun initListener() {
        findViewById<TextView>(R.id.mCompleteBtn).setOnClickListener {
            // The callback runs only when both positions fall inside their lists; otherwise the
            // dialog still dismisses. An entry that isn't numeric makes toInt throw.
            if (hourList.size > hourSelectPosition && miniteList.size > miniSelectPosition) {
                onComplete.invoke(
                    hourList[hourSelectPosition].toInt(),
                    miniteList[miniSelectPosition].toInt()
                )
            }
            dismiss()
        }
    }

    fun setSelectListener(onComplete: ((Int, Int) -> Unit)) {
        this.onComplete = onComplete
    }
}
