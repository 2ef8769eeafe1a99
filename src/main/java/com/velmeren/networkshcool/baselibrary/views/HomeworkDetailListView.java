/*
 * Callbacks for a homework detail list load and a homework notify request, typed by T.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface HomeworkDetailListView<T> {

    void homeworkDetailListCallback(boolean isSucc, T HomeworkListEntity);

    void homeworkNotifyCallback(boolean isSucc, T HomeworkListEntity);
}
