/*
 * Callbacks for a country or area code picker: one delivers a list or an error message, the other
 * relays an adapter item tap with a type.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.CountryAreaEntity;

import java.util.List;

public interface CountryAreaView {

    void CountryCodeCallback(boolean isSucc, List<CountryAreaEntity> list, String errMsg);

    /**
     * adapter回调
     * @param countryItem
     * @param type
     */
    void countryAreaitemClick(CountryAreaEntity countryItem, int type);
}
