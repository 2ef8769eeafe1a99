/*
 * Holds room-wide mute flags and a static list of peer ids allowed to chat, and removes duplicates
 * from that list on each add.
 */
package com.zalnotra.utils;

import java.util.ArrayList;
import java.util.HashSet;

public class DisableChatUtil {

    public static int step;
    public static boolean isAllDisChat;//全体禁言
    public static boolean isAllDisChatNew;//全体禁言 得到roomSDK回调之后的数据

    public static ArrayList<String> arrayList = new ArrayList<String>();

    public static void addCanChatStudent(String peerid) {
        arrayList.add(peerid);
        // Duplicates are removed through a HashSet, so the list's order is not kept.
        removeDuplicate1(arrayList);
    }

    public static void removeDuplicate1(ArrayList list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        DisableChatUtil.arrayList = list;
    }

    public static void delCanChatStudent(String peerid) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).equals(peerid)) {
                // remove(Object) drops the first equal entry; addCanChatStudent keeps ids unique,
                // so one removal clears the id.
                arrayList.remove(peerid);
            }
        }
    }


    public static ArrayList<String> canChatStudentList() {
        return arrayList;

    }


}
