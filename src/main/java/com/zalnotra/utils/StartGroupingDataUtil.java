/*
 * Builds and reads the room's group-discussion messages, and keeps the client's grouping state in
 * static fields that every caller shares. On the teacher side, a group count or a manual
 * arrangement is turned into StratGroupingBean JSON and then into RandomGroupingDetailsBean lists.
 * getManualSendGroupMsgData flattens those lists into one entry per student and sends them with
 * state "opened"; changeSendData switches the state to "closed". remoteGroupingPubMsg receives
 * that message, stores it in mSendGroupMsgDataBean and list1, and for each role joins or leaves
 * groups, changes publish state, and plays or stops audio. Later calls such as discussionOrView,
 * getGroupNum and the visibility checks read those fields, so a grouping message must have been
 * handled first.
 */
package com.zalnotra.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.entity.AddIntoGroupBean;
import com.zalnotra.entity.DiscussionOrViewBean;
import com.zalnotra.entity.ManualGroupingStudentBean;
import com.zalnotra.entity.ManualGroupingStudentDetailsBean;
import com.zalnotra.entity.RandomGroupingDetailsBean;
import com.zalnotra.entity.SendGroupMsgDataBean;
import com.zalnotra.entity.StratGroupingBean;
import com.zalnotra.entity.SynchronizeTeacherAVBean;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.groups.ManualGroupingDetailsPopupWindow;
import com.zalnotra.toolcase.groups.RandomGroupingDetailsPopupWindow;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.holder.TKBaseRootHolder;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.TKRoomManagerObserver;
import com.velmeren.room.entity.RoomUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import solvevia.gson.Gson;

/**
 * Every member is static, so the grouping state here is one shared set for all screens that call
 * into this class.
 */
public class StartGroupingDataUtil {

    /**
     * remoteAddIntoGroupPubMsg replaces this with a new empty bean, and remoteAddIntoGroupDelMsg
     * sets it to null.
     */
    private static AddIntoGroupBean addIntoGroupBean = new AddIntoGroupBean();
    /**
     * Holds the group id the teacher is discussing inside. Only the discuss branch of
     * discussionOrView sets it. It is cleared on view, when a view or discussion ends, and
     * whenever a grouping message opens or closes. Students' group ids are compared with it to
     * decide whether they hear the teacher.
     */
    public static String teacherInGroupId = "";
    /**
     * Copied from the synchronize message. While it is true, students may play the teacher
     * whatever their group, and isGroupingAndAllowPlayVideoAudio allows every user.
     */
    public static boolean teacherSynchronize = false;
    /**
     * True between an "opened" and a "closed" grouping message. meIsPlayStudentVideo,
     * setShowStudentTitle and isGroupingAndAllowPlayVideoAudio filter by group only while it is
     * true.
     */
    public static boolean isDiscussioning = false;
    public static String onlyLinsterTeacherAudio = "0";//"0":正常 "1":分组开始时老师打开麦一次 "2" :分组结束后关闭老师麦克风
    /**
     * The last grouping message parsed by remoteGroupingPubMsg, with one entry per student and
     * that student's group id at index 0 of its group list. delGroupingPubMsg sets it to null, and
     * the group lookups return empty while it is null.
     */
    public static SendGroupMsgDataBean mSendGroupMsgDataBean = null;
    /**
     * Written by getGroupJson and read by getGroupsList, so getGroupsList only has a valid count
     * after getGroupJson has parsed one.
     */
    private static int groupNums;
    /**
     * Per-group view of the last grouping message, built by toRandomGroupingDetailsBean. It is
     * null until the first message arrives. haveGroupAttr, getGroupNum and the student branch of
     * discussionOrView read it.
     */
    private static List<RandomGroupingDetailsBean> list1;
    /**
     * Passed to the popups' changeAVButton when they are reopened. discussionOrView resets it to
     * false each time a view or discussion starts.
     */
    private static boolean synchronizeState;
    /**
     * Group number the teacher's popup reports when a view or discussion starts. getGroupNum
     * returns it when the local user is the teacher.
     */
    private static int teaGroupNumber;
    /**
     * Group id from the latest view or discussion message, whatever its type. getUserGroupId
     * returns it for role 0 users, and playback uses it as the viewer's group. It is cleared at
     * the start of every grouping message and when a view or discussion ends.
     */
    private static String teacherId = "";
    /**
     * Holds "view", "discussioning" or empty, following the type of the current discussionOrView
     * message. meIsPlayStudentVideo uses "view" to stop a teacher from showing their own video.
     */
    private static String teacherViewOrDiscussioning = "";
    /**
     * Set and cleared in the same places as isDiscussioning, inside remoteGroupingPubMsg.
     */
    public static boolean isDiscussioningUseZhanWei = false;
    /**
     * 开始分组之前的用户音视频发布状态
     */
    public static int cacheGroupBeforePublishState = 0;

    /**
     * 随机分组json
     *
     * @return
     */
    private static String getGroupJson(String nums) {
        // Integer.parseInt throws NumberFormatException for a count that is not numeric. The value
        // is kept in groupNums because getGroupsList reads that field instead of taking a
        // parameter.
        groupNums = Integer.parseInt(nums);
        // Fewer than two groups, or fewer than two groupable students, gives null. getGroupList
        // turns that null into an empty list.
        if (groupNums < 2) {
            return null;
        }

        if (GroupingNumsUtil.canGroupingStudentNum() < 2) {
            return null;
        }

        // Each inner list becomes one group with a new random UUID as its id, so every call
        // produces fresh group ids.
        List<List<RoomUser>> roomUsers2 = getGroupsList();

        StratGroupingBean stratGroupingBean2 = new StratGroupingBean();
        List<StratGroupingBean.GroupsBean> groupsBeans2 = new ArrayList<>();
        for (int i = 0; i < roomUsers2.size(); i++) {
            List<RoomUser> roomUsers = roomUsers2.get(i);
            StratGroupingBean.GroupsBean groupsBean = new StratGroupingBean.GroupsBean();
            List<StratGroupingBean.GroupsBean.StudentsBean> studentsBeans2 = new ArrayList<>();
            for (int j = 0; j < roomUsers.size(); j++) {
                RoomUser item = roomUsers.get(j);
                StratGroupingBean.GroupsBean.StudentsBean bean2 = new StratGroupingBean.GroupsBean.StudentsBean();
                bean2.setNickName(item.getNickName());
                bean2.setPeerId(item.getPeerId());
                studentsBeans2.add(bean2);
            }
            groupsBean.setStudents(studentsBeans2);
            groupsBean.setGroupId(UUID.randomUUID().toString());
            groupsBeans2.add(groupsBean);
        }
        /**
         * 添加房间中处于未分组状态的学生数据
         */
        List<RoomUser> roomUserList = GroupingNumsUtil.notCanGroupingStudentList();
        // Students that GroupingNumsUtil reports as not groupable go into one group with the fixed
        // id "unGrouped". It is inserted at index 0, ahead of the random groups, and only when at
        // least one such student exists. Later code checks this id to skip the bucket.
        if (roomUserList != null && roomUserList.size() != 0) {
            StratGroupingBean.GroupsBean groupsBean2 = new StratGroupingBean.GroupsBean();
            List<StratGroupingBean.GroupsBean.StudentsBean> studentsBeans3 = new ArrayList<>();
            for (int j = 0; j < roomUserList.size(); j++) {
                RoomUser roomUser = roomUserList.get(j);
                StratGroupingBean.GroupsBean.StudentsBean bean3 = new StratGroupingBean.GroupsBean.StudentsBean();
                bean3.setNickName(roomUser.getNickName());
                bean3.setPeerId(roomUser.getPeerId());
                studentsBeans3.add(bean3);
            }
            groupsBean2.setStudents(studentsBeans3);
            groupsBean2.setGroupId("unGrouped");
            groupsBeans2.add(0, groupsBean2);
        }
        stratGroupingBean2.setGroups(groupsBeans2);
        // Gson serialization gives random grouping the same StratGroupingBean JSON shape that
        // getManualGroupJson produces for manual grouping.
        String json2 = new Gson().toJson(stratGroupingBean2);
        return json2;
    }

    /**
     * 返回json所对应的人员名单
     *
     * @param
     * @return
     */
    public static List<RandomGroupingDetailsBean> getGroupList(String nums) {
        // Round-trips through the JSON from getGroupJson and converts each group into a
        // RandomGroupingDetailsBean, copying each peer id into userId. When unplaceable students
        // exist, index 0 is the "unGrouped" entry.
        String groupJson = getGroupJson(nums);
        List<RandomGroupingDetailsBean> list = new ArrayList<>();
        if (groupJson == null) {
            return list;
        }
        StratGroupingBean stratGroupingBean2 = new Gson().fromJson(groupJson, StratGroupingBean.class);
        for (int j = 0; j < stratGroupingBean2.getGroups().size(); j++) {
            RandomGroupingDetailsBean randomGroupingDetailsBean = new RandomGroupingDetailsBean();
            List<RandomGroupingDetailsBean.StudentData> studentDataList = new ArrayList<>();
            for (int i = 0; i < stratGroupingBean2.getGroups().get(j).getStudents().size(); i++) {
                RandomGroupingDetailsBean.StudentData studentData = new RandomGroupingDetailsBean.StudentData();
                studentData.setUserId(stratGroupingBean2.getGroups().get(j).getStudents().get(i).getPeerId());
                studentData.setNickName(stratGroupingBean2.getGroups().get(j).getStudents().get(i).getNickName());
                studentDataList.add(studentData);
            }
            randomGroupingDetailsBean.setGroupId(stratGroupingBean2.getGroups().get(j).getGroupId());
            // Buttons stay hidden in this preview. toRandomGroupingDetailsBean turns them on only
            // for received messages converted while a discussion is active.
            randomGroupingDetailsBean.setShowButton(false);
            randomGroupingDetailsBean.setStudentData(studentDataList);
            list.add(randomGroupingDetailsBean);
        }
        return list;
    }

