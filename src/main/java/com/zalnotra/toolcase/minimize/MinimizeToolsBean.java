/*
 * createBeanWithType fills a bean for a tool put away: it keeps the type and close flag and picks
 * the title resource from the type.
 */
package com.zalnotra.toolcase.minimize;

import com.zalnotra.R;

/** A tool put away in the minimized-tools strip: which tool, its title, and whether the strip may close it. */
public class MinimizeToolsBean {
    public ToolsMinimizeType type;
    /**
     * A string resource id, not the text itself.
     */
    public int toolsTitle;
    public boolean isEnableClose;

    public static MinimizeToolsBean createBeanWithType(ToolsMinimizeType type, String content, boolean isEnableClose) {
        MinimizeToolsBean bean = new MinimizeToolsBean();
        bean.type = type;
        bean.isEnableClose = isEnableClose;
        switch (type) {
            case answer:
                bean.toolsTitle = R.string.answer_panel;
                break;
            case small_white_board:
                bean.toolsTitle = R.string.small_whiteboard;
                break;
            case wei_qi:
                bean.toolsTitle = R.string.weiqi;
                break;
            case synchronous_edit:
                bean.toolsTitle = R.string.tk_sync_edit;
                break;
            // Every other type lands here, which for ToolsMinimizeType means both group_manual and
            // group_random share the grouping title.
            default:
                bean.toolsTitle = R.string.grouping;
        }
        return bean;
    }
}
