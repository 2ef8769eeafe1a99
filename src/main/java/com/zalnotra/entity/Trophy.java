package com.zalnotra.entity;

/** A trophy the room gives: its name, picture, sound and animation. */
public class Trophy {
    /**
     * All four are null until filled; there are only getters and no constructor with arguments.
     */
    private String trophyname, trophyimg, trophyvoice, trophyeffect;

    public String getTrophyname() {
        return trophyname;
    }

    public String getTrophyimg() {
        return trophyimg;
    }

    public String getTrophyvoice() {
        return trophyvoice;
    }

    public String getTrophyeffect() {
        return trophyeffect;
    }
}
