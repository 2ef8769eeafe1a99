/*
 * Login screen callbacks: SMS sending result, and a country name and code alongside an error
 * message.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface LoginView {

    void smsCallback(boolean isSucc, String errMsg);

    void countryNameAndCodeCallback(String countryName, String countryCode, String errMsg);
}
