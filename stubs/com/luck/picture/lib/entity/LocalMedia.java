// Stand-in for PictureSelector 2.x (not served by a registry): one picked media file, with its media-store id and
// its path on the device.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final long id;
    private final String realPath;

    public LocalMedia(long id, String realPath) {
        this.id = id;
        this.realPath = realPath;
    }

    public long getId() {
        return id;
    }

    public String getRealPath() {
        return realPath;
    }
}
