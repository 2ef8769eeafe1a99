package com.zalnotra.entity;

import com.classroomsdk.bean.ShareDoc;

import java.util.List;

/** One page of the room's file list (/ClientAPI/getRoomFileV2): the files, the next page's index, and whether it is the last page (1). */
public class ShareDocWrapper {
    /**
     * 1 marks the last page; any other value means index names the next page to ask for.
     */
    private int isLastPage;
    private String index;
    private List<ShareDoc> roomfile;

    public int getIsLastPage() {
        return isLastPage;
    }

    public String getIndex() {
        return index;
    }

    public List<ShareDoc> getRoomfile() {
        return roomfile;
    }
}
