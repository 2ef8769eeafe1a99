// Stand-in for the whiteboard SDK's blank-board background state: one entry per board page with
// its page number and background type.
package com.classroomsdk.bean;

import java.util.ArrayList;
import java.util.List;

public class WBChangeBean {
    private List<PageBean> page = new ArrayList<>();

    public List<PageBean> getPage() { return page; }
    public void setPage(List<PageBean> page) { this.page = page; }

    public static class PageBean {
        private int currpage;
        private int type;

        public int getCurrpage() { return currpage; }
        public void setCurrpage(int currpage) { this.currpage = currpage; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }
}
