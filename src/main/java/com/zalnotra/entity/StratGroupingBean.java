/*
 * Nests three levels: the list of groups, each group's id and student list, and each student's
 * nickname and peerId. Every level is filled through setters and stays null until set, so readers
 * must check each list before iterating.
 */
package com.zalnotra.entity;

import java.util.List;

/** Groups as they are made (random or manual), before they are sent: each group's id and students. */
public class StratGroupingBean {
    private List<GroupsBean> groups;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    public static class GroupsBean {
        private String groupId;
        /**
         * Null until set; an empty list means a group with no students yet.
         */
        private List<StudentsBean> students;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public List<StudentsBean> getStudents() {
            return students;
        }

        public void setStudents(List<StudentsBean> students) {
            this.students = students;
        }

        public static class StudentsBean {
            private String nickName;
            /**
             * The student's peer id in the room, the key used to tell students apart.
             */
            private String peerId;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getPeerId() {
                return peerId;
            }

            public void setPeerId(String peerId) {
                this.peerId = peerId;
            }
        }
    }
}
