package com.zalnotra.entity;

import java.util.List;

/**
 * A group on the left side of manual grouping: its students, whether its student picker is open,
 * whether it is the group chosen, and whether the entry is the "add a group" button (list null).
 */
public class ManualGroupingStudentDetailsBean {
    /**
     * Null for the add-a-group entry, so check isAddButton before reading the list.
     */
    private List<StudentAttr> list;
    /**
     * showPop and checkGroup are separate flags: a group can be chosen while its student picker is
     * closed.
     */
    private boolean showPop;
    private boolean checkGroup;
    private boolean addButton;

    public List<StudentAttr> getList() {
        return list;
    }

    public void setList(List<StudentAttr> list) {
        this.list = list;
    }

    public boolean isShowPop() {
        return showPop;
    }

    public void setShowPop(boolean showPop) {
        this.showPop = showPop;
    }

    public boolean isCheckGroup() {
        return checkGroup;
    }

    public void setCheckGroup(boolean checkGroup) {
        this.checkGroup = checkGroup;
    }

    public boolean isAddButton() {
        return addButton;
    }

    /**
     * Setting this does not clear the list; the list must be kept null for the button entry.
     */
    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }

    /**
     * Its fields carry the Details suffix, unlike ManualGroupingStudentBean's peerId and nickName.
     */
    public static class StudentAttr {
        private String peerIdDetails;
        private String nickNameDetails;

        public String getPeerIdDetails() {
            return peerIdDetails;
        }

        public void setPeerIdDetails(String peerIdDetails) {
            this.peerIdDetails = peerIdDetails;
        }

        public String getNickNameDetails() {
            return nickNameDetails;
        }

        public void setNickNameDetails(String nickNameDetails) {
            this.nickNameDetails = nickNameDetails;
        }
    }
}
