/*
 * Reply for one student's homework as the teacher sees it: the task's text and resources, the
 * student, the homework config and the list of submission records. Each Record is one submission
 * with its own resources and an optional Remark. Person is reused for both the student and the
 * remarking teacher, so it carries only a name and an avatar.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

/**
 * One student's homework as the teacher marks it. status: "2" to be marked, "3" marked, "4" sent back.
 */
public class HomeworkStudentDetailEntity {
    private String status;
    private String title;
    private String content;
    private List<TKHomeworkResourceEntity> resources;
    private Person student;
    private HomeworkConfig homework_config;
    /**
     * Every submission has its own Record, and each record keeps its content and files apart from
     * the task's own resources.
     */
    private List<Record> records;

    public String getStatus() { return status; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public List<TKHomeworkResourceEntity> getResources() { return resources; }
    public Person getStudent() { return student; }
    public HomeworkConfig getHomework_config() { return homework_config; }
    public List<Record> getRecords() { return records; }

    public static class Person {
        private String name;
        private String avatar;
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
    }

    /** One submission and the teacher's remark on it. */
    public static class Record {
        private String id;
        /**
         * submit_time is a String here, whereas HomeworkDetailInfoEntity keeps it as a long.
         */
        private String submit_time;
        private String content;
        private List<TKHomeworkResourceEntity> resources;
        /**
         * null when the reply has no remark for this submission, so callers check before reading
         * rank or is_pass.
         */
        private Remark remark;
        public String getId() { return id; }
        public String getSubmit_time() { return submit_time; }
        public String getContent() { return content; }
        public List<TKHomeworkResourceEntity> getResources() { return resources; }
        public Remark getRemark() { return remark; }
    }

    /** rank is 0-based stars. */
    public static class Remark {
        private String id;
        private int rank;
        private int is_pass;
        private String content;
        /**
         * Remark files use the same TKHomeworkResourceEntity type as task and submission files, so
         * one list view can show all three.
         */
        private List<TKHomeworkResourceEntity> resources;
        private Person teacher;
        public String getId() { return id; }
        public int getRank() { return rank; }
        public int getIs_pass() { return is_pass; }
        public String getContent() { return content; }
        public List<TKHomeworkResourceEntity> getResources() { return resources; }
        public Person getTeacher() { return teacher; }
    }
}
