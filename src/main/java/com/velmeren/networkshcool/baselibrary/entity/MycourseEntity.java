/*
 * Wraps the schedule reply's data array; the list is null when the key is absent.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

/** The user's lesson schedule. */
public class MycourseEntity {
    private List<LessonInfoEntity> data;
    public List<LessonInfoEntity> getData() { return data; }
}
