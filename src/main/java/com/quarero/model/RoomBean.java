package com.quarero.model;

/** Room models of the video layouts; TkImBean: one chat (IM) row of a room. */
public class RoomBean {
    /**
     * Static nested class, so it is built without a RoomBean instance.
     */
    public static class TkImBean {
    }
}
