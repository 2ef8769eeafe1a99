package com.zalnotra.entity;

/** A title given to a student as a reward: its name and icon address. */
public class RewardTilte {
    private String name, icon;

    public RewardTilte(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
