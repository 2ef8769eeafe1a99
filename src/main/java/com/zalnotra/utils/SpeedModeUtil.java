/*
 * Decides whether the speed-mode prompt may appear and keeps a shared static list of remote users
 * whose video state speed mode switches. isShowSpeedPop combines CPU use with the packetsLost
 * ratio and the stored "speedmode" preference. Either changeSpeedModeStatus or openSpeedModeStatus
 * must run first, because each rebuilds closeVidePeopleList from RoomSession.playingList and
 * changeVideoChangeUser needs that list to be non-null. openSpeedModeStatus pushes publish state 2
 * to 4 and 3 to 1 for the users it collects. closeSpeedModeStatus reverses that mapping and
 * empties the list.
 */
package com.zalnotra.utils;

import android.content.Context;

import com.zalnotra.room.RoomSession;
import com.velmeren.room.entity.RoomUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SpeedModeUtil {

    public static boolean isShowSpeedPop(Context context,long send,long receiveds) {
        double retio = packetsLost(send,receiveds);
        // When CPU use is under 80 and the ratio is at most 0.12, the result is true; otherwise
        // the stored preference decides. For example, send 100 and receiveds 87 give a ratio of
        // 0.87, so the preference is returned.
        if (CpuStatUtil.getUsedPercentValue(context) >= 80  || retio > 0.12) {//CPU占用过高或丢包率超过12%
            if(SharePreferenceUtil.getBoolean(context,"speedmode",false)){
                return true;
            }else return false;
        } else {
            return true;
        }
    }

    /**
     * Returns receiveds divided by send, rounded half-up to two decimals, so 100 and 87 give 0.87.
     * If either count is zero the result is 0.0, which also avoids a divide by zero.
     */
    public static double packetsLost(long send,long receiveds){
        double retio = 0.0;
        if(send!=0&&receiveds!=0){
            BigDecimal b1 = new BigDecimal(Double.toString(send));
            BigDecimal b2 = new BigDecimal(Double.toString(receiveds));
            retio = b2.divide(b1, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return retio;
    }
    /**
     * Holds every user collected by changeSpeedModeStatus or openSpeedModeStatus; it is null until
     * one of them runs.
     */
    public static List<RoomUser> closeVidePeopleList;


    /**
     极速模式
     */
    public static List<RoomUser> changeSpeedModeStatus(){
        // getPlatformMemberList is called before RoomSession.playingList is read. The list then
        // keeps every user whose role is not 0, except the local user.
        RoomSession.getInstance().getPlatformMemberList();
        List<RoomUser> playingList = RoomSession.playingList;
        if(closeVidePeopleList != null){
            closeVidePeopleList = null;
        }
        closeVidePeopleList = new ArrayList<>();
        for (int i = 0; i <playingList.size() ; i++) {
            RoomUser user=playingList.get(i);
            if(user.getRole()!=0 && !user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())){
                closeVidePeopleList.add(user);
            }
        }

        // During a discussion, users from getExceptMyGroupIdUsers are dropped; removeAll matches
        // them with equals.
        if (StartGroupingDataUtil.isDiscussioning){
            List<RoomUser> userList = StartGroupingDataUtil.getExceptMyGroupIdUsers();
            closeVidePeopleList.removeAll(userList);
        }
        return closeVidePeopleList;
    }

    //实时变化
    public static void changeVideoChangeUser(String peerid,int state){
        // A user is added only if its peer id is in playingList and it is not already listed. The
        // state argument plays no part.
        RoomUser changeVideoUser = getChangeVideoUser(peerid);
        if(changeVideoUser!=null){
            if(!closeVidePeopleList.contains(changeVideoUser)){
                closeVidePeopleList.add(changeVideoUser);
            }
        }

    }

    private static RoomUser getChangeVideoUser(String peerid){
        List<RoomUser> userlist = RoomSession.playingList;
        RoomUser user = null;
        // The scan does not stop early, so if a peer id appears twice the last match wins; null
        // means no match.
        for (int i = 0; i <userlist.size() ; i++) {
            RoomUser user1=userlist.get(i);
            if(user1.getPeerId().equals(peerid)){
                user = user1;
            }
        }

        return  user;
    }

    public static void openSpeedModeStatus(){
        List<RoomUser> playingList = RoomSession.playingList;
        if(closeVidePeopleList != null){
            closeVidePeopleList = null;
        }
        closeVidePeopleList = new ArrayList<>();
        for (int i = 0; i <playingList.size() ; i++) {
            RoomUser user=playingList.get(i);
            if(user.getRole()!=0 && !user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())){
                // Only users in publish state 2 or 3 are collected, so the second loop handles
                // just those two states.
                if(user.getPublishState() ==2 || user.getPublishState() ==3){
                    closeVidePeopleList.add(user);
                }
            }
        }
        for (int i = 0; i <closeVidePeopleList.size() ; i++) {
            RoomUser user=closeVidePeopleList.get(i);
            if(user.getPublishState() ==2 ){
                DoubleShotUtils.getInstance().pushNewState(user,TKUserUtil.mySelf().getPeerId(),4);
            }else if(user.getPublishState() ==3){
                DoubleShotUtils.getInstance().pushNewState(user,TKUserUtil.mySelf().getPeerId(),1);
            }
        }

    }

    public static void closeSpeedModeStatus(){
        if(closeVidePeopleList != null && closeVidePeopleList.size() != 0){
            for (int i = 0; i <closeVidePeopleList.size() ; i++) {
                RoomUser user=closeVidePeopleList.get(i);
                // State 4 goes back to 2 and state 1 goes back to 3; users in any other state are
                // removed without a push.
                if(user.getPublishState() ==4 ){
                    DoubleShotUtils.getInstance().pushNewState(user,TKUserUtil.mySelf().getPeerId(),2);
                }else if(user.getPublishState() ==1){
                    DoubleShotUtils.getInstance().pushNewState(user,TKUserUtil.mySelf().getPeerId(),3);
                }
                // Removing at i and then decrementing i keeps the loop on the same index, so the
                // list ends empty.
                closeVidePeopleList.remove(i);
                i--;
            }

        }
    }
}
