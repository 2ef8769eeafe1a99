/*
 * Holds a list of students added to groups, each with an id, a nickname and the groups they
 * joined. There are no checks, so data and each groups list stay null until set.
 */
package com.zalnotra.entity;

import java.util.ArrayList;
import java.util.List;

/** The room's message of students added into groups during a discussion: each student and their groups. */
public class AddIntoGroupBean {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String userId;
        private String nickName;
        /**
         * One entry per group the student is in, so a student in several groups has several
         * entries.
         */
        private List<String> groups;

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

        public List<String> getGroups() {
            return groups;
        }

        public void setGroups(List<String> groups) {
            this.groups = groups;
        }
    }
}
