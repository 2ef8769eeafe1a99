/*
 * Pairs a group-size text with a selected flag; the constructor sets both, and the public fields
 * and the accessors read and write the same state, so either path can change it.
 */
package com.zalnotra.entity;

/**
 * 分组人数实体
 */
public class GroupingNumsBean {

    public String groupNums; //分组人数
    public boolean isChecked; //是否选中

    public GroupingNumsBean(String groupNums, boolean isChecked) {
        this.groupNums = groupNums;
        this.isChecked = isChecked;
    }

    public String getGroupNums() {
        return groupNums;
    }

    public void setGroupNums(String groupNums) {
        this.groupNums = groupNums;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
