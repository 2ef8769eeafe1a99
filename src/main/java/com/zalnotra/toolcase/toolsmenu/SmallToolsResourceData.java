/*
 * Describes each menu tool with three parallel static arrays: its type, its title string and its
 * selector drawable. getSmallToolsMap turns them into a cached map from type to SmallToolsBean.
 * Entry i of every array belongs to the same tool, so reordering one array without the others
 * gives tools the wrong title or icon. The map is a single shared instance, so a change to a bean
 * (such as isCheck) stays for every later caller until the map is emptied or replaced.
 */
package com.zalnotra.toolcase.toolsmenu;

import com.zalnotra.R;

import java.util.HashMap;

public class SmallToolsResourceData {

    /**
     * Position i here must match position i in titleResource and drawableRes; all three arrays
     * currently hold 11 entries.
     */
    public static SmallToolsType[] types = {
            SmallToolsType.answer,
            SmallToolsType.small_white_board,
            SmallToolsType.turntable,
            SmallToolsType.timer,
            SmallToolsType.responder,
            SmallToolsType.video_turntable,
            SmallToolsType.group,
            SmallToolsType.red_packets,
            SmallToolsType.wei_qi,
            SmallToolsType.screen_share,
            SmallToolsType.associate,
    };

    public static int[] titleResource = {
            R.string.answer_panel,
            R.string.small_whiteboard,
            R.string.turntable,
            R.string.timer,
            R.string.responder,
            R.string.turntable_video,
            R.string.grouping,
            R.string.red_packets,
            R.string.weiqi,
            R.string.tk_screen_share,
            R.string.tk_formdata,
    };

    public static int[] drawableRes = {
            R.drawable.tk_selector_tools_datiqi,
            R.drawable.tk_selector_tools_xiaobaiban,
            R.drawable.tk_selector_tools_zhuanpan,
            R.drawable.tk_selector_tools_jishiqi,
            R.drawable.tk_selector_tools_qiangda,
            R.drawable.tk_selector_tools_zhuanpan_video,
            R.drawable.tk_selector_tools_grouping,
            R.drawable.tk_selector_tools_red_packets,
            R.drawable.tk_selector_tools_weiqi,
            R.drawable.tk_selector_tools_screen_share,
            R.drawable.tk_selector_tools_formdata

    };


    /**
     * Lazily built shared cache; public, so callers can replace it or clear it.
     */
    public static HashMap<SmallToolsType, SmallToolsBean> smallToolsMap;

    public static HashMap<SmallToolsType, SmallToolsBean> getSmallToolsMap() {
        // The map is rebuilt when null or empty, so clearing it makes the next call create fresh
        // beans with isCheck at its default.
        if (smallToolsMap == null || smallToolsMap.isEmpty()) {
            smallToolsMap = new HashMap<>();
            // The loop is bounded by drawableRes.length, so types and titleResource must be at
            // least as long, or indexing throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < drawableRes.length; i++) {
                SmallToolsBean model = new SmallToolsBean();
                model.drawableRes = drawableRes[i];
                model.titleRes = titleResource[i];
                model.type = types[i];
                // Keyed by type, so a duplicate type in the array would overwrite the earlier
                // bean.
                smallToolsMap.put(types[i], model);
            }
        }
        return smallToolsMap;
    }
}
