/*
 * Keeps last_page as its only paging field, unlike the BasePageListEntity subclasses. Each
 * DataBean is one student with int attendance and is_remark values; http_avatar holds the avatar
 * address.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

/** One page of a lesson's students. */
public class LessonStuEntity {
    private int last_page;
    private List<DataBean> data;
    public int getLast_page() { return last_page; }
    public List<DataBean> getData() { return data; }
    public static class DataBean {
        private int id;
        private String nickname;
        private String http_avatar;
        private int attendance;
        private int is_remark;
        public int getId() { return id; }
        public String getNickname() { return nickname; }
        public String getHttp_avatar() { return http_avatar; }
        public int getAttendance() { return attendance; }
        public int getIs_remark() { return is_remark; }
    }
}
