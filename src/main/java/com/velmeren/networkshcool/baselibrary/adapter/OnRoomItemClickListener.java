package com.velmeren.networkshcool.baselibrary.adapter;

import com.velmeren.corelibrary.TKJoinRoomModel;

/** What a lesson row of LessonListMainAdapter asks its screen to do, by the lesson's serial. */
public interface OnRoomItemClickListener {
    /** Enter the lesson's classroom; the model is null when the lesson carries no user. */
    void onJoinRoom(String serial, TKJoinRoomModel model);

    /**
     * Only the serial is passed. Unlike onJoinRoom, no join model goes with it.
     */
    void onJoinPlayBackRoom(String serial);

    /** A student's preview of the lesson's courseware. */
    void onStuLessonPreparation(String serial);

    /** A teacher's preparation of the lesson's courseware. */
    void onLessonPreparation(String serial);
}
