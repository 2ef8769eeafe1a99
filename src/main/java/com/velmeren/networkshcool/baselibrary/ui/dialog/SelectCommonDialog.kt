/*
 * Shows a bottom-anchored selection sheet whose rows are built into the shared container
 * mSelectContainerLl by one of several list-filling methods, each with its own row layout and item
 * type. Tapping a row calls one of four callback fields and then dismisses the dialog. The
 * callbacks start as no-ops, and clicks read the field at click time, so a setter works whether it
 * is called before or after the rows are built, as long as it is called before the tap. An
 * optional header above the rows shows a copyable room id or a plain title. The deal-type variant
 * keeps pending and committed selection flags in tempList and copies pending into committed only
 * when its finish button is pressed.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.ClassTemplate
import com.velmeren.networkshcool.baselibrary.entity.CourseEntity
import com.velmeren.networkshcool.baselibrary.entity.DealTypeEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateCourseEntity
import com.velmeren.networkshcool.baselibrary.utils.ConvertUtils
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils

import org.jetbrains.anko.backgroundResource

class SelectCommonDialog @JvmOverloads constructor(mContext: Context, themeResId: Int = R.style.BottomDialog):Dialog(mContext, themeResId) {
    /**
     * Receives the tapped string and its index from setItemContentList (all three overloads),
     * setItemContentList2 and setItemContentList6; setItemContentList2 passes the template name
     * here, not the template.
     */
    private var onItemClick: ((String,Int)->Unit)={
        _,_ ->
    }
    /**
     * Receives the tapped entity and its index from setItemContentList3 only.
     */
    private var onCourseItemClick: ((CourseEntity,Int)->Unit)={
        _,_->
    }
    //事件类型
    private var onDealTypeClick :((List<DealTypeEntity>)->Unit)={
        _->
    }
    /**
     * Receives the tapped entity and its index from setItemContentList5 only.
     */
    private var onVacateCourseItemClick: ((VacateCourseEntity,Int)->Unit)={
            _,_->
    }


    /**
     * initView must run first because initListener looks up mCancelBtn, which exists only once the
     * content view is set.
     */
    init {
        initView()
        initListener()
    }





    private fun initView() {
        setContentView(R.layout.dialog_select_common)
        setCanceledOnTouchOutside(true)
        // MATCH_PARENT width with BOTTOM gravity makes the sheet span the screen and sit at the
        // bottom; the attributes are assigned back so the window applies the changed values.
        window!!.apply {
            val attr = attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.gravity = Gravity.BOTTOM
            attributes = attr
        }
    }

    private fun initListener(){
        // The cancel button only dismisses, and no callback fires; setItemContentList4 hides this
        // button.
        findViewById<TextView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }
    }
    //显示房间号
    fun showRoomIdView(roomId: String?){
        // A null id returns early, so the header keeps whatever visibility and text it had.
        roomId ?: return
        findViewById<LinearLayout>(R.id.mTopContainerLl).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tkTvRoomId).text = context.getString(R.string.class_id)+"："+roomId
        //点击复制房间号
        findViewById<TextView>(R.id.tkTvCopy).setOnClickListener {
            // Copies the bare id with a null clip label; for id "123" the toast reads "123"
            // followed by the already_copy text.
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(null, roomId)
            cmb.setPrimaryClip(clip)

            ToastUtils.showShortTop(roomId+ context.getString(R.string.already_copy))

        }
    }
    //显示标题
    fun showTitle(title: String?){
        // Reuses the room-id TextView as the title, so calling this after showRoomIdView replaces
        // the id text and hides its copy button.
        title ?: return
        findViewById<LinearLayout>(R.id.mTopContainerLl).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tkTvRoomId).text = title
        //隐藏复制
        findViewById<TextView>(R.id.tkTvCopy).visibility=View.GONE

    }
    //显示标题
    fun showTitle2(title: String?){
        title ?: return
        findViewById<LinearLayout>(R.id.mTopContainerLl).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tkTvRoomId).text = title
        // Differs from showTitle only by the 17sp size and the color_black_88 color set here.
        findViewById<TextView>(R.id.tkTvRoomId).textSize = 17f
        findViewById<TextView>(R.id.tkTvRoomId).setTextColor(context.getColor(R.color.color_black_88))

        //隐藏复制
        findViewById<TextView>(R.id.tkTvCopy).visibility=View.GONE
    }

    /**
     * An empty list returns before clearing, so rows from an earlier call stay on screen.
     * Otherwise the container is cleared and each string becomes one plain text row.
     */
    fun setItemContentList(mItemList:List<String>){
        if(mItemList.isEmpty()){
            return
        }
        findViewById<LinearLayout>(R.id.mSelectContainerLl).removeAllViews()
        mItemList.forEachIndexed { index, s ->
            val view1 = View.inflate(context, R.layout.dialog_select_common_item, null)as TextView
            view1.text = s
            // Matching is by exact equality with the localized delete string, so only a row whose
            // whole text is that string turns red.
            if (s == context.getString(R.string.delete)){
                view1.setTextColor(context.getColor(R.color.delete_red))
            }
            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view1)
            // A fresh 0.5dp divider is built on every pass but added only between rows: items
            // ["A","B","C"] give A, divider, B, divider, C, which is three rows and two dividers.
            val params=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(0.5f))
            val view=View(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black_6))
            view.layoutParams=params
            if(index!=mItemList.size-1){
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view)
            }
            view1.setOnClickListener {
                // The callback runs before dismiss, so it sees the dialog still showing.
                onItemClick.invoke(s,index)
                dismiss()
            }
        }
    }

    /**
     * A non-empty selectString uses the check-mark layout dialog_select_common_item3; an empty one
     * falls back to the plain text row, with no check marks at all.
     */
    fun setItemContentList(mItemList:List<String>,selectString:String){
        if(mItemList.isEmpty()){
            return
        }
        findViewById<LinearLayout>(R.id.mSelectContainerLl).removeAllViews()
        mItemList.forEachIndexed { index, s ->
            var view1: LinearLayout? =null
            var view2: TextView? =null
            if (selectString.isNotEmpty()){
                view1 = View.inflate(context, R.layout.dialog_select_common_item3, null)as LinearLayout
                view2 = view1!!.findViewById(R.id.mCommonItemTv)as TextView
            }else{
                view2 = View.inflate(context, R.layout.dialog_select_common_item, null)as TextView
            }

            view2.text = s
            if (s == context.getString(R.string.delete)){
                view2.setTextColor(context.getColor(R.color.delete_red))
            }
            // view1 is non-null only in the check-mark branch, so each item adds either the
            // wrapper row or the bare text view, never both.
            view1?.let {
                val sel = view1!!.findViewById<ImageView>(R.id.seleced_img)
                // TextUtils.equals also handles nulls; for items ["A","B"] and selectString "B",
                // only the second row's check shows, and duplicate strings would all be checked.
                sel.visibility=if (TextUtils.equals(s,selectString))View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view1)
            }?:let {
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view2)
            }

            val params=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(0.5f))
            val view=View(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black_6))
            view.layoutParams=params
            if(index!=mItemList.size-1){
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view)
            }
            // In both layouts the click is bound to the text view itself, not to the wrapper row.
            view2.setOnClickListener {
                onItemClick.invoke(s,index)
                dismiss()
            }
        }
    }
    /**
     * textColor is a color value passed straight to setTextColor, and it applies to every row, so
     * the red delete styling is not used here. Rows and dividers alternate as in the other
     * overloads, plus one divider on top: two items give top divider, A, divider, B.
     */
    fun setItemContentList(mItemList:List<String>,textColor:Int){
        if(mItemList.isEmpty()){
            return
        }
        findViewById<LinearLayout>(R.id.mSelectContainerLl).removeAllViews()
        mItemList.forEachIndexed { index, s ->
            val params=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(0.5f))
            val view=View(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black_6))
            view.layoutParams=params
            // A separate divider View is added above row 0, since a View can have only one
            // parent; the divider created here goes after the row.
            if(index==0){
                val topView=View(context)
                topView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black_6))
                topView.layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(0.5f))
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(topView)
            }
            val view2 = View.inflate(context, R.layout.dialog_select_common_item, null) as TextView
            view2.text = s
            view2.setTextColor(textColor)
            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view2)
            if(index!=mItemList.size-1){
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view)
            }
            view2.setOnClickListener {
                onItemClick.invoke(s,index)
                dismiss()
            }
        }
    }

    /**
     * Unlike setItemContentList, this does not clear the container, so rows are appended after
     * whatever it already holds, and repeated calls add up.
     */
    fun setItemContentList2(mItemList:List<ClassTemplate>){
        if(mItemList.isEmpty()){
            return
        }
        mItemList.forEachIndexed { index, template ->
            val view1 = View.inflate(context, R.layout.dialog_select_common_item2, null)as LinearLayout
            val view2 = view1.findViewById<TextView>(R.id.mCommonItemTv)
            view2.text = template.name
            val view4 = view1.findViewById<TextView>(R.id.mCommonItemDes)
            // A null or empty typeDes hides the description line; only non-empty text is shown.
            template.typeDes?.let {
                if (it.isNotEmpty()){
                    view4.text = template.typeDes
                    view4.visibility = View.VISIBLE
                }else{
                    view4.visibility = View.GONE
                }
            }?:let {
                view4.visibility = View.GONE
            }

            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view1)
            val params=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(0.5f))
            val view=View(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black_6))
            view.layoutParams=params
            if(index!=mItemList.size-1){
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view)
            }
            view2.setOnClickListener {
                onItemClick.invoke(template.name,index)
                dismiss()
            }
        }
    }
    /**
     * Does not clear the container before adding rows. The row whose id equals selectedItem.id
     * shows the check mark.
     */
    fun setItemContentList3(mItemList:List<CourseEntity>,selectedItem:CourseEntity){
        if(mItemList.isEmpty()){
            return
        }
        mItemList.forEachIndexed { index, entity ->
            val view1 = View.inflate(context, R.layout.dialog_select_common_item3, null)as LinearLayout
            val view2 = view1.findViewById<TextView>(R.id.mCommonItemTv)
            view2.text = entity.name
            val view4 = view1.findViewById<ImageView>(R.id.seleced_img)
            // Ids are compared, not object identity, so any row sharing the selected id is marked.
            if (selectedItem.id == entity.id){
                view4.visibility=View.VISIBLE
            }else{
                view4.visibility=View.GONE
            }
            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view1)
            val params=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(0.5f))
            val view=View(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black_6))
            view.layoutParams=params
            if(index!=mItemList.size-1){
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view)
            }
            view2.setOnClickListener {
                onCourseItemClick.invoke(entity,index)
                dismiss()
            }
        }
    }

    /** 标记event类型暂时选中的集合*/
    private val tempList: MutableList<DealTypeEntity> = mutableListOf()
    /**
     * Clears the container and fills tempList with the entries of selectedList, which must have at
     * least three: indexes 0, 1 and 2 drive the tv_bzzy, tv_zydp and tv_ktdp buttons, and fewer
     * entries throw when indexing. Because addAll adds the same entity objects, flag changes made
     * here are visible to the caller's list.
     */
    fun setItemContentList4(selectedList: List<DealTypeEntity>){
        findViewById<LinearLayout>(R.id.mSelectContainerLl).removeAllViews()
        tempList.clear()
        tempList.addAll(selectedList)
        // ScreenTools decides which of the two layouts is inflated; both must contain the same
        // four view ids.
        val view1 = if (ScreenTools.getInstance().isPad(context)){
            View.inflate(context, R.layout.dialog_select_dealtype_pad, null)as LinearLayout
        }else{
            View.inflate(context, R.layout.dialog_select_dealtype, null)as LinearLayout
        }
        val view2 = view1.findViewById<TextView>(R.id.tv_ktdp)
        //作业点评
        val view3 = view1.findViewById<TextView>(R.id.tv_zydp)
        val view4 = view1.findViewById<TextView>(R.id.tv_bzzy)
        //完成
        val view5 = view1.findViewById<TextView>(R.id.goto_result)

        // The starting look comes from the committed flag isSeleted, while taps below toggle only
        // isNewSelected.
        changeTextUI(view4,tempList[0].isSeleted)
        changeTextUI(view3,tempList[1].isSeleted)
        changeTextUI(view2,tempList[2].isSeleted)

        view4.setOnClickListener {
            // Only the pending flag flips, so closing by an outside touch leaves every isSeleted
            // as it was.
            tempList[0].isNewSelected = !tempList[0].isNewSelected
            changeTextUI(view4,tempList[0].isNewSelected)
        }
        view3.setOnClickListener {
            tempList[1].isNewSelected = !tempList[1].isNewSelected
            changeTextUI(view3,tempList[1].isNewSelected)
        }

        view2.setOnClickListener {
            tempList[2].isNewSelected = !tempList[2].isNewSelected
            changeTextUI(view2,tempList[2].isNewSelected)
        }

        findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view1)
        view5.setOnClickListener {
            if (tempList.size>0){
                // Commits each pending flag, for example isNewSelected true at index 1 makes
                // isSeleted true at index 1.
                for (i in tempList.indices){
                    tempList[i].isSeleted = tempList[i].isNewSelected
                }
            }
            // Passes tempList itself, the same list that getTempList returns, so the callback and
            // later readers share one list.
            onDealTypeClick.invoke(tempList)
            dismiss()
        }
        // With cancel hidden, this panel closes only through the finish button or an outside
        // touch.
        findViewById<TextView>(R.id.mCancelBtn).visibility = View.GONE
    }

    /**
     * 设置选中或者取消选中的UI 样式
     */
    private fun changeTextUI(text:TextView,isSelect:Boolean){
        // Unselected buttons get color_black_45 on shape_bg_type; selected ones get the primary
        // color on shape_dealtype_bg.
        if (!isSelect){
            text.setTextColor(context.getColor(R.color.color_black_45))
            text.backgroundResource = R.drawable.shape_bg_type
        }else{
            text.setTextColor(context.getColor(R.color.mk_color_primary))
            text.backgroundResource = R.drawable.shape_dealtype_bg
        }
    }
    /**
     * Returns the live tempList through a read-only type; a later setItemContentList4 call clears
     * and refills this same list.
     */
    fun getTempList():List<DealTypeEntity>{
        return tempList
    }

    /**
     * Does not clear the container. A null selectedItem makes the left side of the id comparison
     * null, so rows stay unchecked unless their own id also equals null.
     */
    fun setItemContentList5(mItemList: MutableList<VacateCourseEntity>, selectedItem: VacateCourseEntity?) {
        if(mItemList.isEmpty()){
            return
        }
        mItemList.forEachIndexed { index, vacateCourseEntity ->
            val view1 = View.inflate(context, R.layout.dialog_select_common_item3, null)as LinearLayout
            val view2 = view1.findViewById<TextView>(R.id.mCommonItemTv)
            view2.text = vacateCourseEntity.name
            val view4 = view1.findViewById<ImageView>(R.id.seleced_img)
            if (selectedItem?.id == vacateCourseEntity.id) {
                view4.visibility= View.VISIBLE
            }else{
                view4.visibility= View.GONE
            }
            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view1)
            val params=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(0.5f))
            val view=View(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black_6))
            view.layoutParams=params
            if(index!=mItemList.size-1){
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view)
            }
            view2.setOnClickListener {
                onVacateCourseItemClick.invoke(vacateCourseEntity,index)
                dismiss()
            }
        }
    }
    //下载的时候选择音频和视频
    fun setItemContentList6(mItemList:List<String>){
        // Appends rows without clearing. The icon depends only on position, not on the text: items
        // ["video","audio"] put the mp4 icon on the first row and the m4a icon on the second, and
        // any later rows also get m4a.
        if(mItemList.isEmpty()){
            return
        }
        mItemList.forEachIndexed { index, s ->
            val view1 = View.inflate(context, R.layout.dialog_select_common_img_text, null)as LinearLayout
            val view2 = view1.findViewById<TextView>(R.id.mCommonItemTv)
            view2.text = s

            val view3 = view1.findViewById<ImageView>(R.id.seleced_img)

            view3.setImageDrawable(ContextCompat.getDrawable(context,if (index == 0) R.drawable.mk_ic_mp4 else R.drawable.mk_ic_m4a))

            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view1)
            val params=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(0.5f))
            val view=View(context)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black_6))
            view.layoutParams=params
            if(index!=mItemList.size-1){
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(view)
            }
            view2.setOnClickListener {
                onItemClick.invoke(s,index)
                dismiss()
            }
        }
    }


    /**
     * Each setter replaces its callback, so only the most recent one fires; the row click
     * listeners read the field when clicked.
     */
    fun setSelectItemClickListener(itemClick: ((String,Int)->Unit)){
        onItemClick = itemClick
    }
    fun setSelectCourseItemClickListener(itemClick: ((CourseEntity,Int)->Unit)){
        onCourseItemClick = itemClick
    }
    //事件类型点击事件
    fun setSelectTypeItemClickListener(itemClick: ((List<DealTypeEntity>)->Unit)){
        onDealTypeClick = itemClick
    }
    fun setSelectVacateCourseItemClickListener(itemClick: ((VacateCourseEntity,Int)->Unit)){
        onVacateCourseItemClick = itemClick
    }

}
