/*
 * Reads the class end time from the room properties and computes how much time is left until it.
 */
package com.zalnotra.utils;

import com.zalnotra.room.RoomInfo;
import com.velmeren.room.TKRoomManager;

/**
 * 下课业务
 */

public class ClassEndUtil {

   public static long getClassEndTime(){
       // optLong gives 0 when the property is missing.
       long endTime=TKRoomManager.getInstance().getRoomProperties().optLong("endtime");
       return  endTime;
   }
   public static long distanceClassEndTime(long currentTime){
       // 计算距下课时间的差值
       long timeDiff = RoomInfo.getInstance().getEndtime() - currentTime;
       return timeDiff;
   }


}
