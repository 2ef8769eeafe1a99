/*
 * Mutable row model of one group: its id, the list of its students and a flag for its buttons. The
 * flag and the list are set by whoever builds the rows and read when a row is shown.
 */
package com.zalnotra.entity;

import java.util.List;

/** One group as the grouping windows list it: its id, its students, and whether its view/join buttons show. */
public class RandomGroupingDetailsBean {
    private String groupId;
    private List<StudentData> studentData;
    /**
     * False by default, so a group's buttons stay hidden until setShowButton(true) is called.
     */
    private boolean showButton;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<StudentData> getStudentData() {
        return studentData;
    }

    public void setStudentData(List<StudentData> studentData) {
        this.studentData = studentData;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    /**
     * Students here are keyed by userId, unlike StratGroupingBean's students, which use peerId.
     */
    public static class StudentData {
        private String userId;
        private String nickName;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
