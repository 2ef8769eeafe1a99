/*
 * A client-side grouping, so unlike the reply entities it has a setter for every field. The item
 * list starts empty rather than null, so items can be added through getItemInfolist straight away;
 * setItemInfolist replaces the list, and passing null makes getItemInfolist return null.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.ArrayList;
import java.util.List;

/** A group of approvals in the list; type -1 is the footer. */
public class DealInfoEntity {
    private int type;
    private boolean expand;
    private int toDealNum;
    private List<DealItemInfoEntity> itemInfolist = new ArrayList<>();
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isExpand() { return expand; }
    public void setExpand(boolean expand) { this.expand = expand; }
    public int getToDealNum() { return toDealNum; }
    public void setToDealNum(int toDealNum) { this.toDealNum = toDealNum; }
    public List<DealItemInfoEntity> getItemInfolist() { return itemInfolist; }
    public void setItemInfolist(List<DealItemInfoEntity> itemInfolist) { this.itemInfolist = itemInfolist; }
}
