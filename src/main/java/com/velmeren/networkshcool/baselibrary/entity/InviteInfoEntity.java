/*
 * Serializable holder for a single integer, enter_room, which is read and written only through its
 * getter and setter.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.io.Serializable;

/**
 Filename:    InviteInfoEntity.java
 Description: 邀请信息
*/
public class InviteInfoEntity implements Serializable {
    private int enter_room;

    public int getEnter_room() {
        return enter_room;
    }

    public void setEnter_room(int enter_room) {
        this.enter_room = enter_room;
    }
}
