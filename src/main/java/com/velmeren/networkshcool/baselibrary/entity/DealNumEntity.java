/*
 * The same five counts as num1 to num5 of DealBeanEntity, each with a setter, so a count can
 * change on the client without a new reply. A count that is never set is 0.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/** Pending counts per approval tab. */
public class DealNumEntity {
    private int num1;
    private int num2;
    private int num3;
    private int num4;
    private int num5;
    public int getNum1() { return num1; }
    public void setNum1(int num1) { this.num1 = num1; }
    public int getNum2() { return num2; }
    public void setNum2(int num2) { this.num2 = num2; }
    public int getNum3() { return num3; }
    public void setNum3(int num3) { this.num3 = num3; }
    public int getNum4() { return num4; }
    public void setNum4(int num4) { this.num4 = num4; }
    public int getNum5() { return num5; }
    public void setNum5(int num5) { this.num5 = num5; }
}
