/*
 * Popup that shows the options for the current whiteboard tool: a type grid, a width grid and a
 * PaintColorView. Each showPopPen call rebuilds the grids for the tool through initViewWithType.
 * It then publishes the selected color as a room user property and to the listener, and places the
 * popup on the side of the anchor that has room. Choosing an item reports it through
 * ToolsPaintListener, and every show replays the saved type and width the same way. Width
 * positions are stored back into PaintToolsResourceData, and dismissing copies the color view's
 * choice into PaintToolsResourceData.selectColor.
 */
package com.zalnotra.painttools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classroomsdk.common.GlobalToolsType;
import com.classroomsdk.common.ToolsPenType;
import com.classroomsdk.common.ToolsType;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.List;

public class ToolsPaintPopupWindow {
    public        ToolsPenType   type   = ToolsPenType.fountainPen;
    private       int            typeColor = -1;
    private       Context        mContext;
    private       PopupWindow    popupWindow;
    private       RecyclerView   rvPaintType, rvPaintWidth;
    private       TextView       tvWidthDescribe;
    private       View           tkViewLineWidth;

    public        ToolsType      toolsType = ToolsType.pen;
    private       boolean        showLeft;
    /**
     * Index of the chosen item in the type grid. It is reset to 0 when the tool changes and by
     * cleanDate.
     */
    private       int            savePaintTypePos;
    private       boolean        isSwitch;
    private       View           outView;
    private       ToolsPaintListener             listener;
    private       PaintColorView paintColorView;

    private       PaintToolsAdapter              paintTypeAdapter;
    private       PaintToolsAdapter              paintWidthAdapter;

    List<PaintTypeBean> paintTypeList;
    List<PaintTypeBean> paintWidthList;

    private RelativeLayout frame_ll;

    /**
     * The view and the popup are built here, so every method that checks popupWindow finds it set
     * after construction.
     */
    public ToolsPaintPopupWindow(Context context, boolean showLeft, boolean isShowPenAndText, int typeColor) {
        this.mContext = context;
        this.typeColor = typeColor;
        initView(isShowPenAndText);
    }

    public void setOnToolsListener(ToolsPaintListener listener) {
        this.listener = listener;
    }

