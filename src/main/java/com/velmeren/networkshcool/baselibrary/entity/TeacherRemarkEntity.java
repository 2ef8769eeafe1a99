/*
 * Models one teacher remark form under a name. It has three sections, a star rating, a text
 * comment and attached files. Each section has the same shape: a switch flag, a require flag and a
 * value whose type fits the section. Gson's @SerializedName maps the JSON key "switch" onto the
 * field switchX, because switch is a reserved word in Java.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherRemarkEntity {

    /**
     * Package-private fields, so classes in this package can read or write them without the
     * accessors.
     */
    String name;
    StarItem star;
    TextItem text;
    FileItem file;

    public static class StarItem {

        /**
         * Without this annotation Gson would look for a JSON key named "switchX" and leave the
         * field at 0.
         */
        @SerializedName("switch")
        int switchX;
        /**
         * An int flag rather than a boolean; the class does not restrict its range.
         */
        int require;
        int value;

        public int getSwitchX() {
            return switchX;
        }

        public void setSwitchX(int switchX) {
            this.switchX = switchX;
        }

        public int getRequire() {
            return require;
        }

        public void setRequire(int require) {
            this.require = require;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public static class TextItem {

        @SerializedName("switch")
        int switchX;
        int require;
        /**
         * Text counterpart of StarItem, differing only in holding the comment as a String.
         */
        String value;

        public int getSwitchX() {
            return switchX;
        }

        public void setSwitchX(int switchX) {
            this.switchX = switchX;
        }

        public int getRequire() {
            return require;
        }

        public void setRequire(int require) {
            this.require = require;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class FileItem {

        @SerializedName("switch")
        int switchX;
        int require;
        /**
         * The list reference is stored and returned as is, so changes made through getValue() show
         * up in this object.
         */
        List<RemarkFileEntity> value;

        public int getSwitchX() {
            return switchX;
        }

        public void setSwitchX(int switchX) {
            this.switchX = switchX;
        }

        public int getRequire() {
            return require;
        }

        public void setRequire(int require) {
            this.require = require;
        }

        public List<RemarkFileEntity> getValue() {
            return value;
        }

        public void setValue(List<RemarkFileEntity> value) {
            this.value = value;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TeacherRemarkEntity.StarItem getStar() {
        return star;
    }

    public void setStar(TeacherRemarkEntity.StarItem star) {
        this.star = star;
    }

    public TeacherRemarkEntity.TextItem getText() {
        return text;
    }

    public void setText(TeacherRemarkEntity.TextItem text) {
        this.text = text;
    }

    public TeacherRemarkEntity.FileItem getFile() {
        return file;
    }

    public void setFile(TeacherRemarkEntity.FileItem file) {
        this.file = file;
    }
}
