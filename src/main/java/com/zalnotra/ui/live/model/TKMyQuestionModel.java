package com.zalnotra.ui.live.model;

import java.util.List;

/** The live Q&A's questions as the room server lists them (/ClientAPI/qaList, /ClientAPI/askQuestion). */
public class TKMyQuestionModel {
    private List<MyQuestionData> data;

    /** One question: its id, kind (1 text, 2 picture), text or picture path, who asked and when. */
    public static class MyQuestionData {
        private String id, content, userId, userName, createTime;
        /**
         * Kind: 1 text, 2 picture; for 2, content is the picture path.
         */
        private int type;
    }
}
