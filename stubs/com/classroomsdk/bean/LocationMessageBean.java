// Stand-in for the whiteboard SDK's location list answer: entries with a name, an abbreviation
// and a checked mark.
package com.classroomsdk.bean;

import java.util.List;

public class LocationMessageBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private String abbreviation;
        private boolean checked;

        public String getName() { return name; }
        public String getAbbreviation() { return abbreviation; }
        public boolean isChecked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
    }
}
