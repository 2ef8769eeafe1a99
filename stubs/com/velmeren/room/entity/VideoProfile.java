// Stand-in for the room SDK's camera capture profile (size and frame rate).
package com.velmeren.room.entity;

public class VideoProfile {
    private int width;
    private int height;
    private int maxfps;

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public void setMaxfps(int maxfps) { this.maxfps = maxfps; }
}
