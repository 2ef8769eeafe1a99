package com.velmeren.networkshcool.baselibrary.help;

import android.app.Activity;

import java.util.List;

/**
 * count() and getActivitys() describe the same stack, so an implementation is expected to keep the
 * two in agreement.
 */
public interface ActivityState {
    /**
     * Activity Stack 大小
     *
     * @return size
     */
    int count();

    /**
     * 是否在前台
     *
     * @return front
     */
    boolean isFront();

    /**
     * 当前显示的Activity
     *
     * @return curr
     */
    Activity current();

    /**
     * 返回Activity栈
     *
     * @return a List
     */
    List<Activity> getActivitys();
}