    /**
     * 分组名单
     *
     * @return
     */
    private static List<List<RoomUser>> getGroupsList() {
        // Copies the groupable students and shuffles them. It then deals studentCounts = total /
        // groupNums students to each group by random index, and hands out the remainder one per
        // group starting from group 0.
        List<RoomUser> roomUsers = new ArrayList<>();
        List<List<RoomUser>> mainList2 = new ArrayList<>();
        for (int i = 0; i < GroupingNumsUtil.canGroupingStudentNum(); i++) {
            roomUsers.add(GroupingNumsUtil.canGroupingStudentLists().get(i));
        }

        Collections.shuffle(roomUsers);
        // This is integer division. With 7 students and groupNums 3, studentCounts is 2, the
        // dealing loop takes 6 students, and 1 is left over.
        int studentCounts = GroupingNumsUtil.canGroupingStudentNum() / groupNums;
        for (int j = 0; j < groupNums; j++) {
            List<RoomUser> list2 = new ArrayList<>();
            for (int k = 0; k < studentCounts; k++) {
                // roomUsers shrinks after every pick, so the bound given to getRandom is its
                // current size. Total picks are studentCounts × groupNums, which is at most the
                // total, so that size is at least 1 whenever a pick is made.
                int primal2 = getRandom(roomUsers.size());
                list2.add(roomUsers.get(primal2));
                roomUsers.remove(primal2);
            }
            mainList2.add(list2);
        }
        // The leftover count is total mod groupNums, which is below groupNums, so the index stays
        // inside mainList2. With 7 students over 3 groups, group 0 ends with 3 students and the
        // other two with 2.
        for (int value = 0; value < roomUsers.size(); value++) {
            mainList2.get(value).add(roomUsers.get(value));
        }
        return mainList2;
    }

    /**
     * Creates a new Random on each call and returns a value from 0 to ranges − 1. ranges must be
     * positive or nextInt throws IllegalArgumentException.
     */
    private static int getRandom(int ranges) {
        return new Random().nextInt(ranges);
    }

    /**
     * 生成手动分组json
     *
     * @param manualGroupingStudentDetailsBeans
     * @param maunulGroupingStudentBeans
     * @return
     */
    private static String getManualGroupJson(List<ManualGroupingStudentDetailsBean> manualGroupingStudentDetailsBeans, List<ManualGroupingStudentBean> maunulGroupingStudentBeans) {
        // Builds the same JSON shape as getGroupJson from the teacher's manual arrangement. The
        // right-hand list of unplaced students becomes the "unGrouped" group first, then each
        // left-hand group gets a new UUID.
        StratGroupingBean stratGroupingBean = new StratGroupingBean();
        List<StratGroupingBean.GroupsBean> groupsBeans = new ArrayList<>();
        if (maunulGroupingStudentBeans != null && maunulGroupingStudentBeans.size() > 0) {
            StratGroupingBean.GroupsBean groupsBean = new StratGroupingBean.GroupsBean();
            groupsBean.setGroupId("unGrouped");
            List<StratGroupingBean.GroupsBean.StudentsBean> studentsBeans = new ArrayList<>();
            for (int i = 0; i < maunulGroupingStudentBeans.size(); i++) {
                StratGroupingBean.GroupsBean.StudentsBean studentsBean = new StratGroupingBean.GroupsBean.StudentsBean();
                studentsBean.setPeerId(maunulGroupingStudentBeans.get(i).getPeerId());
                studentsBean.setNickName(maunulGroupingStudentBeans.get(i).getNickName());
                studentsBeans.add(studentsBean);
            }
            groupsBean.setStudents(studentsBeans);
            groupsBeans.add(groupsBean);
        }
        // A null entry, or a group with no students, still produces a GroupsBean with a UUID but
        // no student list. The pass below drops such groups.
        if (manualGroupingStudentDetailsBeans != null && manualGroupingStudentDetailsBeans.size() > 0) {
            for (int i = 0; i < manualGroupingStudentDetailsBeans.size(); i++) {
                StratGroupingBean.GroupsBean groupsBean2 = new StratGroupingBean.GroupsBean();
                List<StratGroupingBean.GroupsBean.StudentsBean> studentsBeans2 = new ArrayList<>();
                if (manualGroupingStudentDetailsBeans.get(i) != null) {
                    if (manualGroupingStudentDetailsBeans.get(i).getList() != null && manualGroupingStudentDetailsBeans.get(i).getList().size() > 0) {
                        for (int j = 0; j < manualGroupingStudentDetailsBeans.get(i).getList().size(); j++) {
                            ManualGroupingStudentDetailsBean.StudentAttr studentAttr = manualGroupingStudentDetailsBeans.get(i).getList().get(j);
                            StratGroupingBean.GroupsBean.StudentsBean studentsBean = new StratGroupingBean.GroupsBean.StudentsBean();
                            studentsBean.setPeerId(studentAttr.getPeerIdDetails());
                            studentsBean.setNickName(studentAttr.getNickNameDetails());
                            studentsBeans2.add(studentsBean);
                        }
                        groupsBean2.setStudents(studentsBeans2);
                    }
                }
                groupsBean2.setGroupId(UUID.randomUUID().toString());
                groupsBeans.add(groupsBean2);
            }
            // Empty groups are collected first and removed afterwards with removeAll, so
            // groupsBeans is not changed while it is being iterated. This pruning runs only when
            // at least one left-hand group was supplied.
            List<StratGroupingBean.GroupsBean> mania3 = new ArrayList<>();
            for (int i = 0; i < groupsBeans.size(); i++) {
                if (groupsBeans.get(i).getStudents() == null || groupsBeans.get(i).getStudents().size() < 1) {
                    mania3.add(groupsBeans.get(i));
                }
            }
            groupsBeans.removeAll(mania3);
        }
        stratGroupingBean.setGroups(groupsBeans);

        /**
         * 所有分组成功后 创建分组
         */
        String josondata = new Gson().toJson(stratGroupingBean);

        return josondata;
    }

    /**
     * 返回手动分组校验集合 回显
     */
    public static List<RandomGroupingDetailsBean> getManualGroupList(List<ManualGroupingStudentDetailsBean> manualGroupingStudentDetailsBeans, List<ManualGroupingStudentBean> maunulGroupingStudentBeans) {
        // Ticked students are removed from the caller's own right-hand list before the JSON is
        // built. They therefore leave the "unGrouped" group, and the caller sees the shortened
        // list afterwards.
        List<ManualGroupingStudentBean> list = new ArrayList<>();
        for (int i = 0; i < maunulGroupingStudentBeans.size(); i++) {
            if (maunulGroupingStudentBeans.get(i).isChecked()) {
                list.add(maunulGroupingStudentBeans.get(i));
            }
        }
        if (list.size() > 0) {
            maunulGroupingStudentBeans.removeAll(list);
        }

        // Parses the generated JSON back and converts each group. The resulting order is
        // "unGrouped" first when unplaced students remain, then the manual groups in their
        // original order.
        StratGroupingBean stratGroupingBean2 = new Gson().fromJson(getManualGroupJson(manualGroupingStudentDetailsBeans, maunulGroupingStudentBeans), StratGroupingBean.class);
        List<RandomGroupingDetailsBean> list2 = new ArrayList<>();
        for (int j = 0; j < stratGroupingBean2.getGroups().size(); j++) {
            RandomGroupingDetailsBean randomGroupingDetailsBean2 = new RandomGroupingDetailsBean();
            List<RandomGroupingDetailsBean.StudentData> studentDataList2 = new ArrayList<>();
            for (int i = 0; i < stratGroupingBean2.getGroups().get(j).getStudents().size(); i++) {
                RandomGroupingDetailsBean.StudentData studentData = new RandomGroupingDetailsBean.StudentData();
                studentData.setNickName(stratGroupingBean2.getGroups().get(j).getStudents().get(i).getNickName());
                studentData.setUserId(stratGroupingBean2.getGroups().get(j).getStudents().get(i).getPeerId());
                studentDataList2.add(studentData);
            }
            randomGroupingDetailsBean2.setGroupId(stratGroupingBean2.getGroups().get(j).getGroupId());
            randomGroupingDetailsBean2.setShowButton(false);
            randomGroupingDetailsBean2.setStudentData(studentDataList2);
            list2.add(randomGroupingDetailsBean2);
        }
        return list2;
    }

    /**
     * 由分组名单生成开启分组的消息数据
     *
     * @param list
     * @return
     */
    public static String getManualSendGroupMsgData(List<RandomGroupingDetailsBean> list, String model) {
        // Flattens the groups into one entry per student, each with a one-element group list
        // holding its group id. A group of two students yields two entries with the same id.
        // Entries stay contiguous per group, which toRandomGroupingDetailsBean relies on when it
        // rebuilds groups.
        SendGroupMsgDataBean sendGroupMsgDataBean = new SendGroupMsgDataBean();
        List<SendGroupMsgDataBean.GroupsBean> groupsBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String groupId = list.get(i).getGroupId();
            for (int j = 0; j < list.get(i).getStudentData().size(); j++) {
                SendGroupMsgDataBean.GroupsBean groupsBean = new SendGroupMsgDataBean.GroupsBean();
                String nickName = list.get(i).getStudentData().get(j).getNickName();
                String peerId = list.get(i).getStudentData().get(j).getUserId();

                groupsBean.setNickName(nickName);
                groupsBean.setUserId(peerId);

                ArrayList<String> groups = new ArrayList<>();
                groups.add(groupId);

                groupsBean.setGroup(groups);
                groupsBeanList.add(groupsBean);
            }
        }

