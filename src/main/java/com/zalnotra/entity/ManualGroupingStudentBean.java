package com.zalnotra.entity;

/** A student not yet in a group (right side of manual grouping); tag: the student can be grouped. */
public class ManualGroupingStudentBean {
    /**
     * checked and tag are independent flags; both start false, as boolean fields do.
     */
    private boolean checked;
    /**
     * peerId and nickName stay null until their setters run.
     */
    private String peerId;
    private String nickName;
    private boolean tag;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }
}
