package com.zalnotra.utils;

import com.zalnotra.entity.ManualGroupingStudentBean;
import com.zalnotra.entity.ManualGroupingStudentDetailsBean;
import com.zalnotra.entity.RandomGroupingDetailsBean;

import java.util.List;

/**
 * What the manual grouping window shows, kept while it is closed: the groups (left), the students
 * not grouped (right), the groups in discussion and the message sent for them, and the teacher's
 * visit to a group (whether one is on, its position, and its type: 0 joined, 1 viewing, -1 none).
 */
public class ManualGroupDataHoldingUtil {
    public static List<ManualGroupingStudentDetailsBean> manualGroupingLeftDataList;
    public static List<ManualGroupingStudentBean> manualGroupingRightDataList;
    public static List<RandomGroupingDetailsBean> ManualGroupDiscussioningData;
    public static String ManualGroupDiscussioningSendServiceData;
    public static boolean ManualGroupDiscussioningMCheckedServiceData;
    /**
     * -1: no visited group position.
     */
    public static int ManualGroupDiscussioningMPositionSendServiceData = -1;
    /**
     * -1: no visit; 0 joined, 1 viewing.
     */
    public static int ManualGroupDiscussioningMTypeData = -1;

    /**
     * Back to the empty state. Lists become null, not empty, so readers treat null as nothing
     * held; -1 means no position and no visit type.
     */
    public static void clearManualGroup() {
        manualGroupingLeftDataList = null;
        manualGroupingRightDataList = null;
        ManualGroupDiscussioningData = null;
        ManualGroupDiscussioningSendServiceData = null;
        ManualGroupDiscussioningMCheckedServiceData = false;
        ManualGroupDiscussioningMPositionSendServiceData = -1;
        ManualGroupDiscussioningMTypeData = -1;
    }
}
