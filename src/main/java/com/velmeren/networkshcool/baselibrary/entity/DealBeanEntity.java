/*
 * num1 to num5 are five counts kept beside the approval list; the screens decide which tab each
 * count belongs to. A count missing from the reply stays 0.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

/** Approvals and the pending count of each tab. */
public class DealBeanEntity {
    private List<DealItemInfoEntity> data;
    private int num1;
    private int num2;
    private int num3;
    private int num4;
    private int num5;
    public List<DealItemInfoEntity> getData() { return data; }
    public int getNum1() { return num1; }
    public int getNum2() { return num2; }
    public int getNum3() { return num3; }
    public int getNum4() { return num4; }
    public int getNum5() { return num5; }
}
