package com.zalnotra.entity;

/** An animation prop of the camera: its picture, whether it is in use, and its package (zip). */
public class BeautyAnimBean {
    private final String imgUrl, zipUrl;
    private final boolean selected;

    /**
     * Argument order is image, selected, zip, which differs from the field order.
     */
    public BeautyAnimBean(String imgUrl, boolean selected, String zipUrl) {
        this.imgUrl = imgUrl;
        this.selected = selected;
        this.zipUrl = zipUrl;
    }
}
