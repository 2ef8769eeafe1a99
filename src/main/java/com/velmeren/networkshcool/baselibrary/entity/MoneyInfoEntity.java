/*
 * Both the amount and its unit are strings, kept as the reply gives them.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/** A recharge amount offered. */
public class MoneyInfoEntity {
    private String money;
    private String unit;
    public String getMoney() { return money; }
    public String getUnit() { return unit; }
}
