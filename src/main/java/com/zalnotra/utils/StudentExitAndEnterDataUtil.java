/*
 * Compares the student ids held in random-grouping details against the students that
 * GroupingNumsUtil reports as able to be grouped. It returns the ids that are not on the desk.
 */
package com.zalnotra.utils;

import com.zalnotra.entity.RandomGroupingDetailsBean;
import com.velmeren.room.entity.RoomUser;

import java.util.ArrayList;
import java.util.List;

public class StudentExitAndEnterDataUtil {

    /**
     * 取出在桌面没有的学生列表
     * @param randomGroupingDetailsBeans
     * @return
     */
    private static List<String> exitStuList(List<RandomGroupingDetailsBean> randomGroupingDetailsBeans, boolean isMoveIn){
        // Every studentData user id is gathered, and ids that equal a desk user's peer id are
        // removed. removeAll drops every copy of a duplicate, and the isMoveIn flag does not
        // change the result.
        List<RoomUser> deskUserList = GroupingNumsUtil.canGroupingStudents();
        List<String> postionList = new ArrayList<>();
        List<String> deskUserIdList = new ArrayList<>();
        for (int i = 0; i < randomGroupingDetailsBeans.size() ; i++) {
            for (int j=0;j<randomGroupingDetailsBeans.get(i).getStudentData().size();j++){
                postionList.add(randomGroupingDetailsBeans.get(i).getStudentData().get(j).getUserId());
            }
        }
        for (int i = 0; i < deskUserList.size(); i++) {
            deskUserIdList.add(deskUserList.get(i).getPeerId());
        }
        postionList.removeAll(deskUserIdList);
        return postionList;
    }

}
