package com.zalnotra.ui.live.model;

/** One answer in the live Q&A: its kind (1 text, 2 picture), text or picture path, who answered and when. */
public class TKLiveAnswerModel {
    /**
     * Kind: 1 text, 2 picture (content is then the picture path).
     */
    private int type;
    private String content, userName, createTime;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
