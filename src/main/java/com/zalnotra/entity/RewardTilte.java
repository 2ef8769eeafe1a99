package com.zalnotra.entity;

/** A title given to a student as a reward: its id, name and icon address. */
public class RewardTilte {
    private String id, name, icon;

    /**
     * id is never set here, so getId returns null for titles built with this constructor.
     */
    public RewardTilte(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
