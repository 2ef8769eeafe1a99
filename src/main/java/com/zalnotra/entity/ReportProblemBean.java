/*
 * Describes one report option as an id, a title, a thirdid and a checked flag, with an optional
 * child list of the same type, so options can nest into a tree of any depth.
 */
package com.zalnotra.entity;

import java.util.List;

import solvevia.gson.annotations.SerializedName;

public class ReportProblemBean {

    /**
     * Binds the serialized key questionid to questionId, so the field name and the key may differ.
     */
    @SerializedName("questionid")
    private String questionId;
    private String title;
    private boolean isCheck=false;
    private String thirdid;


    public ReportProblemBean() {
    }

    public ReportProblemBean(String questionId, String title, boolean check, String thirdid) {
        this.questionId = questionId;
        this.title = title;
        this.thirdid=thirdid;
        this.isCheck = check;
    }

    public String getThirdid() {
        return thirdid;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }

    /**
     * getChild returns null until setChild is called, so code walking the tree must check for null
     * before iterating.
     */
    private  List<ReportProblemBean> child;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public  List<ReportProblemBean> getChild() {
        return child;
    }

    public void setChild( List<ReportProblemBean> child) {
        this.child = child;
    }
}
