/*
 * Callbacks for loading the homework list and for deleting one item, the latter echoing its list
 * position.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface HomeworkListView<T> {

    void homeworkListCallback(boolean isSucc, T HomeworkListEntity);

    void homeworkDeleteCallback(boolean isSucc, T HomeworkDeleteEntity, int position);

}
