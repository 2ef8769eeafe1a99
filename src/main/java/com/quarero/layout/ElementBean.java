package com.quarero.layout;

/** One cell of a video grid: its place (left, top) and size in pixels. */
public class ElementBean {
    /**
     * Fields are final, so a cell's place and size stay fixed after construction. To move a cell,
     * build a new one.
     */
    public final int left, top, width, height;

    public ElementBean(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "ElementBean{left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "}";
    }
}