        sendGroupMsgDataBean.setGroups(groupsBeanList);
        // The message starts as "opened". model is stored as groupMode, which remoteGroupingPubMsg
        // reads as "0" for manual and "1" for random.
        sendGroupMsgDataBean.setState("opened");
        sendGroupMsgDataBean.setGroupMode(model);
        String sData = new Gson().toJson(sendGroupMsgDataBean);
        return sData;
    }

    /**
     * 将分组消息数据的状态改为关闭
     *
     * @param sendMsg
     * @return
     */
    public static String changeSendData(String sendMsg) {
        // Every group entry is kept and only the state changes, so receivers of the closed message
        // still know each student's group and can leave it.
        Gson gson = new Gson();
        SendGroupMsgDataBean sData = gson.fromJson(sendMsg, SendGroupMsgDataBean.class);
        sData.setState("closed");
        return gson.toJson(sData);
    }

    /**
     * 远端分组消息 开启或结束自由讨论
     *
     * @param data
     * @param oneToManyActivity
     * @param discussion
     * @param isJoinRoom
     */
    public static void remoteGroupingPubMsg(String data, final OneToManyActivity oneToManyActivity, final View discussion, boolean isJoinRoom, final TKRoomManagerObserver.GroupExitListener groupExitListener, boolean allPub) {
        // Any new grouping message ends the teacher's view or discussion, so the teacher's group
        // id and mode are cleared before the message is applied.
        teacherId = "";
        teacherViewOrDiscussioning = "";
        final String peerId = TKUserUtil.mySelf().getPeerId();
        final SendGroupMsgDataBean sData = new Gson().fromJson(data, SendGroupMsgDataBean.class);
        // Stored before branching, so calls made from the branches below, such as getUserGroupId,
        // already see this message.
        mSendGroupMsgDataBean = sData;
        if (sData.getState().equals("opened")) {
            // Saves the local user's publish state at the moment grouping opens. The closed branch
            // pushes it back for students.
            cacheGroupBeforePublishState = TKUserUtil.mySelf().getPublishState();
            onlyLinsterTeacherAudio = "1";//老师将麦克风打开一次
            // Full-screen video is disabled for the whole discussion and enabled again in the
            // closed branch.
            if (RoomControler.isFullScreenVideo()) {
                oneToManyActivity.pagesViewTemp.iv_full.setEnabled(false);
            }
            ClassRoomTitleBarView.ll_group_discussing.setVisibility(View.VISIBLE);
            ClassRoomTitleBarView.tv_group_discussing.setText(oneToManyActivity.getString(R.string.group_discussing_1));
            if (TKUserUtil.mySelf_isPlayback()) {
                if (TKBaseRootHolder.play_back_tv_group_discussing != null) {
                    TKBaseRootHolder.play_back_tv_group_discussing.setText(oneToManyActivity.getString(R.string.group_discussing_1));
                }
                if (TKBaseRootHolder.play_back_ll_group_discussing != null) {
                    TKBaseRootHolder.play_back_ll_group_discussing.setVisibility(View.VISIBLE);
                }
            }
            Log.e("chenke11", "open");
            //有分组   正在自由讨论
            isDiscussioning = true;
            isDiscussioningUseZhanWei = true;
            teacherInGroupId = "";
            // list1 is rebuilt with buttons enabled for real groups. teacherInGroupId was cleared
            // just above, and the comparisons below use that cleared value.
            list1 = toRandomGroupingDetailsBean(sData, true);
            // A teacher acting live (not rejoining) stops audio for every listed user whose group
            // id differs from teacherInGroupId.
            if (TKUserUtil.mySelf_isTeacher() && !isJoinRoom) {
                TKLog.i("onSetProperty", "老师需要移除不是和自己一组内学生的视频框");
                if (sData != null && sData.getGroups() != null) {
                    for (int i = 0; i < sData.getGroups().size(); i++) {
                        if (!sData.getGroups().get(i).getGroup().get(0).equals(teacherInGroupId)) {
                            oneToManyActivity.doUnPlayAudio(sData.getGroups().get(i).getUserId(), true);
                        }
                    }
                }
            } else if (TKUserUtil.mySelf_isTeacher() && isJoinRoom) {//房间需要展示数据
                // A teacher re-entering the room rebuilds whichever popup matches groupMode, and
                // skips it if that popup is already showing. The left list of real groups, the
                // right list of "unGrouped" students, list1 and the raw message are stored in
                // ManualGroupDataHoldingUtil before the popup opens.
                if ("0".equals(sData.getGroupMode()) && !ManualGroupingDetailsPopupWindow.getInstance().isShowing()) {//手动分组 重新打开
                    List<ManualGroupingStudentDetailsBean> manualGroupingStudentDetailsBeans = getManualLeftList(sData, true);
                    List<ManualGroupingStudentBean> maunulGroupingStudentBeans = getManualRightList(sData, true);
                    ManualGroupDataHoldingUtil.manualGroupingLeftDataList = manualGroupingStudentDetailsBeans;
                    ManualGroupDataHoldingUtil.manualGroupingRightDataList = maunulGroupingStudentBeans;
                    ManualGroupDataHoldingUtil.ManualGroupDiscussioningData = list1;
                    ManualGroupDataHoldingUtil.ManualGroupDiscussioningSendServiceData = data;
                    ManualGroupingDetailsPopupWindow.getInstance().setPopVisibility(oneToManyActivity, discussion, true, true, 0, false, 0);
                    ManualGroupingDetailsPopupWindow.getInstance().changeAVButton(synchronizeState);
                } else if ("1".equals(sData.getGroupMode()) && !RandomGroupingDetailsPopupWindow.getInstance().isShowing()) {
                    /**
                     * 随机分组
                     */
                    RandomGroupingDetailsPopupWindow.getInstance().setPopVisibility(oneToManyActivity, discussion, true, "" + list1.size(), list1, true, allPub ? data : "");//allPub为true时才传入分组数据
                    RandomGroupingDetailsPopupWindow.getInstance().changeAVButton(synchronizeState);

                    /**
                     *   给没有分组属性的用户加入人数最少的分组
                     */
                    for (int i = 0; i < RoomSession.memberList.size(); i++) {
                        // Members without a "group" property are put into the smallest group by
                        // joinGroup, and the change is sent to everyone. The list is rebuilt from
                        // the same message on every pass, so assignments made in this loop do not
                        // change the counts joinGroup sees.
                        RoomUser roomUser = RoomSession.memberList.get(i);
                        if (!roomUser.getProperties().containsKey("group")) {
                            List<RandomGroupingDetailsBean> list = toRandomGroupingDetailsBean(sData, true);
                            String[] state = joinGroup(list);
                            TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "group", state);
                            // The new group is also pushed as "__group:" plus its id. The value is
                            // 1 when the local user has video disabled and 3 otherwise.
                            DoubleShotUtils.getInstance().pushNewState(roomUser, "__group:" + state[0], TKUserUtil.mySelf().isDisableVideo() ? 1 : 3);
                        }
                    }
                }
            } else if (TKUserUtil.mySelf_isStudent()) {
                // Each student finds their own entry. If they were publishing, their publish state
                // is set to 0 first and the join waits 500 ms; otherwise the join is posted with
                // no delay.
                for (int i = 0; i < sData.getGroups().size(); i++) {
                    if (TKUserUtil.mySelf().getPeerId().equals(sData.getGroups().get(i).getUserId())) {
                        boolean needDelay = false;
                        if (cacheGroupBeforePublishState != 0) {
                            //如果开始音视频了就告诉服务器停止
                            TKRoomManager.getInstance().changeUserProperty(peerId, RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", 0);
                            needDelay = true;
                        }
                        final SendGroupMsgDataBean.GroupsBean groupsBeans = sData.getGroups().get(i);
                        // The runnable captures sData and this student's entry, so the join uses
                        // this message even if a newer one replaces mSendGroupMsgDataBean before
                        // it runs.
                        discussion.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doStudentJoinGroup(oneToManyActivity, sData, groupsBeans);
                            }
                        }, needDelay ? 500 : 0);

                    }
                }

                // Sent only to the student's own peer id. It turns off full authority, drawing,
                // upload, sharing and page turning.
                HashMap<String, Object> ps = new HashMap<>();
                ps.put("totalauthority", false);
                ps.put("candraw", false);
                ps.put("canupload", false);
                ps.put("canshare", false);
                ps.put("canTurnPage", false);
                TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), TKUserUtil.mySelf().getPeerId(), ps);
            } else if (TKUserUtil.mySelf_isPlayback()) {
                //回放时关闭不在老师分组内用户的音频
                if (sData != null && sData.getGroups() != null) {
                    // Playback stops the same users a live teacher would, comparing each group id
                    // with the cleared teacherInGroupId.
                    for (int i = 0; i < sData.getGroups().size(); i++) {
                        if (!sData.getGroups().get(i).getGroup().get(0).equals(teacherInGroupId)) {
                            oneToManyActivity.doUnPlayAudio(sData.getGroups().get(i).getUserId(), true);
                        }
                    }
                }
            }
        } else if (sData.getState().equals("closed")) {
            /**
             *  分组结束后 所有人都清空manual资源集合，再根据实际情况填入资源
             */
            ManualGroupDataHoldingUtil.clearManualGroup();
            onlyLinsterTeacherAudio = "2";//老师将麦克风关闭
            if (RoomControler.isFullScreenVideo()) {
                oneToManyActivity.pagesViewTemp.iv_full.setEnabled(true);
            }

            // The discussion flags and the title-bar banner are cleared, so later visibility
            // checks stop filtering by group.
            isDiscussioning = false;
            isDiscussioningUseZhanWei = false;
            ClassRoomTitleBarView.ll_group_discussing.setVisibility(View.GONE);
            if (TKUserUtil.mySelf_isPlayback() && TKBaseRootHolder.play_back_ll_group_discussing != null) {
                TKBaseRootHolder.play_back_ll_group_discussing.setVisibility(View.GONE);
            }
            Log.e("chenke11", "close");
            teacherInGroupId = "";
            // list1 keeps the final arrangement with buttons off, so haveGroupAttr and getGroupNum
            // still resolve groups after closing.
            list1 = toRandomGroupingDetailsBean(sData, false);
            if (TKUserUtil.mySelf_isTeacher() && isJoinRoom) {
                // On close, the manual popup opens in its non-discussing mode. In that mode
                // getManualLeftList appends the add-group placeholder entry.
                if ("0".equals(sData.getGroupMode()) && !ManualGroupingDetailsPopupWindow.getInstance().isShowing()) {//手动分组 重新打开
                    List<ManualGroupingStudentDetailsBean> manualGroupingStudentDetailsBeans = getManualLeftList(sData, false);
                    List<ManualGroupingStudentBean> maunulGroupingStudentBeans = getManualRightList(sData, false);
                    ManualGroupDataHoldingUtil.manualGroupingLeftDataList = manualGroupingStudentDetailsBeans;
                    ManualGroupDataHoldingUtil.manualGroupingRightDataList = maunulGroupingStudentBeans;
                    ManualGroupDataHoldingUtil.ManualGroupDiscussioningData = list1;
                    ManualGroupDataHoldingUtil.ManualGroupDiscussioningSendServiceData = data;
                    ManualGroupingDetailsPopupWindow.getInstance().setPopVisibility(oneToManyActivity, discussion, true, false, 0, false, 0);
                    ManualGroupingDetailsPopupWindow.getInstance().changeAVButton(synchronizeState);
                } else if ("1".equals(sData.getGroupMode()) && !RandomGroupingDetailsPopupWindow.getInstance().isShowing()) {
                    /**
                     * 随机分组
                     */
                    list1 = null;
                    // Rebuilt again for the random popup, which receives list1.size() as its group
                    // count. That count includes any "unGrouped" entry.
                    list1 = toRandomGroupingDetailsBean(sData, false);
                    RandomGroupingDetailsPopupWindow.getInstance().setPopVisibility(oneToManyActivity, discussion, true, "" + list1.size(), list1, false, "");
                    RandomGroupingDetailsPopupWindow.getInstance().changeAVButton(synchronizeState);
                }
            } else if (TKUserUtil.mySelf_isStudent()) {
                // Students first restore the teacher's audio and video. That takes effect about
                // one second later, through the timer in teacherPlayState.
                teacherPlayState(oneToManyActivity, true);
                for (int i = 0; i < sData.getGroups().size(); i++) {
                    // Only a student in a real group, not "default" or "unGrouped", exits the
                    // group. The student then clears the group property and stops publishing.
                    if (peerId.equals(sData.getGroups().get(i).getUserId()) && sData.getGroups().get(i).getGroup() != null && sData.getGroups().get(i).getGroup().size() > 0
                            && !sData.getGroups().get(i).getGroup().get(0).equals("default") && !sData.getGroups().get(i).getGroup().get(0).equals("unGrouped")) {
                        // An empty array, sent as the group property, clears the student's group.
                        String[] groupId = new String[0];
                        TKRoomManager.getInstance().exitGroup(groupExitListener);
                        TKRoomManager.getInstance().changeUserProperty(peerId, RoomPubMsgToIdUtil.getInstance().getToAll(), "group", groupId);
                        TKRoomManager.getInstance().changeUserProperty(peerId, RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", 0);
                    }
                }
                /**
                 * 结束自由讨论后 操作音视频状态
                 */
                int currentState = TKUserUtil.mySelf().getPublishState();
                // After leaving, if the student's publish state is not 1, 2 or 3, the state cached
                // when grouping opened is pushed back.
                if (currentState != 1 && currentState != 2 && currentState != 3) {
                    DoubleShotUtils.getInstance().pushNewState(TKUserUtil.mySelf(), RoomPubMsgToIdUtil.getInstance().getToAll(), cacheGroupBeforePublishState);
                }
            }

        }
    }

    /**
     * Runs after the optional 500 ms delay. Students in "default" or "unGrouped" do nothing.
     * Others stop the teacher's audio and video, set their group property, and push the "__group:"
     * state with 1 or 3 depending on the video setting.
     */
    private static void doStudentJoinGroup(OneToManyActivity oneToManyActivity, SendGroupMsgDataBean sData, SendGroupMsgDataBean.GroupsBean groupsBeans) {
        if (!groupsBeans.getGroup().get(0).equals("default") && !groupsBeans.getGroup().get(0).equals("unGrouped")) {
            //关闭老师的音视频
            teacherPlayState(oneToManyActivity, false);

            String[] groupId = new String[1];
            groupId[0] = groupsBeans.getGroup().get(0);
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "group", groupId);
            DoubleShotUtils.getInstance().pushNewState(TKRoomManager.getInstance().getUser(TKUserUtil.mySelf().getPeerId()), "__group:" + groupsBeans.getGroup().get(0), TKUserUtil.mySelf().isDisableVideo() ? 1 : 3);
            //同组学生打开
            for (int k = 0; k < sData.getGroups().size(); k++) {
                // Group mates' audio is played only when both the activity's audio-isolation flag
                // and the room's audio-isolation setting are on.
                if (groupsBeans.getGroup().get(0).equals(sData.getGroups().get(k).getGroup().get(0))) {
                    if (oneToManyActivity.isAudioIsolation && RoomControler.isAudioIsolation()) {
                        TKRoomManager.getInstance().playAudio(sData.getGroups().get(k).getUserId());
                    }
                }
            }
            //关闭所有已发布的非老师用户的音频
            RoomSession.getInstance().getMemberList();
            // After the member list is refreshed, audio is stopped for every member whose role is
            // not 0 and who is publishing.
            for (int h = 0; h < RoomSession.memberList.size(); h++) {
                RoomUser user = RoomSession.memberList.get(h);
                if (user.getRole() != 0 && user.getPublishState() != 0) {
                    oneToManyActivity.doUnPlayAudio(user.getPeerId(), true);
                }
            }
        }
    }

    /**
     * 删除分组消息后清理数据
     */
    public static void delGroupingPubMsg() {
        // Needs list1 to be non-null, meaning a grouping message must already have been handled.
        // Clearing keeps it non-null, so haveGroupAttr and getGroupNum see an empty list rather
        // than null.
        list1.clear();
        mSendGroupMsgDataBean = null;
        ClassRoomTitleBarView.ll_group_discussing.setVisibility(View.GONE);
        if (TKUserUtil.mySelf_isPlayback()) {
            TKBaseRootHolder.play_back_ll_group_discussing.setVisibility(View.GONE);
        }
        Log.e("chenke11", "del");
    }

    /**
     * 远端加组
     *
     * @param data
     * @param isJoinRoom
     */
    public static void remoteAddIntoGroupPubMsg(String data, boolean isJoinRoom) {
        // Acts only for a non-null message received while rejoining. The shared addIntoGroupBean
        // is replaced by a fresh empty bean, and the parsed message's entries are copied field by
        // field into a new list.
        if (data != null && isJoinRoom) {
            addIntoGroupBean = null;
            addIntoGroupBean = new AddIntoGroupBean();
            AddIntoGroupBean addIntoGroupBeanTrue = new Gson().fromJson(data, AddIntoGroupBean.class);
            ArrayList<AddIntoGroupBean.DataBean> dataBeans = new ArrayList<>();
            if (addIntoGroupBeanTrue.getData() != null) {
                for (int i = 0; i < addIntoGroupBeanTrue.getData().size(); i++) {
                    AddIntoGroupBean.DataBean dataBean = new AddIntoGroupBean.DataBean();
                    dataBean.setUserId(addIntoGroupBeanTrue.getData().get(i).getUserId());
                    dataBean.setNickName(addIntoGroupBeanTrue.getData().get(i).getNickName());
                    dataBean.setGroups(addIntoGroupBeanTrue.getData().get(i).getGroups());
                    dataBeans.add(dataBean);
                }
                addIntoGroupBeanTrue.setData(dataBeans);
            }
        }
    }

    /**
     * 远端删除加组
     */
    public static void remoteAddIntoGroupDelMsg() {
        if (addIntoGroupBean != null) {
            addIntoGroupBean = null;
        }
    }

    /**
     * Rebuilds groups from the flat per-student message. A new RandomGroupingDetailsBean starts
     * whenever an entry's group id differs from the previous entry's, and later entries with the
     * same id join it. Entries must therefore be contiguous by group: ids A, A, B, A give three
     * groups, A, B and A.
     */
    private static List<RandomGroupingDetailsBean> toRandomGroupingDetailsBean(SendGroupMsgDataBean sendGroupMsgDataBean, boolean isDiscussioning) {
        if (sendGroupMsgDataBean != null) {
            String data = "";
            List<RandomGroupingDetailsBean> list = new ArrayList<>();
            List<RandomGroupingDetailsBean.StudentData> studentDataList = null;
            for (int i = 0; i < sendGroupMsgDataBean.getGroups().size(); i++) {
                if (data.equals(sendGroupMsgDataBean.getGroups().get(i).getGroup().get(0))) {
                    RandomGroupingDetailsBean.StudentData studentData = new RandomGroupingDetailsBean.StudentData();
                    studentData.setUserId(sendGroupMsgDataBean.getGroups().get(i).getUserId());
                    studentData.setNickName(sendGroupMsgDataBean.getGroups().get(i).getNickName());
                    studentDataList.add(studentData);
                } else {
                    data = sendGroupMsgDataBean.getGroups().get(i).getGroup().get(0);
                    RandomGroupingDetailsBean randomGroupingDetailsBean2 = new RandomGroupingDetailsBean();
                    studentDataList = new ArrayList<>();
                    randomGroupingDetailsBean2.setGroupId(data);
                    randomGroupingDetailsBean2.setStudentData(studentDataList);
                    //未分组不显示按钮
                    if ("unGrouped".equals(data)) {
                        randomGroupingDetailsBean2.setShowButton(false);
                    } else {
                        randomGroupingDetailsBean2.setShowButton(isDiscussioning);
                    }
                    list.add(randomGroupingDetailsBean2);
                    RandomGroupingDetailsBean.StudentData studentData = new RandomGroupingDetailsBean.StudentData();
                    studentData.setUserId(sendGroupMsgDataBean.getGroups().get(i).getUserId());
                    studentData.setNickName(sendGroupMsgDataBean.getGroups().get(i).getNickName());
                    studentDataList.add(studentData);
                }
            }
            return list;
        }
        // Null input returns null, and getManualLeftList and getManualRightList pass that null on.
        return null;
    }

    /**
     * Rebuilds the manual popup's left column from the message. Each real group becomes a
     * ManualGroupingStudentDetailsBean of its students, and the "unGrouped" bucket is left out.
     */
    private static List<ManualGroupingStudentDetailsBean> getManualLeftList(SendGroupMsgDataBean sendGroupMsgDataBean, boolean isDiscussioning) {
        List<RandomGroupingDetailsBean> randomGroupingDetailsBeans = null;
        if (sendGroupMsgDataBean != null) {
            randomGroupingDetailsBeans = toRandomGroupingDetailsBean(sendGroupMsgDataBean, isDiscussioning);
        }
        if (randomGroupingDetailsBeans == null) {
            return null;
        }
        List<ManualGroupingStudentDetailsBean> manualGroupingStudentDetailsBeans = new ArrayList<>();
        for (int i = 0; i < randomGroupingDetailsBeans.size(); i++) {
            if (!randomGroupingDetailsBeans.get(i).getGroupId().equals("unGrouped")) {
                ManualGroupingStudentDetailsBean manualGroupingStudentDetailsBean = new ManualGroupingStudentDetailsBean();
                List<ManualGroupingStudentDetailsBean.StudentAttr> studentAttrs = new ArrayList<>();
                for (int j = 0; j < randomGroupingDetailsBeans.get(i).getStudentData().size(); j++) {
                    String name = randomGroupingDetailsBeans.get(i).getStudentData().get(j).getNickName();
                    String peerId = randomGroupingDetailsBeans.get(i).getStudentData().get(j).getUserId();
                    ManualGroupingStudentDetailsBean.StudentAttr studentAttr = new ManualGroupingStudentDetailsBean.StudentAttr();
                    studentAttr.setPeerIdDetails(peerId);
                    studentAttr.setNickNameDetails(name);
                    studentAttrs.add(studentAttr);
                }
                manualGroupingStudentDetailsBean.setList(studentAttrs);
                manualGroupingStudentDetailsBean.setShowPop(false);
                // Only the entry at index 0 of the full list is marked checked. When "unGrouped"
                // sits at index 0 it is skipped, so no group is marked.
                if (i == 0) {
                    manualGroupingStudentDetailsBean.setCheckGroup(true);
                } else {
                    manualGroupingStudentDetailsBean.setCheckGroup(false);
                }
                manualGroupingStudentDetailsBean.setAddButton(false);
                manualGroupingStudentDetailsBeans.add(manualGroupingStudentDetailsBean);
            }
        }
        // Outside a discussion, an extra entry with the add button and a null student list is
        // appended as the last item.
        if (!isDiscussioning) {
            ManualGroupingStudentDetailsBean manualGroupingStudentDetailsBean = new ManualGroupingStudentDetailsBean();
            manualGroupingStudentDetailsBean.setAddButton(true);
            manualGroupingStudentDetailsBean.setCheckGroup(false);
            manualGroupingStudentDetailsBean.setShowPop(false);
            manualGroupingStudentDetailsBean.setList(null);
            manualGroupingStudentDetailsBeans.add(manualGroupingStudentDetailsBean);
        }
        return manualGroupingStudentDetailsBeans;
    }

    /**
     * Rebuilds the right column from the "unGrouped" bucket only. Students that
     * GroupingNumsUtil.studntCanGroup accepts come first with tag true, then the rest with tag
     * false, all unchecked.
     */
    private static List<ManualGroupingStudentBean> getManualRightList(SendGroupMsgDataBean sendGroupMsgDataBean, boolean isDiscussioning) {
        List<RandomGroupingDetailsBean> list = null;
        if (sendGroupMsgDataBean != null) {
            list = toRandomGroupingDetailsBean(sendGroupMsgDataBean, isDiscussioning);
        }
        if (list == null) {
            return null;
        }
        List<ManualGroupingStudentBean> manualGroupingStudentBeans = new ArrayList<>();
        List<ManualGroupingStudentBean> can = new ArrayList<>();
        List<ManualGroupingStudentBean> no = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGroupId().equals("unGrouped")) {
                for (int j = 0; j < list.get(i).getStudentData().size(); j++) {
                    String name = list.get(i).getStudentData().get(j).getNickName();
                    String peerId = list.get(i).getStudentData().get(j).getUserId();
                    ManualGroupingStudentBean manualGroupingStudentBean = new ManualGroupingStudentBean();
                    manualGroupingStudentBean.setChecked(false);
                    manualGroupingStudentBean.setPeerId(peerId);
                    manualGroupingStudentBean.setNickName(name);
                    if (GroupingNumsUtil.studntCanGroup(peerId)) {
                        manualGroupingStudentBean.setTag(true);
                        can.add(manualGroupingStudentBean);
                    } else {
                        manualGroupingStudentBean.setTag(false);
                        no.add(manualGroupingStudentBean);
                    }
                }
            }
        }
        manualGroupingStudentBeans.addAll(0, can);
        manualGroupingStudentBeans.addAll(no);
        return manualGroupingStudentBeans;
    }

    /**
     * Returns a one-element array holding the id of the real group with the fewest students; on a
     * tie the earlier group wins. A group must have fewer than 500 students to be picked; with no
     * such group, or a null list, the element stays null. Example: sizes 3, 2, 2 pick the second
     * group.
     */
    private static String[] joinGroup(List<RandomGroupingDetailsBean> list) {
        String[] data = new String[1];
        if (list != null) {
            int number = 500;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getGroupId().equals("unGrouped")) {
                    continue;
                }
                if (number > list.get(i).getStudentData().size()) {
                    number = list.get(i).getStudentData().size();
                    data[0] = list.get(i).getGroupId();
                }
            }
        }
        return data;
    }

    /**
     * A non-empty message sets teacherSynchronize from its flag; for teachers, live or rejoining,
     * it refreshes whichever popup is showing. An empty message turns synchronization off.
     */
    public static void synchronizeTeacherAV(String data, boolean isJoinRoom, OneToManyActivity oneToManyActivity) {
        if (!TextUtils.isEmpty(data)) {
            SynchronizeTeacherAVBean synchronizeTeacherAVBean = new Gson().fromJson(data, SynchronizeTeacherAVBean.class);
            StartGroupingDataUtil.teacherSynchronize = synchronizeTeacherAVBean.isSynchronize();
            if (TKUserUtil.mySelf_isTeacher() && !isJoinRoom) {
                //老师操作同步按钮
                if (RandomGroupingDetailsPopupWindow.getInstance().isShowing()) {
                    RandomGroupingDetailsPopupWindow.getInstance().changeAVButton(StartGroupingDataUtil.teacherSynchronize);
                } else if (ManualGroupingDetailsPopupWindow.getInstance().isShowing()) {
                    ManualGroupingDetailsPopupWindow.getInstance().changeAVButton(StartGroupingDataUtil.teacherSynchronize);
                }
            } else if (TKUserUtil.mySelf_isTeacher() && isJoinRoom) {
                if (RandomGroupingDetailsPopupWindow.getInstance().isShowing()) {
                    RandomGroupingDetailsPopupWindow.getInstance().changeAVButton(StartGroupingDataUtil.teacherSynchronize);
                } else if (ManualGroupingDetailsPopupWindow.getInstance().isShowing()) {
                    ManualGroupingDetailsPopupWindow.getInstance().changeAVButton(StartGroupingDataUtil.teacherSynchronize);
                }
            } else if (TKUserUtil.mySelf_isStudent()) {
                // Only students in a real group react. With sync off, they hear the teacher only
                // when their group equals teacherInGroupId; with sync on, they always do.
                if (haveGroupAttr(TKUserUtil.mySelf()) != null) {
                    if (!StartGroupingDataUtil.teacherSynchronize) {
                        if (haveGroupAttr(TKUserUtil.mySelf())[0].equals(teacherInGroupId)) {
                            teacherPlayState(oneToManyActivity, true);
                        } else {
                            teacherPlayState(oneToManyActivity, false);
                        }
                    } else {
                        teacherPlayState(oneToManyActivity, true);
                    }
                }
            } else if (TKUserUtil.mySelf_isPatrol() || TKUserUtil.mySelf_isAuditors()) {
                // Users for whom mySelf_isPatrol or mySelf_isAuditors is true get the teacher's
                // audio and video back on any non-empty sync message.
                teacherPlayState(oneToManyActivity, true);
            }
        } else {
            // Empty data clears sync. A grouped student outside teacherInGroupId has the teacher
            // stopped while synchronizeState is false; patrol users always have the teacher
            // stopped.
            StartGroupingDataUtil.teacherSynchronize = false;
            if (TKUserUtil.mySelf_isStudent()) {
                if (haveGroupAttr(TKUserUtil.mySelf()) != null) {
                    if (!synchronizeState) {
                        if (!haveGroupAttr(TKUserUtil.mySelf())[0].equals(teacherInGroupId)) {
                            teacherPlayState(oneToManyActivity, false);
                        }
                    }
                }
            } else if (TKUserUtil.mySelf_isPatrol()) {
                teacherPlayState(oneToManyActivity, false);
            }
        }
    }

    /**
     * 播放或关闭老师的音视频
     */
    public static void teacherPlayState(final OneToManyActivity oneToManyActivity, final boolean buttonState) {
        // Acts on every user with role 0. Playing uses a CountDownTimer whose 2000 ms interval is
        // longer than its 1000 ms span, so it works as a one-second delay that ends in onFinish.
        // Stopping happens at once, and only if that user is publishing.
        for (final RoomUser rUser : TKRoomManager.getInstance().getUsers().values()) {
            if (rUser.getRole() == 0) {
                if (buttonState) {
                    new CountDownTimer(1000, 2000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            TKRoomManager.getInstance().playAudio(rUser.getPeerId());
                            oneToManyActivity.groupCloseTeacherAV(rUser, false);
                            oneToManyActivity.doPlayVideo(rUser.getPeerId());
                        }
                    }.start();
                } else {
                    if (rUser.getPublishState() != 0) {
                        oneToManyActivity.groupCloseTeacherAV(rUser, true);
                        TKRoomManager.getInstance().unPlayVideo(rUser.getPeerId());
                        TKRoomManager.getInstance().unPlayAudio(rUser.getPeerId());
                    }
                }
            }
        }
    }

    /**
     * 查看讨论
     *
     * @param data
     * @param isJoinRoom
     * @param oneToManyActivity
     */
    public static void discussionOrView(String data, boolean isJoinRoom, OneToManyActivity oneToManyActivity, boolean send) {
        // send true starts a teacher view or discussion in one group; send false ends it. A type
        // of "view" means viewing, and any other type is treated as discussing.
        if (send) {
            if (!TextUtils.isEmpty(data)) {
                DiscussionOrViewBean discussionOrView = new Gson().fromJson(data, DiscussionOrViewBean.class);
                String[] groupId = new String[1];
                groupId[0] = discussionOrView.getGroupid();

                teacherId = groupId[0];
                String type = discussionOrView.getType();
                /**
                 * 有任意状态都为true  重新进房间也能进行状态通信
                 */
                ManualGroupDataHoldingUtil.ManualGroupDiscussioningMCheckedServiceData = true;
                // Viewing leaves teacherInGroupId empty, so students do not hear the teacher;
                // discussing sets it to the group, so that group's students do. teacherId holds
                // the group in both cases.
                if ("view".equals(type)) {
                    teacherInGroupId = "";
                    teacherViewOrDiscussioning = "view";
                    ManualGroupDataHoldingUtil.ManualGroupDiscussioningMTypeData = 1;
                } else {
                    teacherViewOrDiscussioning = "discussioning";
                    teacherInGroupId = groupId[0];
                    ManualGroupDataHoldingUtil.ManualGroupDiscussioningMTypeData = 0;
                }

                // The live teacher joins the group through the group property. The teacher then
                // stops publishing to view, or publishes with 1 or 3 to discuss, but only when the
                // state differs.
                if (TKUserUtil.mySelf_isTeacher() && !isJoinRoom) {
                    TKRoomManager.getInstance().changeUserProperty(getTeacherRoomUser().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "group", groupId);
                    if ("view".equals(type)) {//查看讨论观察


                        if (getTeacherRoomUser().getPublishState() != 0) {
                            DoubleShotUtils.getInstance().pushNewState(getTeacherRoomUser(), RoomPubMsgToIdUtil.getInstance().getToAll(), 0);
                        }
                    } else {
                        if (getTeacherRoomUser().getPublishState() != 3) {
                            DoubleShotUtils.getInstance().pushNewState(getTeacherRoomUser(), RoomPubMsgToIdUtil.getInstance().getToAll(), TKUserUtil.mySelf().isDisableVideo() ? 1 : 3);
                        }
                    }
                    // Audio is stopped for users outside teacherId's group, and video is played
                    // for users inside it. Then members who are neither in the message nor at
                    // publish state 0 are also stopped.
                    if (mSendGroupMsgDataBean != null && mSendGroupMsgDataBean.getGroups() != null) {
                        for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
                            if (!mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0).equals(teacherId)) {
                                oneToManyActivity.doUnPlayAudio(mSendGroupMsgDataBean.getGroups().get(i).getUserId(), true);
                            } else {
                                oneToManyActivity.doPlayVideo(mSendGroupMsgDataBean.getGroups().get(i).getUserId());
                            }
                        }
                    }
                    if (getClassRoomExitGroup() != null) {
                        for (int i = 0; i < getClassRoomExitGroup().size(); i++) {
                            oneToManyActivity.doUnPlayAudio(getClassRoomExitGroup().get(i).getPeerId(), true);
                        }
                    }
                    /**
                     * 需要判断是否在自由讨论阶段
                     */
                    setShowStudentTitle(oneToManyActivity, true);
                } else if (TKUserUtil.mySelf_isTeacher() && isJoinRoom) {
                    // A rejoining teacher restores the popup's view or discuss button for the
                    // group and repeats the property and publish changes. Users outside
                    // teacherInGroupId are then stopped; that id is empty while viewing.
                    if (RandomGroupingDetailsPopupWindow.getInstance().isShowing()) {
                        RandomGroupingDetailsPopupWindow.getInstance().changeDVButton(groupId[0], type, true);
                    } else if (ManualGroupingDetailsPopupWindow.getInstance().isShowing()) {
                        ManualGroupingDetailsPopupWindow.getInstance().changeDVButton(groupId[0], type, true);
                    }
                    TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "group", groupId);
                    if ("view".equals(type)) {
                        if (TKUserUtil.mySelf().getPublishState() != 0) {
                            DoubleShotUtils.getInstance().pushNewState(TKUserUtil.mySelf(), RoomPubMsgToIdUtil.getInstance().getToAll(), 0);
                        }
                    } else {
                        if (TKUserUtil.mySelf().getPublishState() != 3) {
                            DoubleShotUtils.getInstance().pushNewState(TKUserUtil.mySelf(), RoomPubMsgToIdUtil.getInstance().getToAll(), TKUserUtil.mySelf().isDisableVideo() ? 1 : 3);
                        }
                    }
                    if (mSendGroupMsgDataBean != null && mSendGroupMsgDataBean.getGroups() != null) {
                        for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
                            if (!mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0).equals(teacherInGroupId)) {
                                oneToManyActivity.doUnPlayAudio(mSendGroupMsgDataBean.getGroups().get(i).getUserId(), true);
                            }
                        }
                    }
                } else if (TKUserUtil.mySelf_isStudent()) {
                    // Students decide from list1. Viewing stops a publishing teacher. Discussing
                    // plays the teacher when the student's group in list1 matches the message's
                    // group, and otherwise stops the teacher unless sync is on.
                    for (final RoomUser rUser : TKRoomManager.getInstance().getUsers().values()) {
                        if (rUser.getRole() == 0) {//老师
                            if ("view".equals(type)) {
                                if (rUser.getPublishState() != 0) {
                                    teacherPlayState(oneToManyActivity, false);//查看讨论
                                }
                            } else {
                                if (list1 != null) {
                                    String[] myGroupName = new String[1];
                                    for (int i = 0; i < list1.size(); i++) {
                                        for (int j = 0; j < list1.get(i).getStudentData().size(); j++) {
                                            if (TKUserUtil.mySelf().getPeerId().equals(list1.get(i).getStudentData().get(j).getUserId())) {
                                                myGroupName[0] = list1.get(i).getGroupId();
                                            }
                                        }
                                    }
                                    if (discussionOrView != null && !TextUtils.isEmpty(discussionOrView.getGroupid()) && !TextUtils.isEmpty(myGroupName[0])
                                            && myGroupName[0].equals(discussionOrView.getGroupid())) {
                                        teacherPlayState(oneToManyActivity, true);
                                    } else if (!teacherSynchronize) {
                                        teacherPlayState(oneToManyActivity, false);//查看讨论
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Other roles follow sync, except playback, which stops the teacher on this
                    // path.
                    if (teacherSynchronize && !TKUserUtil.mySelf_isPlayback()) {
                        teacherPlayState(oneToManyActivity, true);
                    } else {
                        /**
                         * 回放不打开老师音视频
                         */
                        teacherPlayState(oneToManyActivity, false);//查看讨论
                    }
                }
            }
            // For every role, starting a view or discussion resets synchronizeState and records
            // the showing popup's group number in teaGroupNumber for getGroupNum.
            StartGroupingDataUtil.synchronizeState = false;
            if (RandomGroupingDetailsPopupWindow.getInstance().isShowing()) {
                teaGroupNumber = RandomGroupingDetailsPopupWindow.getInstance().getGroupNumber();
                RandomGroupingDetailsPopupWindow.getInstance().changeAVButton(StartGroupingDataUtil.synchronizeState);
            } else if (ManualGroupingDetailsPopupWindow.getInstance().isShowing()) {
                teaGroupNumber = ManualGroupingDetailsPopupWindow.getInstance().getGroupNumber();
                ManualGroupingDetailsPopupWindow.getInstance().changeAVButton(StartGroupingDataUtil.synchronizeState);
            }
        } else {//结束查看或讨论
            /**
             * 数据恢复
             */
            ManualGroupDataHoldingUtil.ManualGroupDiscussioningMCheckedServiceData = false;
            // Ending returns the holder fields to their idle values: false for the flag and −1 for
            // position and type.
            ManualGroupDataHoldingUtil.ManualGroupDiscussioningMPositionSendServiceData = -1;
            ManualGroupDataHoldingUtil.ManualGroupDiscussioningMTypeData = -1;
            /**
             * 隐藏当前分组 保持原样
             */
            if (TKUserUtil.mySelf_isPlayback()) {
                ClassRoomTitleBarView.ll_group_discussing.setVisibility(View.GONE);
                ClassRoomTitleBarView.tv_group_discussing.setText(oneToManyActivity.getString(R.string.group_discussing_1));
            }

            // The teacher publishes again with 1 or 3, leaves the group with an empty group array,
            // and stops audio for users of the group just left, which teacherId identifies.
            if (TKUserUtil.mySelf_isTeacher()) {
                if (TKUserUtil.mySelf().getPublishState() != 3) {
                    DoubleShotUtils.getInstance().pushNewState(TKUserUtil.mySelf(), RoomPubMsgToIdUtil.getInstance().getToAll(), TKUserUtil.mySelf().isDisableVideo() ? 1 : 3);
                }
                TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "group", new String[0]);
                if (mSendGroupMsgDataBean != null && mSendGroupMsgDataBean.getGroups() != null) {
                    for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
                        if (mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0).equals(teacherId)) {
                            oneToManyActivity.doUnPlayAudio(mSendGroupMsgDataBean.getGroups().get(i).getUserId(), true);
                        }
                    }
                }
            } else if (TKUserUtil.mySelf_isStudent()) {
                // Grouped students get the teacher back only when sync is on, because the else
                // branch passes false. Students outside any group, and all other roles, get the
                // teacher back.
                if (haveGroupAttr(TKUserUtil.mySelf()) != null) {
                    if (teacherSynchronize) {// 老师是否同步
                        teacherPlayState(oneToManyActivity, true);
                    } else {
                        teacherPlayState(oneToManyActivity, teacherSynchronize);
                    }
                } else {
                    teacherPlayState(oneToManyActivity, true);
                }
            } else {
                teacherPlayState(oneToManyActivity, true);
            }
            // Cleared last, because the loops above still read teacherId.
            teacherInGroupId = "";
            teacherId = "";
            teacherViewOrDiscussioning = "";
        }
    }

    /**
     * 给学生分配组，并且处理这个组
     */
    public static void AssignGroupsToStudents(OneToManyActivity oneToManyActivity, RoomUser roomUser) {
        // For a grouped student, plays the teacher when the student's group equals teacherId and
        // stops the teacher otherwise. Ungrouped students and other roles are left unchanged.
        if (TKUserUtil.mySelf_isStudent()) {
            if (haveGroupAttr(TKUserUtil.mySelf()) != null) {//说明在分组内
                //查看老师是否在我分组内
                if (!haveGroupAttr(TKUserUtil.mySelf())[0].equals(teacherId)) {
                    teacherPlayState(oneToManyActivity, false);
                } else {
                    teacherPlayState(oneToManyActivity, true);
                }

            }
        }
    }

    /**
     * Looks the user up in list1, considering real groups only; the last match wins. Returns null
     * when list1 is null, the user is missing, or the user is only in "unGrouped" or "default".
     */
    private static String[] haveGroupAttr(RoomUser roomUser) {
        String[] myGroupName = new String[1];
        if (list1 != null) {
            for (int i = 0; i < list1.size(); i++) {
                for (int j = 0; j < list1.get(i).getStudentData().size(); j++) {
                    if (roomUser.getPeerId().equals(list1.get(i).getStudentData().get(j).getUserId())) {
                        if (!"unGrouped".equals(list1.get(i).getGroupId())
                                && !list1.get(i).getGroupId().equals("default"))
                            myGroupName[0] = list1.get(i).getGroupId();
                    }
                }
            }
        }
        if (TextUtils.isEmpty(myGroupName[0])) {
            return null;
        }
        return myGroupName;
    }

    /**
     * 得到当前自由讨论的组数
     *
     * @return
     */
    public static int getGroupNum() {
        // Returns the 1-based group number for the title, or −1 when unknown. list2 is the same
        // object as list1, so moving "unGrouped" to index 0 reorders list1 itself.
        if (list1 == null) {
            return -1;
        }
        List<RandomGroupingDetailsBean> list2 = list1;
        boolean getFirstUnGrouped = false;
        for (int i = 0; i < list2.size(); i++) {
            RandomGroupingDetailsBean bean = list2.get(i);
            if (bean.getGroupId().equals("unGrouped")) {
                getFirstUnGrouped = true;
                if (i != 0) {
                    list2.remove(i);
                    list2.add(0, bean);
                }
            }
        }
        // If index 0 is still not "unGrouped" after the moves, the whole list is reversed.
        if (getFirstUnGrouped) {
            if (!list2.get(0).getGroupId().equals("unGrouped")) {
                Collections.reverse(list2);
            }
        }
        int teaGroupNo = -1;
        if (TKUserUtil.mySelf_isPlayback()) {
            // Playback matches teacherId against group ids. A group with no students never
            // matches, because the inner loop does not run.
            String teaGroupId = teacherId;
            for (int i = 0; i < list2.size(); i++) {
                for (int j = 0; j < list2.get(i).getStudentData().size(); j++) {
                    // Without an "unGrouped" entry, index 0 is group 1, hence i + 1. With it,
                    // index 0 is the bucket and i is already the number. Both [unGrouped, A, B]
                    // and [A, B] give B the number 2.
                    if (teaGroupId.equals(list2.get(i).getGroupId())) {
                        if (getFirstUnGrouped) {
                            teaGroupNo = i;
                        } else {
                            teaGroupNo = i + 1;
                        }
                    }
                }
            }
        } else if (TKUserUtil.mySelf_isStudent()) {
            for (int i = 0; i < list2.size(); i++) {
                for (int j = 0; j < list2.get(i).getStudentData().size(); j++) {
                    if (TKUserUtil.mySelf().getPeerId().equals(list2.get(i).getStudentData().get(j).getUserId())) {
                        if (getFirstUnGrouped) {
                            teaGroupNo = i;
                        } else {
                            teaGroupNo = i + 1;
                        }
                    }
                }
            }
        } else if (TKUserUtil.mySelf_isTeacher()) {
            // The teacher's number comes from teaGroupNumber, set in discussionOrView, rather than
            // from list1.
            teaGroupNo = teaGroupNumber;
        }

        return teaGroupNo;
    }

    /**
     * 设置学生顶部小组显示
     */
    public static void setShowStudentTitle(Activity oneToManyActivity, boolean wantShow) {
        // The title is shown only for students and playback, and only when both wantShow and
        // isDiscussioning are true. Otherwise the title is hidden for everyone, and playback also
        // hides its banner.
        if (wantShow && isDiscussioning) {
            int groupNo = getGroupNum();
            if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isPlayback()) {
                GroupTitleUtil.setTitle(oneToManyActivity, true, groupNo);
                if (TKUserUtil.mySelf_isPlayback()) {
                    GroupTitleUtil.setPlayBackTitle(oneToManyActivity, true, groupNo);
                }
            }
        } else {
            GroupTitleUtil.setTitle(oneToManyActivity, false, 0);
            if (TKUserUtil.mySelf_isPlayback()) {
                ClassRoomTitleBarView.ll_group_discussing.setVisibility(View.GONE);
                ClassRoomTitleBarView.tv_group_discussing.setText(oneToManyActivity.getString(R.string.group_discussing_1));
            }
        }
    }

    /**
     * 获取参与分组讨论的用户
     *
     * @return
     */
    public static List<RoomUser> getDiscussioningStus() {
        // Requires mSendGroupMsgDataBean to be non-null. Output follows message order, matching
        // each listed peer against the member list, which is refreshed on every outer pass. Peers
        // not in the room are skipped.
        List<RoomUser> list = new ArrayList<>();
        for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
            RoomSession.getInstance().getMemberList();
            for (int j = 0; j < RoomSession.memberList.size(); j++) {
                if (RoomSession.memberList.get(j).getPeerId().equals(mSendGroupMsgDataBean.getGroups().get(i).getUserId())) {
                    list.add(RoomSession.memberList.get(j));
                }
            }
        }
        return list;
    }

    /**
     * 获取除自己分组外所有在播的用户
     *
     * @return
     */
    public static List<RoomUser> getExceptMyGroupIdUsers() {
        // Keeps playing users whose group id from getUserGroupId differs from the local user's
        // property group. Role 0 users are compared using teacherId.
        List<RoomUser> list = new ArrayList<>();
        RoomSession.getInstance().getPlatformMemberList();
        String MyGroupId = getMyGroupId();
        for (RoomUser user : RoomSession.playingList) {
            if (!MyGroupId.equals(getUserGroupId(user))) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * 获取某人分组ID
     *
     * @param roomUser
     * @return
     */
    public static String getUserGroupId(RoomUser roomUser) {
        // Role 0 is answered with teacherId. Other users are looked up in the last message; a
        // match returns its first group id, or empty for the literal "null". A non-matching final
        // entry returns empty, and a match with an empty group list moves on to later entries.
        if (roomUser.getRole() == 0) {
            return teacherId;
        } else {
            if (mSendGroupMsgDataBean == null) {
                return "";
            }
            for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
                if (roomUser.getPeerId().equals(mSendGroupMsgDataBean.getGroups().get(i).getUserId())) {
                    if (mSendGroupMsgDataBean.getGroups().get(i).getGroup() != null && mSendGroupMsgDataBean.getGroups().get(i).getGroup().size() > 0) {
                        if (mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0).equals("null")) {
                            return "";
                        }
                        return mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0);
                    }
                } else {
                    if (i == mSendGroupMsgDataBean.getGroups().size() - 1) {
                        return "";
                    }
                }
            }
            return "";
        }
    }

    /**
     * 获取某人分组ID 没有返回""
     *
     * @param roomUser
     * @return
     */
    public static String getThisUserGroupId(RoomUser roomUser) {
        // Same lookup as getUserGroupId, but accepts null. It returns empty for "default" and
        // "unGrouped" too, so only real group ids come back.
        if(roomUser == null){
            return "";
        }
        if (roomUser.getRole() == 0) {
            return teacherId;
        } else {
            if (mSendGroupMsgDataBean == null) {
                return "";
            }
            for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
                if (roomUser.getPeerId().equals(mSendGroupMsgDataBean.getGroups().get(i).getUserId())) {
                    if (mSendGroupMsgDataBean.getGroups().get(i).getGroup() != null && mSendGroupMsgDataBean.getGroups().get(i).getGroup().size() > 0) {
                        if (!"default".equals(mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0)) && !"unGrouped".equals(mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0))) {
                            return mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0);
                        }
                    }
                } else {
                    if (i == mSendGroupMsgDataBean.getGroups().size() - 1) {
                        return "";
                    }
                }
            }
            return "";
        }
    }

    /**
     * 获取房间里除去分组用户和未发布用户外的成员
     */
    private static ArrayList<RoomUser> getClassRoomExitGroup() {
        // Starts from a copy of the member list and removes everyone who appears in the grouping
        // message or has publish state 0, leaving publishing users outside the grouping. Returns
        // null when no message is stored; with an empty group list, nothing is removed.
        if (mSendGroupMsgDataBean == null) {
            return null;
        }
        RoomSession.getInstance().getMemberList();
        ArrayList<RoomUser> roomUsers = GroupingNumsUtil.copyMemberList();
        ArrayList<RoomUser> list = new ArrayList<>();
        for (int i = 0; i < RoomSession.memberList.size(); i++) {
            RoomUser user = RoomSession.memberList.get(i);
            for (int j = 0; j < mSendGroupMsgDataBean.getGroups().size(); j++) {
                if (user.getPeerId().equals(mSendGroupMsgDataBean.getGroups().get(j).getUserId()) || user.getPublishState() == 0) {
                    list.add(user);
                }
            }
        }
        roomUsers.removeAll(list);
        return roomUsers;
    }

    /**
     * 将用户属性里的分组信息解码
     */
    public static String getUserGroupIdByProrerity(RoomUser roomUser) {
        // The "group" property may hold an ArrayList or a JSONArray, and the first element is
        // taken from either. A JSONException is printed and leaves the result empty.
        String groupId = "";
        if (roomUser.getProperties().containsKey("group")) {
            if (roomUser.getProperties().get("group") instanceof ArrayList) {
                ArrayList<?> groups = (ArrayList) roomUser.getProperties().get("group");
                if (groups != null && groups.size() > 0 && groups.get(0) instanceof String) {
                    groupId = (String) groups.get(0);
                }
            }

            if (roomUser.getProperties().get("group") instanceof JSONArray) {
                JSONArray groups = (JSONArray) roomUser.getProperties().get("group");
                if (groups != null && groups.length() > 0) {
                    try {
                        groupId = groups.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The literal string "null" is treated as no group, matching the check in getUserGroupId.
        if (groupId.equals("null")) {
            groupId = "";
        }
        return groupId;
    }

    /**
     * 属性里获取自己分组ID
     *
     * @return
     */
    public static String getMyGroupId() {
        // Same decoding as getUserGroupIdByProrerity, applied to the local user, so a group set
        // through changeUserProperty is read back here.
        String groupId = "";
        if (TKUserUtil.mySelf().getProperties().containsKey("group")) {
            if (TKUserUtil.mySelf().getProperties().get("group") instanceof ArrayList) {
                ArrayList<?> groups = (ArrayList) TKUserUtil.mySelf().getProperties().get("group");
                if (groups != null && groups.size() > 0 && groups.get(0) instanceof String) {
                    groupId = (String) groups.get(0);
                }
            }

            if (TKUserUtil.mySelf().getProperties().get("group") instanceof JSONArray) {
                JSONArray groups = (JSONArray) TKUserUtil.mySelf().getProperties().get("group");
                if (groups != null && groups.length() > 0) {
                    try {
                        groupId = groups.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (groupId.equals("null")) {
            groupId = "";
        }
        return groupId;
    }

    public static boolean myselyInGroup() {
        // Playback never counts as grouped. For anyone else, the answer is whether the local
        // user's group property gives a non-empty id.
        if (TKUserUtil.mySelf_isPlayback()) {
            return false;
        }
        if (TextUtils.isEmpty(getMyGroupId())) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean meIsPlayStudentVideo(OneToManyActivity oneToManyActivity, RoomUser roomUser) {
        // Outside a discussion every user may be shown. During one, the viewer's group is compared
        // with roomUser's group. Equal groups pass, and so does a viewer with no group looking at
        // an "unGrouped" or "default" member.
        if (isDiscussioning) {//自由讨论时所有人过滤分组屏蔽相互数据
            String teaGroup = "";
            String studentGroup = "";
            // Playback uses teacherId as the viewer's group and looks up group ids only for role 2
            // users.
            if (TKUserUtil.mySelf_isPlayback()) {
                teaGroup = teacherId;
                String peerId = "";
                if (roomUser.getRole() == 2) {
                    peerId = roomUser.getPeerId();
                    if (isDiscussioning) {
                        if (mSendGroupMsgDataBean != null && mSendGroupMsgDataBean.getGroups() != null) {
                            for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
                                if (peerId.equals(mSendGroupMsgDataBean.getGroups().get(i).getUserId())) {
                                    studentGroup = mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0);
                                }
                            }
                        }
                    }
                }
                if (teaGroup.equals(studentGroup)) {
                    return true;
                } else {
                    if (TextUtils.isEmpty(teaGroup) && (studentGroup.equals("unGrouped") || studentGroup.equals("default"))) {
                        return true;
                    }
                }
            } else {
                /**
                 * 判断是不是自己
                 */
                if (TKUserUtil.mySelf().getPeerId().equals(roomUser.getPeerId())) {
                    // The local user always sees themself, except a teacher who is viewing rather
                    // than discussing.
                    if (TKUserUtil.mySelf_isTeacher() && "view".equals(teacherViewOrDiscussioning)) {
                        return false;
                    } else {
                        return true;
                    }
                }
                /**
                 * 老师同步音视频时学生可以播放老师
                 */
                if (roomUser.getRole() == 0) {
                    // While sync is on, students always see role 0 users, before any group
                    // comparison.
                    if (StartGroupingDataUtil.teacherSynchronize && TKUserUtil.mySelf_isStudent()) {
                        return true;
                    }
                }
                // The teacher's group is teacherId. A student's group comes from their own entry
                // in the message, and the last matching entry wins.
                if (TKUserUtil.mySelf_isTeacher()) {
                    teaGroup = teacherId;
                } else {
                    String councreteStudentId = TKUserUtil.mySelf().getPeerId();
                    if (isDiscussioning) {
                        if (mSendGroupMsgDataBean != null && mSendGroupMsgDataBean.getGroups() != null) {
                            for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
                                if (councreteStudentId.equals(mSendGroupMsgDataBean.getGroups().get(i).getUserId())) {
                                    teaGroup = mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0);
                                }
                            }
                        }
                    }
                }
                if (roomUser.getRole() == 0) {
                    studentGroup = teacherId;
                } else {
                    String peerId = roomUser.getPeerId();
                    if (isDiscussioning) {
                        if (mSendGroupMsgDataBean != null && mSendGroupMsgDataBean.getGroups() != null) {
                            for (int i = 0; i < mSendGroupMsgDataBean.getGroups().size(); i++) {
                                if (peerId.equals(mSendGroupMsgDataBean.getGroups().get(i).getUserId()))
                                    studentGroup = mSendGroupMsgDataBean.getGroups().get(i).getGroup().get(0);
                            }
                        }
                    }
                }
                if (teaGroup.equals(studentGroup)) {
                    return true;
                } else {
                    if (TextUtils.isEmpty(teaGroup) && (studentGroup.equals("unGrouped") || studentGroup.equals("default"))) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取某人
     *
     * @param peerId
     * @return
     */
    public static RoomUser getRoomUser(String peerId) {
        // Refreshes the member list, then returns the last member with that peer id, or null if
        // none matches.
        RoomUser ruser = null;
        RoomSession.getInstance().getMemberList();
        for (int i = 0; i < RoomSession.memberList.size(); i++) {
            if (peerId.equals(RoomSession.memberList.get(i).getPeerId())) {
                ruser = RoomSession.memberList.get(i);
            }
        }
        return ruser;
    }

    public static RoomUser getTeacherRoomUser(){
        // Returns the last role 0 user in the room manager's users, or null. discussionOrView uses
        // the result directly, so it expects a role 0 user to be present.
        RoomUser result = null;
        for (final RoomUser rUser : TKRoomManager.getInstance().getUsers().values()) {
            if (rUser.getRole() == 0) {
                result = rUser;
            }
        }
        return result;
    }

    /**
     * 是否可以操作音视频
     * 讨论时同组才能看音视频
     * @return
     */
    public static boolean isGroupingAndAllowPlayVideoAudio(RoomUser roomUser){
        // Always allowed when synced or not discussing. Otherwise, both ids set and equal is
        // allowed, both empty is allowed, and one empty with the other set is refused. For
        // example, a grouped student viewing an ungrouped member is refused.
        if(teacherSynchronize || !isDiscussioning){
            return true;
        }
        String userGroupId = getUserGroupId(roomUser);
        String myGroupId = getMyGroupId();
        if(!TextUtils.isEmpty(userGroupId) && !TextUtils.isEmpty(myGroupId)){
            if(!userGroupId.equals(myGroupId)){
                return false;
            }
            return true;
        }else{
            if(!TextUtils.isEmpty(userGroupId) || !TextUtils.isEmpty(myGroupId)){
                return false;
            }
            return true;
        }
    }
}
