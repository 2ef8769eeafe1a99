/*
 * Holds the token string from a password-update result, set and read through plain accessors.
 */
package com.velmeren.networkshcool.baselibrary.entity;

public class UpdatePwdEntity {

    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
