/*
 * Static palette data and saved settings for the paint tools, shared by every caller. Parallel
 * arrays pair each icon with a paint type or width value, and the get*Data methods turn them into
 * PaintTypeBean lists for the popup grids. The selected color, the custom colors and one width
 * position per tool are kept in static fields. They are written to one SharedPreferences file by
 * the save methods and read back by getPaintSaveWidth and getCustomColorList. Until those loaders
 * run, the fields hold their defaults: position 1 and color 0.
 */
package com.zalnotra.painttools;

import android.content.Context;
import android.graphics.Color;

import com.classroomsdk.common.ToolsType;
import com.zalnotra.R;
import com.zalnotra.entity.CustomColorBean;
import com.zalnotra.utils.ColorConversionUtil;
import com.zalnotra.utils.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaintToolsResourceData {

    /**
     * Preference file name shared by every read and write below; the SAVE_* strings after it are
     * the keys inside that file.
     */
    public static final String SAVE_SP_PATH = "tk_save_paint";
    public static final String SAVE_PEN_WIDTH = "tk_pen_width";
    public static final String SAVE_FONT_WIDTH = "tk_font_width";
    public static final String SAVE_FORM_WIDTH = "tk_form_width";
    public static final String SAVE_ERASER_WIDTH = "tk_eraser_width";
    public static final String SAVE_PAINT_COLOR = "tk_paint_color";
    public static final String SAVE_PAINT_CUSTOM_COLOR_LIST = "tk_paint_custom_color_list";
    /**
     * Packed ARGB color. Zero counts as "nothing saved" and is swapped for a random palette color
     * on load, while black parses to 0xFF000000 and stays distinct from it.
     */
    public static int   selectColor  = 0;

    /**
     * The pen arrays are parallel: entry i of the default icons, the selected icons and
     * toolsPenTypes describe the same tool, so all three must keep the same length and order.
     */
    public static int[]          resourcePenTypeDefault           = {R.drawable.tk_tools_pen_default,
            R.drawable.tk_frame_icon_yingguangbi_default,
            R.drawable.tk_frame_icon_line_default,
            R.drawable.tk_frame_icon_jiantou_default
    };
    public static int[]          resourcePenTypeSelect            = {R.drawable.tk_tools_pen_selected,
            R.drawable.tk_frame_icon_yingguangbi_selected,
            R.drawable.tk_frame_icon_line_selected,
            R.drawable.tk_frame_icon_jiantou_selected
    };

    public static  ToolsPaintType[]  toolsPenTypes = {ToolsPaintType.fountainPen,
            ToolsPaintType.nitePen,
            ToolsPaintType.line,
            ToolsPaintType.arrows};

    /**
     * Parallel to resourceFormTypeDefault and resourceFormTypeSelect by index, the same way the
     * pen arrays are.
     */
    public static  ToolsPaintType[]  toolsFormTypes = {ToolsPaintType.hollow_rectangle,
            ToolsPaintType.solid_rectangle,
            ToolsPaintType.hollow_circle,
            ToolsPaintType.solid_circle};

    public static int[]          resourceFormTypeDefault           = {
            R.drawable.tk_frame_icon_hollow_rectangle_default,
            R.drawable.tk_frame_icon_solie_rectangle_default,
            R.drawable.tk_frame_icon_hollow_circle_default,
            R.drawable.tk_frame_icon_solie_circle_default
    };

    public static int[]          resourceFormTypeSelect            = {
            R.drawable.tk_frame_icon_hollow_rectangle_selected,
            R.drawable.tk_frame_icon_solie_rectangle_selected,
            R.drawable.tk_frame_icon_hollow_circle_selected,
            R.drawable.tk_frame_icon_solie_circle_selected
    };

    public static int[] resourceTextWidth = {
            R.drawable.tk_img_font_1,
            R.drawable.tk_img_font_2,
            R.drawable.tk_img_font_3,
            R.drawable.tk_img_font_4
    };
    public static int[] resourcePenWidth = {
            R.drawable.tk_img_pen_1,
            R.drawable.tk_img_pen_2,
            R.drawable.tk_img_pen_3,
            R.drawable.tk_img_pen_4
    };
    public static int[] resourceEraserWidth = {
            R.drawable.tk_img_eraser_1,
            R.drawable.tk_img_eraser_2,
            R.drawable.tk_img_eraser_3,
            R.drawable.tk_img_eraser_4
    };

    /**
     * Stroke widths indexed by the saved width position, so position 1 gives 4 for pen and form.
     * paintTextWidthValues serves font and eraser, where position 1 gives 45.
     */
    public static int[] paintWidthValues = {2, 4,  8, 15};
    public static int[] paintTextWidthValues = {18, 45, 65, 85};

    /**
     * Fixed swatches. showPopColor returns an index in this same order, and getDefaultRandomColor
     * draws only from indices 2 to 7.
     */
    public static final String[] defaultColorArray = {
            "#000000",
            "#FFFFFF",
            "#FF0000",
            "#FF7500",
            "#FFF600",
            "#2EA937",
            "#40C3FF",
            "#E352FF",
    };

    public static int getSelectColor(){
        return selectColor;
    }
    /**
     * True only when selectColor equals one of the eight fixed swatches.
     */
    public static boolean isDefaultCheck(){
        return showPopColor() != -1;
    }
    /**
     * Scans at most the first 20 custom entries, the same cap used on save and load. A null or
     * empty list gives false.
     */
    public static boolean isCustomCheck(){
        if (customColorList != null && !customColorList.isEmpty()){
            int size = Math.min(20, customColorList.size());
            for (int i = 0; i < size; i++){
                if (customColorList.get(i).getColor() == selectColor){
                    return true;
                }
            }
        }else return false;
        return false;
    }

    public static String getSelectColorString(){
        return getSelectColorString(selectColor);
    }

    public static String getSelectColorString(int color){
        return ColorConversionUtil.colorTo16(color);
    }

    /**
     * Shared mutable list of user colors, filled by getCustomColorList. Only its first 20 entries
     * are ever stored or checked.
     */
    public static ArrayList<CustomColorBean> customColorList = new ArrayList<>();

    /**
     * Indices into the four-entry width lists, so the valid range is 0 to 3. The default 1 gives,
     * for example, pen width 4 and font size 45.
     */
    public static int saveWidthPenPos    = 1;
    public static int saveWidthFontPos   = 1;
    public static int saveWidthFormPos   = 1;
    public static int saveWidthEraserPos = 1;

    /**
     * Stores only the position for the given tool. A ToolsType outside these four cases writes
     * nothing.
     */
    public static void savePaintWidth(Context context, ToolsType toolsType){
        switch (toolsType){
            case pen:
                SharePreferencesHelper.putInt(context, SAVE_SP_PATH, SAVE_PEN_WIDTH, saveWidthPenPos);
                break;
            case font:
                SharePreferencesHelper.putInt(context, SAVE_SP_PATH, SAVE_FONT_WIDTH, saveWidthFontPos);
                break;
            case form:
                SharePreferencesHelper.putInt(context, SAVE_SP_PATH, SAVE_FORM_WIDTH, saveWidthFormPos);
                break;
            case eraser:
                SharePreferencesHelper.putInt(context, SAVE_SP_PATH, SAVE_ERASER_WIDTH, saveWidthEraserPos);
                break;
        }
    }
    public static void savePaintColor(Context context){
        SharePreferencesHelper.putInt(context, SAVE_SP_PATH, SAVE_PAINT_COLOR, selectColor);
    }

    /**
     * nextInt(6) yields 0 to 5, and adding 2 maps that to swatch 2 to 7, so black and white are
     * never picked. For example, a draw of 0 gives "#FF0000".
     */
    public static int getDefaultRandomColor(){
        return Color.parseColor(defaultColorArray[new Random().nextInt(6) + 2]);
    }

    /**
     * Writes each color as a decimal int followed by "&". Black then red gives
     * "-16777216&-65536&", and split later drops the trailing empty piece.
     */
    public static void saveCustomColorList(Context context){
        int size = Math.min(20, customColorList.size());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(customColorList.get(i).getColor());
            builder.append("&");
        }
        SharePreferencesHelper.putString(context, SAVE_SP_PATH, SAVE_PAINT_CUSTOM_COLOR_LIST, builder.toString());
    }
    /**
     * Missing keys fall back to position 1, matching the field defaults.
     */
    public static void getPaintSaveWidth(Context mContext){
        saveWidthPenPos    = SharePreferencesHelper.getInt(mContext, SAVE_SP_PATH, SAVE_PEN_WIDTH, 1);
        saveWidthFontPos   = SharePreferencesHelper.getInt(mContext, SAVE_SP_PATH, SAVE_FONT_WIDTH, 1);
        saveWidthFormPos   = SharePreferencesHelper.getInt(mContext, SAVE_SP_PATH, SAVE_FORM_WIDTH, 1);
        saveWidthEraserPos = SharePreferencesHelper.getInt(mContext, SAVE_SP_PATH, SAVE_ERASER_WIDTH, 1);

    }
    /**
     * Reads the saved color without touching selectColor. When nothing is saved, a fresh random
     * swatch is drawn on every call, so two calls can return different strings.
     */
    public static String getDefaultColorString(Context mContext){
        int color = SharePreferencesHelper.getInt(mContext, SAVE_SP_PATH, SAVE_PAINT_COLOR, 0);
        if (color == 0) color = getDefaultRandomColor();
        return getSelectColorString(color);
    }

    /**
     * Restores selectColor first so each rebuilt bean can be flagged as selected when its value
     * matches it.
     */
    public static void getCustomColorList(Context mContext){
        String value = SharePreferencesHelper.getString(mContext, SAVE_SP_PATH, SAVE_PAINT_CUSTOM_COLOR_LIST, "");
        selectColor = SharePreferencesHelper.getInt(mContext, SAVE_SP_PATH, SAVE_PAINT_COLOR, 0);
        if (selectColor == 0) selectColor = getDefaultRandomColor();
        // The list is cleared only when a non-empty string was saved. With nothing saved, whatever
        // the list already holds stays in place.
        if (value != null && !value.isEmpty()){

            String[] colors = value.split("&");
            customColorList.clear();
            int length = Math.min(20, colors.length);
            for (int i = 0; i < length; i++) {
                // Integer.parseInt throws NumberFormatException if any stored piece is not a
                // decimal int.
                CustomColorBean bean = new CustomColorBean((Integer.parseInt(colors[i])), selectColor == Integer.parseInt(colors[i]));
                customColorList.add(bean);
            }
        }
    }

    public static List<PaintTypeBean> getPenTypeData(){
        List<PaintTypeBean> list = new ArrayList<>();
        for (int i = 0; i < resourcePenTypeDefault.length; i++) {
            PaintTypeBean bean = new PaintTypeBean();
            bean.drawableDefault  = resourcePenTypeDefault[i];
            bean.drawableSelect   = resourcePenTypeSelect[i];
            bean.isBackGroundSelect = false;
            bean.toolsPaintType = toolsPenTypes[i];
            list.add(bean);
        }
        return list;
    }

    public static List<PaintTypeBean> getFormTypeData(){
        List<PaintTypeBean> list = new ArrayList<>();
        for (int i = 0; i < resourceFormTypeDefault.length; i++) {
            PaintTypeBean bean = new PaintTypeBean();
            bean.drawableDefault  = resourceFormTypeDefault[i];
            bean.drawableSelect   = resourceFormTypeSelect[i];
            bean.isBackGroundSelect = false;
            bean.toolsPaintType = toolsFormTypes[i];
            list.add(bean);
        }
        return list;
    }

    /**
     * The loop is bounded by the pen type array, so it walks resourcePenWidth and paintWidthValues
     * in step only while all three hold four entries.
     */
    public static List<PaintTypeBean> getPenWidthData(){
        List<PaintTypeBean> list = new ArrayList<>();
        for (int i = 0; i < resourcePenTypeDefault.length; i++) {
            PaintTypeBean bean = new PaintTypeBean();
            bean.drawableDefault  = resourcePenWidth[i];
            bean.isBackGroundSelect = true;
            bean.width = paintWidthValues[i];
            list.add(bean);
        }
        return list;
    }

    public static List<PaintTypeBean> getFontWidthData(){
        List<PaintTypeBean> list = new ArrayList<>();
        for (int i = 0; i < resourceTextWidth.length; i++) {
            PaintTypeBean bean = new PaintTypeBean();
            bean.drawableDefault  = resourceTextWidth[i];
            bean.isBackGroundSelect = true;
            bean.width = paintTextWidthValues[i];
            list.add(bean);
        }
        return list;
    }

    /**
     * Form borders reuse the pen width icons and the pen width values.
     */
    public static List<PaintTypeBean> getFormWidthData(){
        List<PaintTypeBean> list = new ArrayList<>();
        for (int i = 0; i < resourcePenWidth.length; i++) {
            PaintTypeBean bean = new PaintTypeBean();
            bean.drawableDefault  = resourcePenWidth[i];
            bean.isBackGroundSelect = true;
            bean.width = paintWidthValues[i];
            list.add(bean);
        }
        return list;
    }

    /**
     * Eraser sizes come from paintTextWidthValues, so position 1 gives 45, not 4.
     */
    public static List<PaintTypeBean> getEraserWidthData(){
        List<PaintTypeBean> list = new ArrayList<>();
        for (int i = 0; i < resourceEraserWidth.length; i++) {
            PaintTypeBean bean = new PaintTypeBean();
            bean.drawableDefault  = resourceEraserWidth[i];
            bean.isBackGroundSelect = true;
            bean.width = paintTextWidthValues[i];
            list.add(bean);
        }
        return list;
    }

    /**
     * Uses the same order as defaultColorArray and returns -1 for any other color. parseColor on
     * "#RRGGBB" sets alpha to 0xFF, so a color with lower alpha never matches.
     */
    public static int showPopColor() {
        if (selectColor == Color.parseColor("#000000")) {
            return 0;
        } else if (selectColor == Color.parseColor("#FFFFFF")) {
            return 1;
        } else if (selectColor == Color.parseColor("#FF0000")) {
            return 2;
        } else if (selectColor == Color.parseColor("#FF7500")) {
            return 3;
        } else if (selectColor == Color.parseColor("#FFF600")) {
            return 4;
        } else if (selectColor == Color.parseColor("#2EA937")) {
            return 5;
        } else if (selectColor == Color.parseColor("#40C3FF")) {
            return 6;
        } else if (selectColor == Color.parseColor("#E352FF")) {
            return 7;
        }
        return -1;
    }
}
