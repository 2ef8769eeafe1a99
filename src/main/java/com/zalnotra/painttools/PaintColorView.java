/*
 * Presents a colour chooser with three sources: eight preset swatches split across two
 * RadioGroups, a four-column grid of saved custom colours, and a "more" entry that opens a
 * colour-picker popup. Each pick updates selectedColor, swaps the swatch highlight drawables and
 * clears or sets check flags on the shared PaintToolsResourceData.customColorList, then refreshes
 * the custom-colour adapter. The custom list and the current selection live in static
 * PaintToolsResourceData, so other code sees changes made here. Picks are reported to the listener
 * and flagged in isChangeColor only after setData has supplied one, and the "more" entry responds
 * to clicks only after setData installs its handler.
 */
package com.zalnotra.painttools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.adapter.CustomColorAdapter;
import com.zalnotra.customcolor.CustomPickerPopupWindow;
import com.zalnotra.customcolor.OnColorPickerListener;
import com.zalnotra.entity.CustomColorBean;
import com.zalnotra.utils.ColorConversionUtil;

public class PaintColorView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

    private Context context;
    private LinearLayout ll_more_color, ll_custom_color;
    private RecyclerView rv_custom_color;
    private RadioGroup rg_top, rg_buttom;
    private RadioButton rb_black, rb_white, rb_red, rb_orange, rb_yellow, rb_green, rb_blue, rb_purple;
    /**
     * Re-entry guard: it is true while selected() calls clearCheck(), so the onCheckedChanged call
     * that clearCheck() fires (with id -1) returns without doing anything.
     */
    private boolean isSelect = false;
    private CustomColorAdapter customColorAdapter;
    /**
     * Written on each pick, but getSelectedColorString() rebuilds its result from selectedColor
     * instead of reading this field.
     */
    private String selectedColorString = "#000000";
    private boolean supportAlpha;
    private boolean showLeft;
    /**
     * Set to true whenever a pick is reported to the listener; cleanDefaultColor() resets it so a
     * caller can tell whether a new colour was chosen since then.
     */
    public boolean isChangeColor = false;
    /**
     * Replaced on every "more" click by a new view added to the window root, which serves as the
     * popup's anchor.
     */
    private View anchorView;
    private ToolsPaintPopupWindow.ToolsPaintListener listener;
    private View rootView;
    private View outView;
    /**
     * Starts as opaque black and is overwritten from PaintToolsResourceData in initView() and
     * again in setData().
     */
    private int selectedColor = Color.parseColor("#000000");

    public PaintColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Derived from the int colour through ColorConversionUtil.colorTo16, so it follows the latest
     * selectedColor even when only the int was updated.
     */
    public String getSelectedColorString() {
        return ColorConversionUtil.colorTo16(selectedColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public PaintColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Must run before the "more" entry works, because its click handler is installed only here;
     * the showLeft argument is captured by that handler and passed to the popup.
     */
    public void setData(View rootView, View outView, boolean showLeft, ToolsPaintPopupWindow.ToolsPaintListener listener) {
        this.listener = listener;
        this.rootView = rootView;
        this.outView = outView;
        selectedColor = PaintToolsResourceData.getSelectColor();
        ll_more_color.setOnClickListener(v -> {
            if (anchorView != null) {
                anchorView = null;
            }
            anchorView = new View(context);
            ((ViewGroup) outView.getRootView()).addView(anchorView);
            LayoutParams layoutParams = (LayoutParams) anchorView.getLayoutParams();
            // The anchor takes rootView's full measured width and half its measured height, so
            // rootView must already be measured when the user clicks.
            layoutParams.width = rootView.getMeasuredWidth();
            layoutParams.height = rootView.getMeasuredHeight() / 2;
            anchorView.setLayoutParams(layoutParams);
            int[] loc = new int[2];
            this.rootView.getLocationOnScreen(loc);
            // rootView's screen coordinates are used directly as the anchor's x and y inside the
            // root view.
            anchorView.setX(loc[0]);
            anchorView.setY(loc[1]);
            // The chosen colour comes back through mOnColorPickerListener.onColorChange.
            CustomPickerPopupWindow.getInstance().setPopVisibility(context, anchorView, true, context.getResources().getColor(R.color.tk_colorPrimary), mOnColorPickerListener, showLeft);
            supportAlpha = !supportAlpha;
        });
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout directly under this FrameLayout.
        View view = View.inflate(context, R.layout.tk_item_paint_color, this);
        ll_more_color = view.findViewById(R.id.ll_more_color);
        ll_custom_color = view.findViewById(R.id.ll_custom_color);
        rv_custom_color = view.findViewById(R.id.rv_custom_color);
        initRadio(view);
        // Reads the static field directly, whereas setData() goes through getSelectColor().
        selectedColor = PaintToolsResourceData.selectColor;
        if (listener != null) {
            listener.selectedColor(selectedColor);
        }
        if (customColorAdapter == null) {
            // Custom-grid taps check exactly the tapped entry and uncheck all others before the
            // grid is refreshed.
            customColorAdapter = new CustomColorAdapter(context) {
                @Override
                public void onClickItem(int position) {
                    for (int i = 0; i < PaintToolsResourceData.customColorList.size(); i++) {
                        if (position == i) {
                            PaintToolsResourceData.customColorList.get(i).setCheck(true);
                        } else {
                            PaintToolsResourceData.customColorList.get(i).setCheck(false);
                        }
                    }
                    customColorAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        // The tapped entry's colour becomes the selection and is reported to the
                        // listener.
                        selectedColor = PaintToolsResourceData.customColorList.get(position).getColor();
                        selectedColorString = ColorConversionUtil.colorTo16(PaintToolsResourceData.customColorList.get(position).getColor());
                        listener.selectedColor(selectedColor);
                        isChangeColor = true;
                    }
                    // -1 matches no swatch case, so every preset swatch falls back to its default
                    // drawable and only the custom entry appears selected.
                    setBackground(-1);
                }
            };
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        rv_custom_color.setLayoutManager(layoutManager);
        rv_custom_color.setAdapter(customColorAdapter);
        // showPopColor() is treated as a preset swatch index, with -1 meaning none.
        setBackground(PaintToolsResourceData.showPopColor());
        // When a preset is highlighted, every custom entry is unchecked so that only one source
        // shows a selection.
        if (PaintToolsResourceData.showPopColor() != -1) {
            for (int i = 0; i < PaintToolsResourceData.customColorList.size(); i++) {
                PaintToolsResourceData.customColorList.get(i).setCheck(false);
            }
            customColorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a colour returned by the picker popup: the list is kept most-recent-first with the
     * new colour checked at the front.
     */
    private OnColorPickerListener mOnColorPickerListener = new OnColorPickerListener() {
        @Override
        public void onColorChange(CustomPickerPopupWindow dialog, int color) {
            // Earlier entries with the same colour are removed first so it is not listed twice;
            // for example, picking blue from [red, blue] gives [red], and after the insert below
            // [blue(checked), red].
            for (int i = 0; i < PaintToolsResourceData.customColorList.size(); i++) {
                if (PaintToolsResourceData.customColorList.get(i).getColor() == color) {
                    PaintToolsResourceData.customColorList.remove(i);
                }
            }

            CustomColorBean customColorBean = new CustomColorBean(color, true);

            if (PaintToolsResourceData.customColorList != null) {
                PaintToolsResourceData.customColorList.add(0, customColorBean);
            }
            // Starts at 1 so that the new entry at index 0 stays checked.
            for (int i = 1; i < PaintToolsResourceData.customColorList.size(); i++) {
                PaintToolsResourceData.customColorList.get(i).setCheck(false);
            }
            // The custom section is shown once the list has an entry; it is never hidden here.
            if (PaintToolsResourceData.customColorList != null && PaintToolsResourceData.customColorList.size() > 0) {
                ll_custom_color.setVisibility(VISIBLE);
            }
            customColorAdapter.notifyDataSetChanged();

            if (listener != null) {
                selectedColor = color;
                selectedColorString = ColorConversionUtil.colorTo16(color);
                listener.selectedColor(selectedColor);
                isChangeColor = true;
            }

            // Clears every preset highlight, since a custom colour is now the selection.
            setBackground(-1);
            // Stores the updated list through PaintToolsResourceData.
            PaintToolsResourceData.saveCustomColorList(context);
        }
    };

    public void initCustomColor() {
        // Only ever makes the section visible; an empty list leaves the visibility as it was.
        if (PaintToolsResourceData.customColorList != null && PaintToolsResourceData.customColorList.size() > 0) {
            ll_custom_color.setVisibility(VISIBLE);
        }
    }

    public void showOrHideCustomColor(boolean isShow) {
        // The "more" entry follows isShow alone; the custom grid needs isShow and a non-empty
        // list.
        ll_more_color.setVisibility(isShow ? VISIBLE : GONE);
        if (isShow && PaintToolsResourceData.customColorList != null && PaintToolsResourceData.customColorList.size() > 0) {
            ll_custom_color.setVisibility(VISIBLE);
        } else {
            ll_custom_color.setVisibility(GONE);
        }

        // Re-marks custom entries that match the stored colour and re-applies the preset
        // highlight, so the view reflects the shared selection each time it is shown.
        setCustomColorListCheck(PaintToolsResourceData.getSelectColor());
        setBackground(PaintToolsResourceData.showPopColor());
    }


    /**
     * 清除自定义颜色list的 check
     */
    private void setCustomColorListCheckFalse() {
        if (PaintToolsResourceData.customColorList != null && PaintToolsResourceData.customColorList.size() > 0) {
            for (CustomColorBean customColorBean : PaintToolsResourceData.customColorList) {
                customColorBean.setCheck(false);
            }
            customColorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置自定义颜色list的 check
     */
    private void setCustomColorListCheck(int color) {
        // Only sets checks to true and never clears the others; every entry equal to color is
        // checked, duplicates included.
        if (PaintToolsResourceData.customColorList != null && PaintToolsResourceData.customColorList.size() > 0) {
            for (CustomColorBean customColorBean : PaintToolsResourceData.customColorList) {
                if (customColorBean.getColor() == color) {
                    customColorBean.setCheck(true);
                }
            }
            customColorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param number 设置默认颜色显示
     */
    public void setBackground(int number) {
        // All eight swatches are first reset to their default drawables, so at most one shows a
        // selected drawable afterwards.
        rb_black.setBackground(context.getResources().getDrawable(R.drawable.black_default));
        rb_white.setBackground(context.getResources().getDrawable(R.drawable.white_default));
        rb_red.setBackground(context.getResources().getDrawable(R.drawable.red_default));
        rb_orange.setBackground(context.getResources().getDrawable(R.drawable.orange_default));
        rb_yellow.setBackground(context.getResources().getDrawable(R.drawable.yellow_default));
        rb_green.setBackground(context.getResources().getDrawable(R.drawable.green_default));
        rb_blue.setBackground(context.getResources().getDrawable(R.drawable.blue_default));
        rb_purple.setBackground(context.getResources().getDrawable(R.drawable.purple_default));
        // Indices 0 to 7 follow the order of defaultColorArray used in selected(); any other
        // value, such as -1, leaves every swatch at its default.
        switch (number) {
            case 0:
                rb_black.setBackground(context.getResources().getDrawable(R.drawable.black_selected));
                break;
            case 1:
                rb_white.setBackground(context.getResources().getDrawable(R.drawable.white_selected));
                break;
            case 2:
                rb_red.setBackground(context.getResources().getDrawable(R.drawable.red_selected));
                break;
            case 3:
                rb_orange.setBackground(context.getResources().getDrawable(R.drawable.orange_selected));
                break;
            case 4:
                rb_yellow.setBackground(context.getResources().getDrawable(R.drawable.yellow_selected));
                break;
            case 5:
                rb_green.setBackground(context.getResources().getDrawable(R.drawable.green_selected));
                break;
            case 6:
                rb_blue.setBackground(context.getResources().getDrawable(R.drawable.blue_selected));
                break;
            case 7:
                rb_purple.setBackground(context.getResources().getDrawable(R.drawable.purple_selected));
                break;
        }
    }

    private void initRadio(View view) {
        rg_top = view.findViewById(R.id.rg_top);
        rg_buttom = view.findViewById(R.id.rg_buttom);
        // Both groups share this listener, and onCheckedChanged tells them apart by group id.
        rg_top.setOnCheckedChangeListener(this);
        rg_buttom.setOnCheckedChangeListener(this);

        rb_black = view.findViewById(R.id.rb_black);
        rb_white = view.findViewById(R.id.rb_white);
        rb_red = view.findViewById(R.id.rb_red);
        rb_orange = view.findViewById(R.id.rb_orange);
        rb_yellow = view.findViewById(R.id.rb_yellow);
        rb_green = view.findViewById(R.id.rb_green);
        rb_blue = view.findViewById(R.id.rb_blue);
        rb_purple = view.findViewById(R.id.rb_purple);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        int groupId = radioGroup.getId();
        if (groupId == R.id.rg_top) {
            selected(radioGroup, i, rg_top);
        } else if (groupId == R.id.rg_buttom) {
            selected(radioGroup, i, rg_buttom);
        }
    }

    /**
     * i is the checked button id. Clearing the group straight away lets the same swatch fire a
     * change when tapped again, and the highlight is shown with setBackground drawables rather
     * than the checked state.
     */
    private void selected(RadioGroup radioGroup, int i, RadioGroup rg) {
        if (!isSelect) {
            isSelect = true;
            rg.clearCheck();
            isSelect = false;
            // A preset pick unchecks every custom entry.
            for (int j = 0; j < PaintToolsResourceData.customColorList.size(); j++) {
                PaintToolsResourceData.customColorList.get(j).setCheck(false);
            }
            customColorAdapter.notifyDataSetChanged();
            // Each button id maps to its defaultColorArray index; for example, rb_red uses index 2
            // for both the colour and setBackground(2). The highlight changes even without a
            // listener, but selectedColor is updated only when there is one.
            if (i == R.id.rb_black) {
                if (listener != null) {
                    selectedColor = Color.parseColor(PaintToolsResourceData.defaultColorArray[0]);
                    selectedColorString = PaintToolsResourceData.defaultColorArray[0];
                    listener.selectedColor(selectedColor);
                    isChangeColor = true;
                }
                setBackground(0);
            } else if (i == R.id.rb_white) {
                if (listener != null) {
                    selectedColorString = PaintToolsResourceData.defaultColorArray[1];
                    selectedColor = Color.parseColor(PaintToolsResourceData.defaultColorArray[1]);
                    listener.selectedColor(selectedColor);
                    isChangeColor = true;
                }
                setBackground(1);
            } else if (i == R.id.rb_red) {
                if (listener != null) {
                    selectedColorString = PaintToolsResourceData.defaultColorArray[2];
                    selectedColor = Color.parseColor(PaintToolsResourceData.defaultColorArray[2]);
                    listener.selectedColor(selectedColor);
                    isChangeColor = true;
                }
                setBackground(2);
            } else if (i == R.id.rb_orange) {
                if (listener != null) {
                    selectedColorString = PaintToolsResourceData.defaultColorArray[3];
                    selectedColor = Color.parseColor(PaintToolsResourceData.defaultColorArray[3]);
                    listener.selectedColor(selectedColor);
                    isChangeColor = true;
                }
                setBackground(3);
            } else if (i == R.id.rb_yellow) {
                if (listener != null) {
                    selectedColorString = PaintToolsResourceData.defaultColorArray[4];
                    selectedColor = Color.parseColor(PaintToolsResourceData.defaultColorArray[4]);
                    listener.selectedColor(selectedColor);
                    isChangeColor = true;
                }
                setBackground(4);
            } else if (i == R.id.rb_green) {
                if (listener != null) {
                    selectedColorString = PaintToolsResourceData.defaultColorArray[5];
                    selectedColor = Color.parseColor(PaintToolsResourceData.defaultColorArray[5]);
                    listener.selectedColor(selectedColor);
                    isChangeColor = true;
                }
                setBackground(5);
            } else if (i == R.id.rb_blue) {
                if (listener != null) {
                    selectedColorString = PaintToolsResourceData.defaultColorArray[6];
                    selectedColor = Color.parseColor(PaintToolsResourceData.defaultColorArray[6]);
                    listener.selectedColor(selectedColor);
                    isChangeColor = true;
                }
                setBackground(6);
            } else if (i == R.id.rb_purple) {
                if (listener != null) {
                    selectedColorString = PaintToolsResourceData.defaultColorArray[7];
                    selectedColor = Color.parseColor(PaintToolsResourceData.defaultColorArray[7]);
                    listener.selectedColor(selectedColor);
                    isChangeColor = true;
                }
                setBackground(7);
            }
        }
    }

    public void cleanDefaultColor() {
        this.isChangeColor = false;
    }


}
