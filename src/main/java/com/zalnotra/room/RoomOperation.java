package com.zalnotra.room;

import java.util.Timer;

/**
 * The class clock: the server time (unix seconds, counted on by timerAddTime once class has
 * begun), the time class began and the time since then (localTime).
 */
public class RoomOperation {
    public static Timer timerAddTime;
    public static long serviceTime;
    public static long classStartTime;
    public static long localTime;
    private static final RoomOperation INSTANCE = new RoomOperation();
    /** Class has begun once in this room (the title bar's time choice is then fixed). */
    public boolean isAlreadyBegin;

    public static RoomOperation getInstance() {
        return INSTANCE;
    }

    /** Stops the clock when the class or the room is over. */
    public static void stopClock() {
        if (timerAddTime != null) timerAddTime.cancel();
        timerAddTime = null;
        localTime = 0;
    }
}