    /**
     * Both grids use four columns, one row for the four entries each data list holds. The frame
     * width is set before ScreenScale.scaleView processes the whole view.
     */
    private void initView(boolean isShowPenAndText) {
        String tst = "";
        View view = LayoutInflater.from(mContext).inflate(R.layout.tk_item_paint_pop, null, false);
        frame_ll = view.findViewById(R.id.frame_ll);
        ViewGroup.LayoutParams layoutParams = frame_ll.getLayoutParams();
        layoutParams.width = 206;
        frame_ll.setLayoutParams(layoutParams);
        rvPaintType = view.findViewById(R.id.tk_rv_paint_type);
        rvPaintType.setLayoutManager(new GridLayoutManager(mContext, 4));

        rvPaintWidth = view.findViewById(R.id.tk_rv_paint_width);
        rvPaintWidth.setLayoutManager(new GridLayoutManager(mContext, 4));

        tvWidthDescribe = view.findViewById(R.id.tk_tv_paint_width);
        paintColorView = view.findViewById(R.id.tk_paint_color_view);
        tkViewLineWidth = view.findViewById(R.id.tk_view_line_width);

        if (paintColorView != null) {
            paintColorView.setBackground(0);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec
                (View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
        }


        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);

        // The popup is not focusable, so the window behind it keeps key focus, while touches
        // outside the popup are enabled.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        ScreenScale.scaleView(view,tst);
        paintColorView.initCustomColor();

        // Copies the chosen color into the shared static on dismiss, so the next showPopPen
        // publishes that color.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (paintColorView != null) {
                    PaintToolsResourceData.selectColor = paintColorView.getSelectedColor();
                }
            }
        });
    }

    /**
     * Returns null when the layout has no color view.
     */
    public String getSelectedColorString() {
        if (paintColorView == null) {
            return null;
        } else {
            return paintColorView.getSelectedColorString();
        }
    }

    /**
     * @param view         The anchor view.
     * @param viewWidth    Width of the anchor's parent.
     * @param location     Left offset of the anchor, used to pick the side to show on.
     * @param toolsType    The selected paint tool.
     */
    public void showPopPen(View view, int viewWidth, int location, ToolsType toolsType) {
        // A change of tool resets the type index to 0 so an index from the previous tool's grid is
        // not replayed on the new one. The comparison must run before this.toolsType is
        // overwritten.
        outView = view;
        if (this.toolsType != toolsType) {
            savePaintTypePos = 0;
        }
        isSwitch = this.toolsType != toolsType;
        this.toolsType = toolsType;

        if (popupWindow != null) {
            // Runs before measuring because it changes which rows are visible, and that changes
            // the content size.
            initViewWithType(toolsType);
            int popViewWidth = view.getWidth();
            int popViewHeight = view.getHeight();
            // Offset that centers the anchor within its parent, for example (100 - 60) / 2 = 20.
            int left = (viewWidth - popViewWidth) / 2;
            popupWindow.getContentView().measure(
                    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
            int contentViewWidth = popupWindow.getContentView().getMeasuredWidth();
            int contentViewHeight = popupWindow.getContentView().getMeasuredHeight();

            // Publishes the current color string as the "primaryColor" property on each show,
            // before the listener hears it.
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(),
                    RoomPubMsgToIdUtil.getInstance().getToExauditor(), "primaryColor", PaintToolsResourceData.getSelectColorString());
            if (listener != null)
                listener.selectedColor(PaintToolsResourceData.selectColor);

            // If the anchor's left offset is smaller than the popup's width, there is no room on
            // the left, so the popup opens to the right. With content height 400 and anchor height
            // 60, the y offset is -230, which places the popup's center level with the anchor's
            // center.
            if (location < contentViewWidth) {
                showLeft = false;
                popupWindow.showAsDropDown(view, left + popViewWidth + 20, -((contentViewHeight / 2) + (popViewHeight / 2)));
            } else {
                showLeft = true;
                popupWindow.showAsDropDown(view, -(contentViewWidth + left) - 20, -((contentViewHeight / 2) + (popViewHeight / 2)));
            }

            // The color view receives the frame, the anchor, the side and the listener after the
            // popup is placed. isChangeColor is set true on every show.
            if (paintColorView != null){
                paintColorView.isChangeColor = true;
                paintColorView.setData(frame_ll, outView, showLeft, listener);
            }
        }
    }

    /**
     * Both lists are reset first, so a list that a branch does not build stays null and its
     * adapter block is skipped.
     */
    private void initViewWithType(ToolsType toolsType){
        paintWidthList = null;
        paintTypeList = null;

        switch (toolsType){
            case pen:
                paintTypeList = PaintToolsResourceData.getPenTypeData();
                rvPaintType.setVisibility(View.VISIBLE);
                // A student with the default pen size set gets no width grid, which leads to the
                // fixed width further down.
                if (TKUserUtil.mySelf_isStudent() && RoomControler.paintPenSizeDefault()) {
                    tvWidthDescribe.setVisibility(View.GONE);
                    rvPaintWidth.setVisibility(View.GONE);
                } else {
                    tvWidthDescribe.setVisibility(View.VISIBLE);
                    tvWidthDescribe.setText(mContext.getString(R.string.tk_paint_thickness));
                    rvPaintWidth.setVisibility(View.VISIBLE);
                    rvPaintWidth.setBackground(mContext.getDrawable(R.drawable.bg_ed303030_4));
                    paintWidthList = PaintToolsResourceData.getPenWidthData();
                }
                paintColorView.setVisibility(View.VISIBLE);
                paintColorView.showOrHideCustomColor(true);
                tkViewLineWidth.setVisibility(View.GONE);
                break;
            case font:
                rvPaintType.setVisibility(View.GONE);
                tvWidthDescribe.setVisibility(View.VISIBLE);
                tvWidthDescribe.setText(mContext.getString(R.string.tk_text_size));
                paintWidthList = PaintToolsResourceData.getFontWidthData();
                paintColorView.setVisibility(View.VISIBLE);
                paintColorView.showOrHideCustomColor(true);
                rvPaintWidth.setVisibility(View.VISIBLE);
                rvPaintWidth.setBackground(null);
                tkViewLineWidth.setVisibility(View.VISIBLE);
                break;
            case form:
                paintTypeList = PaintToolsResourceData.getFormTypeData();
                rvPaintType.setVisibility(View.VISIBLE);
                tvWidthDescribe.setVisibility(View.VISIBLE);
                tvWidthDescribe.setText(mContext.getString(R.string.tk_border_thickness));
                paintWidthList = PaintToolsResourceData.getFormWidthData();
                paintColorView.setVisibility(View.VISIBLE);
                paintColorView.showOrHideCustomColor(true);
                rvPaintWidth.setVisibility(View.VISIBLE);
                rvPaintWidth.setBackground(mContext.getDrawable(R.drawable.bg_ed303030_4));
                tkViewLineWidth.setVisibility(View.VISIBLE);
                break;
            // The eraser has no type grid and no colors, only a width grid.
            case eraser:
                rvPaintType.setVisibility(View.GONE);
                tvWidthDescribe.setVisibility(View.GONE);
                paintColorView.setVisibility(View.GONE);
                paintWidthList = PaintToolsResourceData.getEraserWidthData();
                rvPaintWidth.setBackground(null);
                rvPaintWidth.setVisibility(View.VISIBLE);
                tkViewLineWidth.setVisibility(View.GONE);
                break;
        }

        // Each adapter and its click listener are created once and later fed with updateData.
        // clickPaintType runs on every show to replay the saved type to the listener.
        if (paintTypeList != null){
            if (paintTypeAdapter == null){
                paintTypeAdapter = new PaintToolsAdapter(mContext, paintTypeList);
                rvPaintType.setAdapter(paintTypeAdapter);
                paintTypeAdapter.setCurrentPosition(savePaintTypePos);
                paintTypeAdapter.notifyDataSetChanged();
                paintTypeAdapter.setOnItemClickListener((adapter1, view, position) -> {
                    savePaintTypePos = position;
                    clickPaintType(position);
                });
            }else {
                paintTypeAdapter.setCurrentPosition(savePaintTypePos);
                paintTypeAdapter.updateData(paintTypeList);
            }
            clickPaintType(savePaintTypePos);
        }

        // Replaying the saved width also writes it back to the tool's static position.
        if (paintWidthList != null){
            if (paintWidthAdapter == null){
                paintWidthAdapter = new PaintToolsAdapter(mContext, paintWidthList);
                rvPaintWidth.setAdapter(paintWidthAdapter);
                paintWidthAdapter.setCurrentPosition(getSaveWidthPos());
                paintWidthAdapter.notifyDataSetChanged();
                paintWidthAdapter.setOnItemClickListener((adapter1, view, position) -> clickPaintWidth(position));
            }else {
                paintWidthAdapter.setCurrentPosition(getSaveWidthPos());
                paintWidthAdapter.updateData(paintWidthList);
            }
            clickPaintWidth(getSaveWidthPos());
        }else {
            // A fixed width of 12 is reported when no width list was built, for example for a
            // student using the default pen size.
            if (listener!=null)listener.paintWidth(12);
        }
    }

    /**
     * The size check ignores a saved index that falls outside the current list.
     */
    private void clickPaintType(int position){
        if (paintTypeList!=null&&paintTypeList.size()>position){
            PaintTypeBean bean = paintTypeList.get(position);
            if (listener!=null)listener.selectedPaintType(bean.toolsPaintType);
        }
    }

    /**
     * Stores the position for the current tool, then reports its width. For example, form at
     * position 2 stores saveWidthFormPos = 2 and reports 8.
     */
    private void clickPaintWidth(int position){
        if (paintWidthList!=null&&paintWidthList.size()>position){
            switch (toolsType){
                case pen:
                    PaintToolsResourceData.saveWidthPenPos = position;
                    break;
                case font:
                    PaintToolsResourceData.saveWidthFontPos = position;
                    break;
                case form:
                    PaintToolsResourceData.saveWidthFormPos = position;
                    break;
                case eraser:
                    PaintToolsResourceData.saveWidthEraserPos = position;
                    break;
            }
            PaintTypeBean bean = paintWidthList.get(position);
            if (listener!=null)listener.paintWidth(bean.width);
        }
    }

    /**
     * Any tool outside the four handled cases gets position 0.
     */
    private int getSaveWidthPos(){
        switch (toolsType){
            case pen:
                return PaintToolsResourceData.saveWidthPenPos;
            case font:
                return PaintToolsResourceData.saveWidthFontPos;
            case form:
                return PaintToolsResourceData.saveWidthFormPos;
            case eraser:
                return PaintToolsResourceData.saveWidthEraserPos;
        }
        return 0;
    }

    public void dismisspop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Resets the pen type to fountainPen in both WhiteBoradConfig and GlobalToolsType.
     * savePaintTypePos is left unchanged.
     */
    public void setDefault() {
        ToolsPenType penType = ToolsPenType.fountainPen;
        WhiteBoradConfig.getsInstance().setmToolsPenType(penType);
        GlobalToolsType.global_pentype = penType;
        if (paintColorView != null) {
            if (toolsType == ToolsType.pen || toolsType == ToolsType.font || toolsType == ToolsType.form) {
                paintColorView.showOrHideCustomColor(true);
            }
        }
    }

    /**
     * Clears the color view's default color and sends the type grid back to its first item on the
     * next show.
     */
    public void cleanDate() {
        if (paintColorView != null) {
            paintColorView.cleanDefaultColor();
        }
        savePaintTypePos = 0;
    }

    /**
     * False when the color view is missing.
     */
    public boolean isChangeColor() {
        if (paintColorView != null && paintColorView.isChangeColor) {
            return true;
        }
        return false;
    }


    /**
     * selectedPaintType and paintWidth fire on both item clicks and each rebuild, while
     * selectedColor fires once per showPopPen.
     */
    public interface ToolsPaintListener {
        void selectedPaintType(ToolsPaintType paintType);
        void selectedColor(int color);
        void paintWidth(int width);
        void setSelectedResource(int drawableResId);
    }
}
